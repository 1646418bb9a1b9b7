/*
 * Renders its text once into an image, sizes itself to fit it, and paints that image over a tiled
 * background inside a padded clip. When focused, it adds a three-line light border.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBox extends Component {
	private Image image;

	private int savedClipX;
	private int savedClipY;
	private int savedClipWidth;
	private int savedClipHeight;
	//0 = left, 1 = center
	private int align = 1;
	
	/**
	 * Static, so it is shared by every instance and also sets the text width and the height.
	 */
	private static int padding = 4;

	public ImageBox(String text, int i, int fontSize, int k, int color, int m, int flags) {
		super(50, false, flags, 0);
		// Text is wrapped to width minus four paddings, which is 16 pixels narrower than the
		// component.
		image = AppStrings.renderTextImage(text, width - (padding << 2), 0, fontSize, 1, color);
		setSize(width, image.getHeight() + 3 * padding);
		setHeight(height);
	}
	
	protected final void paintContent(Graphics g) {
		//store previous clip rect, restore it before leaving method
		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();
		// Clips to the inner area; the clip is restored before the border so the border can fall
		// outside it.
		g.clipRect(padding, padding >> 1, width - (padding << 1), height - padding);

		//draw background
		Theme.tileVertically(Theme.background, g, height, 0, 0);

		if(align == 0) g.drawImage(image, padding << 1, padding + (padding >> 1) + 1, Graphics.TOP | Graphics.LEFT);
		else if(align == 1) g.drawImage(image, width / 2, padding + (padding >> 1) + 1, Graphics.TOP | Graphics.HCENTER);

		//restore clip and draw border
		g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);

		if(focused) {
			for(int j = 0; j < 3; j++) {
				g.setColor(0xeeeeee);
				// With padding 4, the first line starts at (3, 1) and measures width-7 by
				// height-3. Each later line moves in one pixel and shrinks by two.
				g.drawRect(padding - 1 + j, (padding / 2) - 1 + j, width - (padding << 1) + 1 - (j << 1), height - padding + 1 - (j << 1));
			}
		}
	}
}
