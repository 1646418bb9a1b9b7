/*
 * Draws a button background, the selected image when selected is true and the normal one
 * otherwise, with a label image rendered once in the constructor. The label is either centered or
 * placed 4 px from the left, and always vertically centered. shouldRepaint returns false, so the
 * item never asks for a repaint by itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text button: a background image, swapped while selected, with a bold label over it.
 */
public final class MenuItem extends Widget {
    public boolean selected;
    public boolean centered;
    private Image normalImage;
    private Image selectedImage;
    private Image labelImage;
    private int action;

    public MenuItem(String label, int x, int y, int w, Image normal, Image selectedImg, int action) {
        // The widget height is the normal image's height; the selected image is drawn at the same
        // origin without scaling.
        super(1, false, x, y, w, normal.getHeight());
        this.normalImage = normal;
        this.selectedImage = selectedImg;
        this.action = action;
        // The label is rendered to the full width w, so a long label is laid out inside the
        // button's width.
        this.labelImage = AppStrings.renderTextImage(label, w, 0, 8, 1, Colors.textColor);
    }

    /**
     * A lone button, always selected, on the button-on image stretched to w.
     */
    public MenuItem(String label, int x, int y, int w, int action) {
        // The background is the button-on image stretched to width w at its own height.
        this(label, x, y, w, NineSliceWidget.stretchNineSlice(Theme.buttonOnImage, 20, 20, 0, 0, w, Theme.buttonOnImage.getHeight()), null, action);
        // Both states draw the same image, so toggling selected changes nothing on screen.
        this.selectedImage = this.normalImage;
        this.selected = true;
    }

    public final int getAction() {
        return action;
    }

    protected final void paintContent(Graphics g) {
        g.drawImage(selected ? selectedImage : normalImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (labelImage != null) {
            if (centered) {
                g.drawImage(labelImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(labelImage, 4, height / 2, Graphics.LEFT | Graphics.VCENTER);
            }
        }
    }

    protected final boolean shouldRepaint() {
        return false;
    }
}
