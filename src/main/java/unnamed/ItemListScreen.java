package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen that lists GameInfo rows in a ListView and slides them in and out. Events to the
 * listener are sent as numeric codes.
 */
public final class ItemListScreen extends BaseScreen implements StatusListener,
		ItemListener, TransitionListener {
	private ListView list;
	// 1 = sliding in, 2 = list active, 3 = sliding out
	private int state;
	private Image checkedIcon, uncheckedIcon;
	private int doneCount;
	{
		// 4 is the state before slideIn. It is none of 1 to 3, so the list gets no keys until the
		// slide-in completes.
		state = 4;
		doneCount = 0;
	}

	public ItemListScreen(Vector data, String header) {
		list = new ListView(0, menuTop, width,
				(height - menuTop) - bottomMargin);
		list.setHighlightColor(0xCCCCCC);
		list.setFocusLost(false);
		list.setListener(this);
		add(list);

		Theme.background = ImageEffects.createFilledImage(width, 40, Colors.fillType, 0);

		checkedIcon = NineSliceWidget.stretchNineSlice(
				Theme.buttonOnImage, 20, 20, 0, 0, 110,
				Theme.buttonOnImage.getHeight());

		uncheckedIcon = NineSliceWidget.stretchNineSlice(Theme.buttonOffImage, 20, 20, 0, 0, 110,
				Theme.buttonOnImage.getHeight());

		list.setClipping(true);

		// When a header is given it takes list index 0, so the data rows start at 1.
		if (header != null) {
			list.addItem(new ImageBox(header, 0, 16, 1, 0xFFFFFF, 1, 0));
		}
		for (int i = 0; data != null && i < data.size(); i++) {
			ItemRow row = new ItemRow((GameInfo) data.elementAt(i), checkedIcon, uncheckedIcon);
			row.setListener(this);
			list.addItem(row);
		}

		// A null or empty data vector shows a single placeholder text item instead.
		if (data == null || data.size() == 0) {
			list.addItem(new ImageBox(AppStrings.getString(1002), 0, 8, 1, 0xFFFFFF, 1, 1));
		}
	}

	public final void slideIn() {
		state = 1;

		list.setLayoutDirty(false);

		Tween curAnim;

		// Each item starts one screen width to the right and slides to x 0 over 15 steps, with
		// item i delayed by 2 * i. Only the last item's animation reports completion, and that
		// switches the screen to state 2.
		for (int i = 0; i < list.getItemCount(); i++) {
			curAnim = new Tween(1, 2);
			Widget widget = list.getItem(i);
			widget.originX += width;
			((Tween) curAnim).start(widget.originX, widget.originY, 0, widget.originY, 15, 0,
					0);
			((Tween) curAnim).pauseFor(2, (i << 1));
			widget.animator = curAnim;

			if (i == list.getItemCount() - 1) {
				((Tween) curAnim).setListener(this);
			}

		}
	}

	protected final void paintContent(Graphics g) {

		// Event 4 is sent on a paint while sliding out, once doneCount equals the item count.
		if (state == 3 && list.getItemCount() == doneCount
				&& listener != null) {
			listener.onItemEvent(this, 4, null, 0);
		}

		paintChildren(g);
	}

	public final void slideOut() {
		list.getSelectedItem().onBlur();

		Component curTrans;
		// The loop runs backwards so that removeItemAt(i) doesn't shift indexes still to be
		// visited.
		for (int i = list.getItemCount() - 1; i >= 0; i--) {
			Widget widget;
			// Items wholly above the list are hidden and counted as done, visible items are
			// activated, and items below the list are removed.
			if ((widget = list.getItem(i)).originY
					+ widget.getHeight() < 0) {
				widget.setVisible(false);

				doneCount++;
			} else if (widget.originY < list.getHeight()) {
				list.activateItem(i);
			} else {
				list.removeItemAt(i);
			}
			state = 3;

		}

		// This extra count stands for the Component appended below, so that the item count
		// after the append can equal doneCount.
		doneCount++;

		curTrans = new Component((int) list.getHeight(),
				true, 1, 0);

		list.addItem((Component) curTrans);
	}

	public final void onShow() {
		list.getSelectedItem().onFocus();

		list.select(list.getSelectedIndex(), true);
	}

	public final void onHide() {
		list.getSelectedItem().onBlur();
	}

	public final void release() {
		// The listener is cleared first so that teardown sends no events. The shared background
		// image made in the constructor is also released.
		listener = null;

		removeAll();

		list.clear();
		list = null;
		Theme.background = null;
		System.gc();
	}

	public final boolean handleKey(int inputCode) {
		boolean consumed = false;

		if (inputCode == Colors.rightSoftKey()) {
			if (listener != null)
				listener.onItemEvent(this, 53248, null, 0);

			consumed = true;
		} else {
			// With index 1 selected, a key that maps to 1 sends event 16384 and is not passed on
			// to the row.
			if (list.getSelectedIndex() == 1
					&& Scene.mapKeyCode(inputCode) == Canvas.UP) {
				if (listener != null)
					listener.onItemEvent(this, 16384, null, 0);

				consumed = true;
			}

			// if it wasnt handled, offer it to the underlying widgets
			if (consumed == false
					&& list.getSelectedItem() instanceof ItemRow) {
				consumed = ((ItemRow) list.getSelectedItem())
						.handleKey(inputCode);
			}

			// List navigation only works in state 2, so keys pressed during a slide don't move the
			// selection.
			if (consumed == false && state == 2) {
				consumed = list.handleKey(inputCode);
			}
		}

		return consumed;
	}

	public final boolean handleKeyRelease(int inputCode) {
		return false;
	}

	public final boolean handleKeyRepeat(int inputCode) {
		return false;
	}

	public final void onTransitionComplete(Tween animation) {
		// setup the list
		if (state == 1) {
			state = 2;
			list.setLayoutDirty(true);

			list.select(0, true);

		}
	}

	public final void onItemEvent(Widget item, int event, Object data, int flags) {
		if (item instanceof ItemRow) {
			if (event == 2) {
				ItemRow selRow = (ItemRow) list.getSelectedItem();

				// The flags from the row pick the action. 0 opens a prompt that reports back to
				// this screen, -2 forwards the download URL, and any other value sends 36864 followed by
				// 4097.
				if (flags == 0) {
					AppController.getDialogs().showPrompt(
							selRow.getData().getTitle(),
							AppStrings.replaceFirst(AppStrings
									.getString(80),
									(AppStrings.currencySymbol
											+ selRow.getData().getPrice()), "%s"),
							selRow.getData().getPurchaseUrl(),
							0,
							selRow.getData().getId(),
							this);
				} else if (flags == -2) {
					if (listener != null)
						listener.onItemEvent(this, 61440,
								selRow.getData().getDownloadUrl(), 0);

				} else {
					if (listener != null) {
						// With an empty download URL, the record id is sent, and only when the row's
						// count is above 0. Otherwise the id is sent.
						if (selRow.getData().getDownloadUrl().equals("")) {
							if (selRow.getCount() > 0) {

								listener.onItemEvent(this, 36864,
										null, selRow.getData().getRecordId());
								listener.onItemEvent(this, 4097, null, 3);
							}
						} else {
							listener.onItemEvent(this, 36864, null,
									selRow.getData().getId());
							listener.onItemEvent(this,
									4097, null, 17);
						}
					}
				}
			}
		}
	}

	/**
	 * Only choice 0 forwards the selected row's data.
	 */
	public final void onStatusChanged(int action, int choice, Object data) {
		if (choice == 0) {
			GameInfo game = ((ItemRow) list.getSelectedItem()).getData();

			if (listener != null)
				listener.onItemEvent(this, 40960, game, 0);
		}
	}
}
