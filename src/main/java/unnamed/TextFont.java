/*
 * Wraps a MIDP Font built from a face, style and size, draws strings with it at a top-left anchor
 * and answers width and height queries from it. Setters rebuild the Font after validating the new
 * style or size.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont extends FontBase {

    private int fontFace = Font.FACE_PROPORTIONAL;
    private Font font;
    private int baselineOffset;

    public TextFont(int face, int style, int size) {
        super(style, size);
        fontFace = face;
        font = Font.getFont(fontFace, style, size);

        // Baseline shift per MIDP size: minus half the font height, plus a platform adjustment for
        // small (8), medium (0) and large (16).
        if (size == 8) {
            baselineOffset = -font.getHeight() / 2 + Platform.platformLevelA;
        } else if (size == 0) {
            baselineOffset = -font.getHeight() / 2 + Platform.platformLevelB;
        } else if (size == 16) {
            baselineOffset = -font.getHeight() / 2 + Platform.platformLevelC;
        } else {
            baselineOffset = -font.getHeight() / 2;
        }
    }

    protected final void setFaceStyle(int style) {
        // Accepts only 0 to 7, the combinations of plain, bold, italic and underlined, and
        // rebuilds the font with the stored face and size.
        if (style != 0 && style != 1 && style != 2 && style != 4 && style != 3 && style != 5 && style != 6
                && style != 7) {
            throw PrebuiltExceptions.illegalArgumentError;
        }

        font = Font.getFont(fontFace, style, size);
    }

    protected final void setFontSize(int size) {
        // Only the three MIDP sizes are accepted; the font is rebuilt with the current style.
        if (size != 8 && size != 0 && size != 16) {
            throw PrebuiltExceptions.illegalArgumentError;
        }

        font = Font.getFont(fontFace, style, size);
    }

    public final void drawText(Graphics g, String text, int x, int y, int style) {
        // A null Graphics throws the shared prebuilt exception; text is anchored at its top-left
        // corner.
        if (g == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }

        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }

    public final int stringWidth(String str) {
        return font.stringWidth(str);
    }

    public final int substringWidth(String str, int offset, int len) {
        return font.substringWidth(str, offset, len);
    }

    public final int getFontHeight() {
        return font.getHeight();
    }
}
