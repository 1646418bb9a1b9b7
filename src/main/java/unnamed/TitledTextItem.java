/*
 * A list entry with a bold title and a body text, an optional icon on the left, drawn over the
 * vertically tiled Theme.background and outlined while focused. The constructor wraps the body
 * into the space left beside the icon, keeps only the first two lines when it wraps to more,
 * renders title and body into images once, and sets the height from them. paintContent clips to an
 * inset area, draws the images and children, then restores the caller's clip before drawing the
 * focus frame so the frame is not cut off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitledTextItem extends Component {

	private String title, body;

	private Image titleImage, bodyImage, icon;

	private int savedClipX, savedClipY, savedClipWidth, savedClipHeight;

	{
		savedClipX = savedClipY = savedClipWidth = savedClipHeight = 0;
	}

	private static int padding = 4;

	public TitledTextItem(Image icon, String title, String body, int id, String pubName) {
		super(67, AppHost.getScreenWidth(), false, 1, id);

		// render title and body text
		this.icon = icon;
		this.title = title;
		this.body = body;

		String[] tmpStrings;

		if (icon != null) {
			// Text width is the item width less the icon and 20 px of padding; width 240 with a 48
			// px icon leaves 172.
			tmpStrings = AppStrings.splitText(body, width - icon.getWidth()
					- (padding * 5), 0, 8, 0);
		} else {
			tmpStrings = AppStrings.splitText(body, width - (padding * 5), 0, 8, 0);
		}

		if (tmpStrings.length > 2) {
			// The two lines are joined with no separator and wrapped again by renderTextImage
			// below.
			this.body = tmpStrings[0] + tmpStrings[1];
		}
		if (icon != null) {
			titleImage = AppStrings.renderTextImage(title,
					width - this.icon.getWidth() - (padding * 5), 0,
					8,
					1, Colors.textColor);

			bodyImage = AppStrings.renderTextImage(this.body,
					width - this.icon.getWidth() - (padding * 5), 0,
					8, 0, Colors.textColor);
		} else {
			// Without an icon the render width is 16 px less than the item width, not the 20 used
			// for splitting.
			titleImage = AppStrings.renderTextImage(title, width
					- (padding << 2), 0,
					8,
					1, Colors.textColor);
			bodyImage = AppStrings.renderTextImage(this.body, width
					- (padding << 2), 0, 8, 0, Colors.textColor);
		}
		if (this.icon == null) {
			// Without an icon the height can only shrink: title + body + 16 replaces it only when
			// smaller.
			if ((titleImage.getHeight() + bodyImage.getHeight() + (padding << 2)) < height) {
				height = titleImage.getHeight() + bodyImage.getHeight()
						+ (padding << 2);
			}
		} else {
			// With an icon the height starts at icon height + 12 and can only grow; a 48 px icon
			// gives 60, and a 14 px title with a 40 px body raises it to 70.
			setSize(width, icon.getHeight() + (padding * 3));

			if (height < (titleImage.getHeight() + bodyImage.getHeight() + (padding << 2))) {
				height = titleImage.getHeight() + bodyImage.getHeight()
						+ (padding << 2);
			}
		}

		setHeight((int)height);
	}

	protected final void paintContent(Graphics g) {
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();

		// The clip is inset 4 px on each side and 2 px at top and bottom, which keeps the
		// background tiles inside the frame.
		g.clipRect(padding, padding/2, (int)width - (padding << 1), (int)height - padding);

		Theme.tileVertically(Theme.background, g, (int)height, 0, 0);
		if (icon != null) {
			g.drawImage(this.icon, (padding << 1), padding/2 + padding,
					(Graphics.LEFT | Graphics.TOP));
			g.drawImage(titleImage, this.icon.getWidth() + (padding * 3), padding/2 + padding,
					(Graphics.LEFT | Graphics.TOP));
			g.drawImage(bodyImage, this.icon.getWidth() + (padding * 3), titleImage.getHeight()
				+ padding/2 	+ (padding << 1),
					(Graphics.LEFT | Graphics.TOP));
		} else {
			g.drawImage(titleImage, (padding << 1), padding/2 + padding,
					(Graphics.LEFT | Graphics.TOP));
			g.drawImage(bodyImage, (padding << 1), titleImage.getHeight() + padding/2 + (padding << 1),
					(Graphics.LEFT | Graphics.TOP));
		}

		paintChildren(g);

		// cleanup clip

		g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);

		if (focused) {
			// Three rectangles, each 1 px further in, form a 3 px frame starting 1 px outside the
			// clip area.
			for (int i = 0; i < 3; i++) {
				g.setColor(0xEEEEEE);
				g.drawRect(padding - 1 + i, padding/2 - 1 + i, width - (padding << 1) + 1 - (i << 1), height
						- padding + 1 - (i << 1));
			}
		}

	}

}
