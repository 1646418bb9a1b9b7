package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Item of a ListView. It has a collapsed and an expanded height and eases between them as it
 * gains and loses focus. A plain Component draws nothing and serves as a spacer.
 */
public class Component extends ClippedPanel {
    protected boolean focused;
    private boolean hidden;
    private int flags;
    private int id;
    private int top;
    private int collapsedHeight;
    private int expandedHeight;
    private boolean removeWhenStopped;

    public Component(int height, int width, boolean hidden, int flags, int id) {
        super(1, false, 0, 0, width, height);
        this.hidden = hidden;
        this.flags = flags;
        this.id = id;
        this.collapsedHeight = height;
        this.expandedHeight = height;
    }

    public Component(int height, boolean hidden, int flags, int id) {
        this(height, AppHost.getScreenWidth(), hidden, flags, id);
    }

    public void onFocus() {
        focused = true;
    }

    public void onBlur() {
        focused = false;
    }

    public void setWidth(int width) {
        setSize(width, height);
    }

    public void setPosition(int top, int scroll) {
        this.top = top;
        originY = top + scroll;
    }

    public int getTop() {
        return top;
    }

    public int getTopExtent() {
        return expandedHeight;
    }

    public int getBottomExtent() {
        return collapsedHeight;
    }

    public void setHeight(int height) {
        collapsedHeight = height;
        expandedHeight = height;
        setSize(width, height);
    }

    public void setLayoutHeight(int height) {
        expandedHeight = height;
    }

    public int getLayoutHeight() {
        return collapsedHeight;
    }

    /**
     * Eases the height 40% of the way to the expanded height while focused, or to the collapsed
     * one otherwise, at least 1 px per frame. Once an activation slide has ended, the item removes
     * itself from its list.
     */
    protected boolean shouldRepaint() {
        if (removeWhenStopped && animator == null) {
            removeWhenStopped = false;
            ((ListView) getParent()).removeItem(this);
            return false;
        }
        int target = focused ? expandedHeight : collapsedHeight;
        if (height == target) {
            return false;
        }
        int delta = (target - height) * 4 / 10;
        if (delta == 0) {
            delta = target - height < 0 ? -1 : 1;
        }
        setSize(width, height + delta);
        return true;
    }

    protected void paintContent(Graphics g) {
    }

    public void drawFocus() {
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getId() {
        return id;
    }

    /**
     * Slides the item out to the right over 15 frames.
     */
    public void beginActivation() {
        Tween slide = new Tween(1, 2);
        slide.start(originX, originY, width, originY, 15, 0.0F, 0.0F);
        animator = slide;
    }

    /**
     * Removes the item from its ListView once the slide has ended.
     */
    public void endActivation() {
        removeWhenStopped = true;
    }
}
