/*
 * A carousel entry that fetches its picture lazily. getImage asks the owning carousel's host for
 * the content image at this entry's index and falls back to a bundled default. If the widget was
 * built with zero width, it then takes its size from the first image it gets. It paints nothing
 * itself and shouldRepaint always returns false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ButtonItem extends Widget {

    private Image image;
    private int index;
    private final Carousel owner;

    public ButtonItem(Carousel owner, Image initialImage, int index, Image image) {
        super(1, false, 0, 0, initialImage == null ? 0 : initialImage.getWidth(), initialImage == null ? 0 : initialImage.getHeight());
        this.owner = owner;
        this.image = initialImage;
        this.index = index;
    }

    public final Image getImage() {
        // Null means the image is not loaded yet. Once it is set, later calls return the cached
        // image without asking the host again, but if both sources give null the next call tries
        // again.
        if (image == null) {
            image = Carousel.getHost(owner).getContentImage(index);
            if (image == null) {
                image = ImageEffects.loadImage("/buttons/eaDefSmall.png");
            }
            if (image != null && getWidth() == 0) {
                setSize(image.getWidth(), image.getHeight());
            }
            return image;
        }
        return image;
    }

    @Override
    protected final void paintContent(Graphics g) {
    }

    @Override
    protected final boolean shouldRepaint() {
        return false;
    }

    static int getIndex(ButtonItem item) {
        return item.index;
    }
}
