package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget that draws one image at its origin. It is sized to the image, or 0x0 without one.
 */
public final class ImageLayer extends Widget {
    private Image image;

    public ImageLayer(Image image, int x, int y) {
        super(1, false, x, y, image != null ? image.getWidth() : 0, image != null ? image.getHeight() : 0);
        this.image = image;
    }

    protected final void paintContent(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final boolean shouldRepaint() {
        return false;
    }
}
