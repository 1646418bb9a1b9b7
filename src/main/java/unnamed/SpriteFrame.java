/*
 * Abstract base for one frame's image data, holding an image, pixel and palette arrays, an origin,
 * flags and a size. The constructor zeroes the origin and size, and index starts at -1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class SpriteFrame {

    private int index = -1;
    private Image image = null;
    private int[] pixels = null;
    private int[] palette = null;
    private int originX;
    private int flags = 0;
    private int width;
    private int height;

    protected SpriteFrame() {
        originX = 0;
        height = 0;
        width = 0;
    }
}
