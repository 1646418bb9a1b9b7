/*
 * A container widget that keeps an ordered list of child widgets and passes ticks, painting and
 * hit tests down to them. Children paint in list order, so later children cover earlier ones, and
 * hit tests walk the list in reverse so the topmost child is checked first. Painting can be
 * limited to the panel's own bounds. add and remove keep three things in step: the child list, the
 * child's parent link and the child's screen attachment through Scene.attachRecursively.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ClippedPanel extends Widget {
    private boolean clipping;
    protected ObjectList children;

    public ClippedPanel(int type, boolean buffered, int x, int y, int width, int height) {
        super(1, false, x, y, width, height);
        this.children = new ObjectList();
        this.clipping = true;
    }

    /**
     * Returns false while paused, and then no child is ticked. Otherwise every visible child gets
     * one tick, in list order, after the base widget's own tick.
     */
    protected boolean tick() {
        super.tick();
        if (this.isPaused()) {
            return false;
        }

        for (int i = 0; i < this.children.size(); ++i) {
            Widget child;
            if ((child = (Widget) this.children.get(i)).visible) {
                child.tick();
            }
        }

        return true;
    }

    protected void paintContent(Graphics g) {
        // The incoming clip is saved here because clipRect only ever narrows the clip. Without the
        // restore on the later lines, siblings painted after this panel would also be cut to its
        // bounds.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        if (this.clipping) {
            // The rectangle is in the panel's own coordinates, because the parent's paintList has
            // already translated the graphics to this panel's origin.
            g.clipRect(0, 0, super.width, super.height);
        }

        this.paintChildren(g);

        if (this.clipping) {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

    }

    protected boolean shouldRepaint() {
        return true;
    }

    protected final void paintChildren(Graphics g) {
        paintList(g, this.children);
    }

    /**
     * The loop ends quietly on IndexOutOfBoundsException. If the list shrinks during the loop, the
     * remaining entries are skipped for this pass and nothing propagates to the caller.
     */
    protected final void paintList(Graphics g, ObjectList list) {
        try {
            ObjectList current = list;

            for (int i = 0; i < current.size(); ++i) {
                Widget child = (Widget) current.get(i);
                if (list != current) {
                    if (child == null) {
                        throw PrebuiltExceptions.illegalArgumentError;
                    }

                    if (this.children.indexOf(child) == -1) {
                        throw PrebuiltExceptions.illegalArgumentError;
                    }
                }

                if (child.visible) {
                    if (child.buffered) {
                        // A buffered child is drawn from its snapshot image, anchored top-left at
                        // the child's origin, so its own paint method is not called here.
                        g.drawImage(child.snapshot(), child.originX, child.originY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        int x = child.originX;
                        int y = child.originY;
                        // The translate lets the child paint in its own coordinates. The reverse
                        // translate must follow at once, or every later sibling would be drawn
                        // offset.
                        g.translate(x, y);
                        child.paint(g);
                        g.translate(-x, -y);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return;
        }
    }

    /**
     * Only ListView instances can be returned. Other nested panels are searched recursively, and
     * plain widgets are never hits. A ListView at absolute (10,20) with size 50x30 matches x
     * 10..59 and y 20..49, since the left and top edges are inclusive and the right and bottom
     * edges are exclusive. Returns null when nothing matches.
     */
    final Widget findComponentAt(int x, int y) {
        Widget found = null;

        for (int i = this.children.size() - 1; i >= 0; --i) {
            Widget child;
            if ((child = (Widget) this.children.get(i)).visible) {

                if (child instanceof ClippedPanel && !(child instanceof ListView)) {
                    ClippedPanel panel;
                    if ((found = (panel = (ClippedPanel) child).findComponentAt(x, y)) != null) {
                        return found;
                    }
                } else if (child instanceof ListView) {
                    int left = child.getAbsoluteX();
                    int top = child.getAbsoluteY();
                    if (left <= x && left + child.width > x && top <= y && top + child.height > y) {
                        return child;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Null and duplicate children are rejected with the shared IllegalArgument exception. The
     * child's whole subtree is attached to this panel's screen before the parent link is set, and
     * a child that is not running has its pause toggled.
     */
    public final synchronized void add(Widget child) {
        if (child == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        } else if (this.children.indexOf(child) != -1) {
            throw PrebuiltExceptions.illegalArgumentError;
        } else {
            this.children.add(child);
            Scene.attachRecursively(child, this.screen);
            child.parent = this;
            if (!child.isRunning()) {
                child.togglePause();
            }

        }
    }

    public final Widget getChild(int index) {
        // Valid indexes run from 0 to size-1, so an empty panel throws for every index.
        if (index >= 0 && index <= this.children.size() - 1) {
            return (Widget) this.children.get(index);
        } else {
            throw PrebuiltExceptions.indexOutOfBoundsError;
        }
    }

    public final synchronized void remove(Widget child) {
        if (child == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        } else {
            int index;
            if ((index = this.children.indexOf(child)) == -1) {
                throw PrebuiltExceptions.illegalArgumentError;
            } else {
                // The child is detached from the screen and unlinked before it leaves the list,
                // which reverses the steps taken by add.
                Scene.attachRecursively(child, null);
                child.parent = null;
                this.children.removeAt(index);
            }
        }
    }

    public final synchronized void removeAll() {
        // The count is read once, and element 0 is removed each time, because every remove shifts
        // the remaining children down by one.
        int count = this.children.size();

        for (int i = 0; i < count; ++i) {
            this.remove((Widget) this.children.get(0));
        }

    }

    public final int getChildCount() {
        return this.children.size();
    }

    public final void setClipping(boolean clipping) {
        this.clipping = clipping;
    }

    public final boolean isClipping() {
        return this.clipping;
    }
}
