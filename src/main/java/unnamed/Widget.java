/*
 * Base for every drawable element: it stores position, size and listener, and optionally owns an
 * off-screen back buffer. On each tick it advances an attached Tween and periodically asks
 * shouldRepaint whether to redraw the buffer. paint lays down a background, either copied from the
 * parent's buffer or the canvas image or filled with a solid color, before calling the subclass's
 * paintContent. Widgets start paused, so tick does nothing until togglePause runs, and absolute
 * positions need a screen attached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
    public int originX;
    public int originY;
    protected int width;
    protected int height;
    protected Scene screen;
    protected ClippedPanel parent;
    protected boolean visible;
    protected boolean buffered;
    protected ItemListener listener;
    protected int backgroundColor;
    private Layout layout;
    public Tween animator;
    public SpriteFrame decorator;
    private boolean dirty;
    private boolean stopped;
    private int tickInterval;
    private boolean paused;
    private boolean drawFromBuffer;
    private int offsetX;
    private int offsetY;
    private int frameCounter;
    private Image backBuffer;
    private Graphics bufferGraphics;
    private int bufferWidth;
    private int bufferHeight;

    /**
     * A tickInterval of 0 lets the widget animate but never check for repaints. Any other value is
     * the number of ticks between checks.
     */
    public Widget(int tickInterval, boolean buffered, int originX, int originY, int width, int height) {
        this.tickInterval = tickInterval;
        this.buffered = buffered;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.layout = null;
        this.animator = null;
        this.decorator = null;
        this.dirty = true;
        this.visible = true;
        this.backBuffer = null;
        this.frameCounter = 0;
        this.screen = null;
        this.parent = null;
        this.paused = true;
        this.stopped = true;
        this.drawFromBuffer = true;
        this.backgroundColor = 0xFFFFFF;
        this.offsetX = 0;
        this.offsetY = 0;
        this.listener = null;
        // The -1 sizes make the first ensureBuffer call always run.
        this.bufferWidth = -1;
        this.bufferHeight = -1;
        ensureBuffer(width, height);
    }

    /**
     * Reallocates only when the size changes. The old buffer is dropped and gc requested before
     * the new allocation, so both images are not held at once. Unbuffered widgets still record the
     * size.
     */
    private void ensureBuffer(int newWidth, int newHeight) {
        if (bufferWidth != newWidth || bufferHeight != newHeight) {
            if (buffered) {
                if (backBuffer != null) {
                    backBuffer = null;
                    bufferGraphics = null;
                    System.gc();
                }
                backBuffer = Image.createImage(newWidth, newHeight);
                bufferGraphics = backBuffer.getGraphics();
            }
            bufferWidth = newWidth;
            bufferHeight = newHeight;
        }
    }

    protected abstract void paintContent(Graphics graphics);

    public void setSize(int newWidth, int newHeight) {
        if (width != newWidth || height != newHeight) {
            // A buffered widget needs a nonzero buffer, since Image.createImage rejects zero
            // dimensions.
            if (buffered && (newWidth == 0 || newHeight == 0)) {
                throw PrebuiltExceptions.illegalArgumentError;
            }
            width = newWidth;
            height = newHeight;
            ensureBuffer(newWidth, newHeight);
        }
    }

    /**
     * Returns false when paused or when tickInterval is 0, and true otherwise. With tickInterval 3
     * the repaint check runs on ticks 3, 6, 9 and so on, and the counter resets after each check.
     */
    protected boolean tick() {
        boolean advanced = false;
        if (paused) {
            return false;
        }
        if (this.animator != null) {
            this.animator.advance();
            this.originX = this.animator.getCurX();
            this.originY = this.animator.getCurY();
            // The animator is released once its progress reads 4098, after its final position has
            // been copied.
            if (this.animator.getProgress() == 4098) {
                this.animator = null;
            }
        }
        if (this.tickInterval == 0) {
            return false;
        }
        if (++this.frameCounter == this.tickInterval) {
            advanced = shouldRepaint();
            if (this.buffered && advanced) {
                paint(this.bufferGraphics);
            }
            this.frameCounter = 0;
        }
        return true;
    }

    final void paint(Graphics graphics) {
        if (graphics == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        // Buffered widgets that draw from a buffer first copy the pixels beneath them into the
        // target's top-left corner. The source is the parent's back buffer, or the canvas image
        // for a widget placed directly on a screen.
        if (this.drawFromBuffer && this.buffered) {
            Image image = null;
            if (this.parent != null) {
                image = ((Widget) this.parent).backBuffer;
            } else if (this.screen != null) {
                image = AppHost.getCanvasImage();
            }
            if (image != null && (this.parent == null || (this.parent != null && graphics != ((Widget) this.parent).bufferGraphics)
                    || this.screen == null || (this.screen != null && graphics != AppHost.getCanvasGraphics()))) {
                // The source rectangle is clamped to start at 0 and to stop at the image edge.
                graphics.drawRegion(
                        image,
                        Math.max(0, this.originX),
                        Math.max(0, this.originY),
                        Math.min(image.getWidth() - this.originX, this.width),
                        Math.min(image.getHeight() - this.originY, this.height),
                        0, 0, 0, Graphics.TOP | Graphics.LEFT
                );
            }
        } else if (!this.drawFromBuffer) {
            // Widgets that do not draw from a buffer are filled with backgroundColor, which is
            // white by default.
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(0, 0, this.width, this.height);
        }
        paintContent(graphics);
        // Clearing dirty lets snapshot reuse the buffer until togglePause marks it dirty again.
        this.dirty = false;
    }

    protected abstract boolean shouldRepaint();

    final boolean isRunning() {
        return !this.stopped;
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public final ItemListener getListener() {
        return this.listener;
    }

    /**
     * A buffered widget returns its own back buffer, repainted only if dirty, so all callers share
     * that one image. An unbuffered widget is painted into a new image on each call.
     */
    public final Image snapshot() {
        Image result;
        if (this.buffered) {
            if (this.dirty) {
                paint(this.bufferGraphics);
            }
            result = this.backBuffer;
        } else {
            Image image;
            paint((image = Image.createImage(this.width, this.height)).getGraphics());
            result = image;
        }
        return result;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Resuming restarts the frame count and clears stopped, so isRunning turns true and stays
     * true, since pausing never sets stopped again. Both directions mark the widget dirty for the
     * next snapshot.
     */
    public final void togglePause() {
        this.paused = !this.paused;
        if (!this.paused) {
            this.frameCounter = 0;
            this.dirty = true;
            this.stopped = false;
        } else {
            this.dirty = true;
        }
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final ClippedPanel getParent() {
        return this.parent;
    }

    /**
     * Adds origins up the parent chain; e.g. a child at x 5 inside a parent whose absolute x is 10
     * gives 15. A widget not attached to a screen throws.
     */
    public final int getAbsoluteX() {
        if (this.screen == null) {
            throw PrebuiltExceptions.illegalStateError;
        }
        if (this.parent != null) {
            return this.parent.getAbsoluteX() + this.originX;
        }
        return this.originX;
    }

    public final int getAbsoluteY() {
        if (this.screen == null) {
            throw PrebuiltExceptions.illegalStateError;
        }
        if (this.parent != null) {
            return this.parent.getAbsoluteY() + this.originY;
        }
        return this.originY;
    }
}
