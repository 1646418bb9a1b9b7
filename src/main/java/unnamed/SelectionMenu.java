/*
 * Builds a vertical menu of SelectionMenuItem rows spaced by row height plus 3 px, resizing itself
 * and anchoring its bottom at viewHeight after each add. showItems makes it visible, starts each
 * row's entry with a delay of twice its position and sets both soft key labels; moveSelection
 * steps selected within the child range, deselecting the old row and selecting the new one. Any
 * event from the last child hides the whole menu.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Vertical menu of SelectionMenuItem rows. selected is a child position, which differs from the item index
 * that getSelectedIndex returns.
 */
public final class SelectionMenu extends ClippedPanel implements
		ItemListener {
	private int selected = 0, viewHeight = 0, topOffset = 24, itemSpacing = 3;
	private Image arrowImg = null;

	public SelectionMenu(int _originX, int _originY, int viewHeight) {
		super(1, false, 0, _originX, _originY, 7);
		this.viewHeight = viewHeight;

		setClipping(false);
		arrowImg = ImageEffects.loadImage("/theme/arrowLeft.png");
	}

	public final void addItem(String text, int index, boolean highlighted) {
		SelectionMenuItem it = new SelectionMenuItem(this, width / 2,
				24, text, index, highlighted, arrowImg);

		it.setOffset(
				(it.getHeight() + itemSpacing) * (getChildCount() - 1));
		add(it);
		it.setListener(this);
		it.originX = 4;

		// selected starts at 0, so the first row added is selected as it arrives; later rows are
		// selected only if selected already points at their position.
		if ((getChildCount() - 1) == selected)
			((SelectionMenuItem) getChild(selected)).select();

		// With n rows of height h the panel is (h+3)*(n-1)+24 tall; h 20 and 3 rows give 23*2+24 =
		// 70.
		setSize(width,
				(it.getHeight() + itemSpacing)
						* (getChildCount() - 1) + topOffset);

		// Every row, old and new, is reset to the panel's new bottom edge.
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).originY = height;
		}

		// The panel grows upward, so its bottom stays at viewHeight.
		originY = viewHeight - height;

	}

	public final void showItems() {
		setVisible(true);

		for (int i = 0; i < getChildCount(); i++) {
			((SelectionMenuItem) getChild(i)).enter((i << 1));
		}

		((SelectionMenuItem) getChild(selected)).select();

		AppController.getSoftKeyBar().setLeftLabel(AppStrings.getString(7));
		AppController.getSoftKeyBar().setRightLabel(AppStrings.getString(8));
	}

	public final void updateItems() {
		for (int i = 0; i < getChildCount(); i++) {
			((SelectionMenuItem) getChild(i)).slideIn(i);
		}
	}

	public final void moveSelection(boolean up) {
		if (getChildCount() > 0) {
			if (up) {
				// At the top or bottom row the call does nothing, so the selection does not wrap.
				if (selected > 0) {
					((SelectionMenuItem) getChild(selected)).deselect();
					selected--;
					((SelectionMenuItem) getChild(selected)).select();
				}
			} else {
				if (selected < getChildCount() - 1) {
					((SelectionMenuItem) getChild(selected)).deselect();
					selected++;
					((SelectionMenuItem) getChild(selected)).select();
				}
			}
		}
	}

	public final int getSelectedIndex() {
		return ((SelectionMenuItem) getChild(selected)).getIndex();
	}

	public final void onItemEvent(Widget item, int event, Object data, int flags) {
		// The last row's event is used because it starts entering last, with the largest delay.
		if (item == getChild(getChildCount() - 1)) {
			setVisible(false);
		}
	}
}
