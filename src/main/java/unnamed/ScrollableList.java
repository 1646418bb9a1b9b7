/*
 * A vertical list of image items and label items, scrolled with the up and down keys. handleKey
 * moves a target offset by a fixed step and clamps it between -(totalHeight-height) and 0.
 * shouldRepaint then eases the drawn offset toward that target on each call and reports whether it
 * moved. paintContent stacks the items downward from the current offset and draws a scrollbar when
 * the content is taller than the widget.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableList extends Widget implements KeyHandler {
    private Vector items = new Vector();
    private int listWidth;
    private int listHeight;
    /**
     * The sum of the item heights. It does not include gap, which paintContent adds between items.
     */
    private int totalHeight;
    private int maxWidth = 0;
    /**
     * Offsets are zero or negative, where 0 shows the top of the list and more negative values
     * scroll further down.
     */
    private int targetScroll = 0;
    private int scrollOffset = 0;
    private int scrollStep = 100;
    private int scrollSpeed = 30;
    private int gap = 0;
    private int currentY;
    private ListItem currentItem;
    private int highlighted = 0;
    private int padding = 4;
    private int margin = 3;
    private int innerWidth;

    public ScrollableList(int x, int y, int width, int height) {
        super(1, false, x, y, width, height);
        this.listWidth = width;
        this.listHeight = height;
        // For example, a width of 100 leaves an inner width of 100-8-6=86.
        innerWidth = this.listWidth - (padding << 1) - (margin << 1);
    }

    public final int getInnerWidth() {
        return this.innerWidth;
    }

    public final void setHighlight(int value) {
        this.highlighted = value;
    }

    public final void addImage(Image image) {
        if (image != null) {
            ListItem item = new ListItem(this, image, this.listWidth, this.listHeight);
            this.items.addElement(item);
            this.totalHeight += item.getItemHeight();
            this.maxWidth = Math.max(this.maxWidth, item.getItemWidth());
        }

    }

    public final void addLabel(int labelHeight) {
        ListItem item = new ListItem(this, labelHeight);
        this.totalHeight += item.getItemHeight();
        this.items.addElement(item);
    }

    protected final void paintContent(Graphics g) {
        // Drawing starts at the negative offset, so scrolling down moves every item up by the same
        // amount.
        this.currentY = this.scrollOffset;

        for (int i = 0; i < this.items.size(); ++i) {
            this.currentItem = (ListItem) items.elementAt(i);
            this.currentItem.paintItem(g, this.currentY, this.highlighted);
            this.currentY += this.gap + this.currentItem.getItemHeight();
        }

        if (this.totalHeight > this.height) {
            g.setColor(6710886);
            // For example, with height 100, totalHeight 400 and offset -150, the thumb starts at y
            // 150*100/400=37 and is 100*100/400=25 tall.
            g.fillRect(this.width - (this.margin << 1), -this.scrollOffset * this.height / this.totalHeight, this.margin, this.height * this.height / this.totalHeight);
            g.setColor(4473924);
            g.drawLine(this.width - (this.margin << 1) - 1, 0, this.width - this.margin, 0);
            g.drawLine(this.width - (this.margin << 1) - 1, this.height - 1, this.width - this.margin, this.height - 1);
        }

    }

    protected final boolean shouldRepaint() {
        if (this.targetScroll != this.scrollOffset) {
            int diff;
            // Each call moves 30% of the remaining distance. For example, going from 0 to a target
            // of -100 moves to -30 first. When the integer step rounds to 0, as with 3*30/100, a
            // step of 1 is used so the offset lands exactly on the target.
            if ((diff = (this.targetScroll - this.scrollOffset) * this.scrollSpeed / 100) == 0) {
                if (this.targetScroll - this.scrollOffset < 0) {
                    diff = -1;
                } else {
                    diff = 1;
                }
            }

            this.scrollOffset += diff;
            return true;
        } else {
            return false;
        }
    }

    public final boolean handleKey(int code) {
        boolean result = false;

        switch (Scene.mapKeyCode(code)) {
            // up
            case Canvas.UP:
                if (this.totalHeight > this.height) {
                    if (this.totalHeight > this.height
                            && this.targetScroll != 0) {
                        // Scrolls up by scrollStep. For example, -150 becomes -50, and -50 would
                        // become 50 but is clamped to 0.
                        this.targetScroll += this.scrollStep;
                        if (this.targetScroll > 0) {
                            this.targetScroll = 0;
                        }
                    }
                    // The key counts as handled whenever the content overflows, even when the list
                    // is already at its edge.
                    result = true;
                    break;
                }
                result = false;
                break;

            // down
            case Canvas.DOWN:
                if (this.totalHeight > this.height) {
                    if (this.totalHeight > this.height
                            && this.targetScroll != -this.totalHeight + this.height) {
                        this.targetScroll -= this.scrollStep;
                        // With totalHeight 400 and height 100, the offset stops at -300.
                        if (-this.targetScroll > this.totalHeight - this.height) {
                            this.targetScroll = -this.totalHeight + this.height;
                        }
                    }
                    result = true;
                    break;
                }
                result = false;
                break;

            default:
                break;
        }

        return result;
    }

    public final boolean handleKeyRelease(int code) {
        return false;
    }

    public final boolean handleKeyRepeat(int code) {
        return false;
    }

    /**
     * Gives code outside this class read access to the private padding.
     */
    static int getPadding(ScrollableList list) {
        return list.padding;
    }
}
