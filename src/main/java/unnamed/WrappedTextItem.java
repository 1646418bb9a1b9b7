/*
 * A text entry with a bold title and body text split at newlines into one image per line. The
 * constructor renders everything once to measure a layout height of title + all lines + 16, sets
 * the current height to title + 12, then drops the line images. paintContent frees the lines when
 * the item is off screen or is unfocused at exactly its layout height, and otherwise rebuilds them
 * on each paint, stacking them under the title before restoring the clip and drawing the focus
 * frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WrappedTextItem extends Component {

	private String text;

	private Image titleImage;

	private Image[] lineImages;

	private int savedClipX, savedClipY, savedClipWidth, savedClipHeight;

	{
		savedClipX = savedClipY = savedClipWidth = savedClipHeight = 0;
	}

	private static int padding = 4;

	public WrappedTextItem(String title,String text) {
		super(67, AppHost.getScreenWidth(), false, 2, 0);

		// render title and body text
		this.text = text;
		titleImage = AppStrings.renderTextImage(title,
				width - (padding << 2), 0, 8, 1,
				Colors.textColor);

		// Lines are rendered here only so their heights can be summed below.
		wrapLines();

		setSize(width, (titleImage.getHeight() + (padding * 3) )
				);

		setHeight((int)height);

		int textLinesHeight=0;
		for(int y = 0; y < lineImages.length; y++) {
			textLinesHeight += lineImages[y].getHeight();
		}
		// A 14 px title and two 14 px lines give 14 + 28 + 16 = 58, while the height set above is
		// 14 + 12 = 26.
		setLayoutHeight((int)(titleImage.getHeight() + textLinesHeight
				 + ( padding << 2 )));

		lineImages = null;
	}

	protected final void paintContent(Graphics g) {
		// Entirely above or below the screen nothing is drawn and the line images are released.
		if (getAbsoluteY() + height < 0
				|| getAbsoluteY() > AppHost.getScreenHeight()) {
			if (lineImages != null) {
                    lineImages = null;
			}
			return;
		}

		savedClipX = g.getClipX();
		savedClipY = g.getClipY();
		savedClipWidth = g.getClipWidth();
		savedClipHeight = g.getClipHeight();

		g.clipRect(padding, padding/2, (int)width - (padding << 1), (int)height - padding);

		Theme.tileVertically(Theme.background, g, (int)height, 0, 0);

		int screenPt;

		g.drawImage(titleImage, (padding << 1), padding + (padding/2), (Graphics.LEFT | Graphics.TOP));

		// the body lines are dropped when the item is at its layout height and not focused
		if (height == getLayoutHeight() && !focused) {
            lineImages = null;
		} else {
			// Every paint in this branch renders all lines again.
			wrapLines();

			screenPt = 0;

			// Each line is placed below the previous one by adding its height to screenPt.
			for (int y = 0; y < lineImages.length; y++) {
				g.drawImage(lineImages[y], (padding << 1), titleImage.getHeight()
					+ (padding << 1) + padding/2 + screenPt ,
						(Graphics.LEFT | Graphics.TOP));
	                    screenPt += lineImages[y].getHeight();
			}
		}

		paintChildren(g);

		// cleanup clip

		g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);

		if (focused) {
			for (int i = 0; i < 3; i++) {
				g.setColor(0xEEEEEE);
				g.drawRect(padding - 1 + i, padding/2 - 1 + i, width
					- (padding << 1) + 1 - (i << 1), height - padding + 1 - (i << 1));
			}
		}
	}

	 private void wrapLines() {
		 // Text without a newline becomes one image, wrapped by renderTextImage to the width less
		 // 16 px.
		 if (text.indexOf("\n") == -1) {
			 lineImages = new Image[1];
			 lineImages[0] = AppStrings.renderTextImage(text,
							width - (padding << 2), 0, 8, 0,
							Colors.textColor);
			 return;
		 }

		 String mRawText = text;
		 int idx = 0;
		 Vector res = new Vector();

		 // split the text at each newline
		 while (  (idx = mRawText.indexOf("\n"))  != -1)  {
			 System.out.println(mRawText.substring(0,idx));
			 res.addElement(mRawText.substring(0,idx) );
			 mRawText = mRawText.substring(idx+1);
		}

		 res.addElement(mRawText);
		 lineImages = new Image[res.size()];

		 for(int i=0; i < res.size(); i++)
		 {
			 lineImages[i] = AppStrings.renderTextImage((String) (res.elementAt(i)),
						width - (padding << 2), 0, 8, 0,
						Colors.textColor);
		 }

	 }

}
