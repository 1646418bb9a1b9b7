/*
 * Abstract font that holds a style and size; subclasses supply the measuring and drawing, while
 * the final getHeight and drawString just forward to getFontHeight and drawText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the system-font wrapper: measuring and drawing by style and size.
 */
public abstract class FontBase {
    /**
     * Assigned once by the constructor in this class; being protected, subclasses can read or
     * change them.
     */
    protected int style;
    protected int size;

    protected FontBase(int style, int size) {
        this.style = style;
        this.size = size;
    }

    public abstract int charWidth(char c);

    public abstract int stringWidth(String str);

    public abstract int substringWidth(String str, int offset, int len);

    public abstract int getFontHeight();

    public abstract void drawText(Graphics g, String text, int x, int y, int anchor);

    public final int getHeight() {
        return getFontHeight();
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor);
    }
}
