package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List row for one game: its icon and title over a row of two buttons, "Buy Now" (or "Download"
 * when the game has a download URL) and "More Info". The button pressed is passed on to the
 * listener as event 2 with the game and the button's action.
 */
public final class ItemRow extends Component implements ItemListener {

	private GameInfo data;

	private Image icon, titleImage;

	private HorizontalMenu menu;

	private int savedClipX, savedClipY, savedClipWidth, savedClipHeight;

	private static int padding = 4;

	public ItemRow(GameInfo data, Image on, Image off) {
		super(50, false, 1, 0);
		this.data = data;
		icon = data.getIcon();

		// The title sits right of the icon, or at x 8 without one.
		int textX = (icon != null) ? icon.getWidth() + (padding * 3) : (padding << 1);
		titleImage = AppStrings.renderTextImage(data.getTitle(), width - textX - (padding << 1), 0, 8, 1,
				Colors.textColor);

		int headerHeight = (icon != null) ? icon.getHeight() : 0;
		if (titleImage != null && titleImage.getHeight() > headerHeight) {
			headerHeight = titleImage.getHeight();
		}

		// The buttons start one padding below the header, which starts at y 6.
		int menuY = padding + padding / 2 + headerHeight + padding;
		menu = new HorizontalMenu(0, menuY, width, on.getHeight(), off, on);
		menu.setListener(this);
		if (data.getDownloadUrl().equals("")) {
			menu.addItem(AppStrings.getString(20), 0);
		} else {
			menu.addItem(AppStrings.getString(22), -2);
		}
		menu.addItem(AppStrings.getString(21), 1);
		add(menu);

		setHeight(menuY + on.getHeight() + padding + padding / 2);
	}

	public final boolean handleKey(int keyCode) {
		// The menu takes fire, left and right; up and down fall through to the list.
		return menu.handleKey(keyCode);
	}

	public final void onItemEvent(Widget source, int event, Object item, int action) {
		if (event == 2 && listener != null) {
			listener.onItemEvent(this, 2, data, action);
		}
	}

	public final GameInfo getData() {
		return data;
	}

	/**
	 * The number of buttons.
	 */
	public final int getCount() {
		return menu.getChildCount();
	}

	protected final void paintContent(Graphics g) {
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();

		g.clipRect(padding, padding / 2, width - (padding << 1), height - padding);

		Theme.tileVertically(Theme.background, g, height, 0, 0);
		int textX = (padding << 1);
		if (icon != null) {
			g.drawImage(icon, (padding << 1), padding / 2 + padding, (Graphics.LEFT | Graphics.TOP));
			textX = icon.getWidth() + (padding * 3);
		}
		if (titleImage != null) {
			g.drawImage(titleImage, textX, padding / 2 + padding, (Graphics.LEFT | Graphics.TOP));
		}

		paintChildren(g);

		g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);

		// The focus border is drawn after the clip is restored so the inset clip doesn't cut it.
		if (focused) {
			for (int i = 0; i < 3; i++) {
				g.setColor(0xEEEEEE);
				g.drawRect(padding - 1 + i, padding / 2 - 1 + i, width - (padding << 1) + 1 - (i << 1), height
						- padding + 1 - (i << 1));
			}
		}
	}
}
