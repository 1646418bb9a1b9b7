/*
 * A soft-key label that shows its text as a pre-rendered image. It is created with its y origin
 * equal to its height, and prepare starts a Tween toward y 0 and installs it as the widget's
 * animator. setText renders new text again, and null removes the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends Widget {
    private Image image;
    private Tween animation;
    private boolean alignRight;
    private final SoftKeyBar owner;

    public TextLabel(SoftKeyBar owner, String text, int width, int height, boolean alignRight) {
        // The second argument places the label's y origin at its own height, the position
        // prepare's Tween starts from.
        super(1, false, 0, height, width, height);
        this.owner = owner;
        this.animation = new Tween(1, 2);
        this.image = AppStrings.renderTextImage(text, width, 0, 8, 1, Colors.textColor);
        this.alignRight = alignRight;
    }

    public final void prepare() {
        // The Tween starts at the current origin, with a target x equal to that origin and a
        // target y of 0. SoftKeyBar.getGap supplies a further argument.
        this.animation.start(super.originX, originY, super.originX, 0, SoftKeyBar.getGap(owner), 0.0F, 0.0F);
        animator = this.animation;
    }

    public final void setText(String newText) {
        if (newText != null) {
            this.image = AppStrings.renderTextImage(newText, super.width, 0, 8, 1, Colors.textColor);
        } else {
            this.image = null;
        }

    }

    protected final void paintContent(Graphics g) {
        if (this.image != null) {
            if (this.alignRight) {
                // The image sits 10 pixels in from the chosen edge and is centred vertically one
                // pixel below the middle.
                g.drawImage(this.image, super.width - 10, this.height / 2 + 1, Graphics.VCENTER | Graphics.RIGHT);
            } else {
                g.drawImage(this.image, 10, this.height / 2 + 1, Graphics.VCENTER | Graphics.LEFT);
            }
        }

    }

    protected final boolean shouldRepaint() {
        // Always returns false, so this method never asks for a repaint.
        return false;
    }
}
