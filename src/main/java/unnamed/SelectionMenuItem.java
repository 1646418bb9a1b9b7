package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of a SelectionMenu: a bold label on a button image, with an arrow on rows that open a
 * screen. The row rises from the menu's bottom edge to its offset and drops back again, reporting
 * event 1 once it is back down.
 */
public final class SelectionMenuItem extends Widget implements TransitionListener {
    private final SelectionMenu owner;
    private Image label;
    private Image arrow;
    private Image onImage;
    private Image offImage;
    private boolean showArrow;
    private boolean selected;
    private int index;
    private int offset;
    private Tween slide;

    public SelectionMenuItem(SelectionMenu owner, int w, int h, String text, int index, boolean showArrow, Image arrow) {
        super(1, false, 0, 0, w, h);
        this.owner = owner;
        this.index = index;
        this.showArrow = showArrow;
        this.arrow = arrow;
        this.label = AppStrings.renderTextImage(text, w, 0, 8, 1, Colors.textColor);
        this.onImage = NineSliceWidget.stretchNineSlice(Theme.buttonOnImage, 20, 20, 0, 0, w, h);
        this.offImage = NineSliceWidget.stretchNineSlice(Theme.buttonOffImage, 20, 20, 0, 0, w, h);
    }

    /**
     * The y the row rises to, relative to the menu.
     */
    public final void setOffset(int y) {
        this.offset = y;
    }

    /**
     * Rises from where the row is parked to its offset after the given number of frames.
     */
    public final void enter(int delay) {
        slide = new Tween(1, 2);
        slide.start(originX, originY, originX, offset, 8, 0.0F, 0.0F);
        slide.pauseFor(2, delay);
        animator = slide;
    }

    /**
     * Drops back to the menu's bottom edge, the row of the given order starting that many frames
     * later. The listener gets event 1 with the row's index when the drop has finished.
     */
    public final void slideIn(int order) {
        slide = new Tween(1, 2);
        slide.start(originX, originY, originX, owner.getHeight(), 8, 0.0F, 0.0F);
        slide.pauseFor(2, order);
        slide.setListener(this);
        animator = slide;
    }

    public final void onTransitionComplete(Tween stepper) {
        if (stepper == slide && listener != null) {
            listener.onItemEvent(this, 1, null, index);
        }
    }

    public final void select() {
        selected = true;
    }

    public final void deselect() {
        selected = false;
    }

    public final int getIndex() {
        return index;
    }

    protected final void paintContent(Graphics g) {
        g.drawImage(selected ? onImage : offImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (label != null) {
            g.drawImage(label, 6, height / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        if (showArrow && arrow != null) {
            g.drawImage(arrow, width - 6, height / 2, Graphics.RIGHT | Graphics.VCENTER);
        }
    }

    protected final boolean shouldRepaint() {
        return false;
    }
}
