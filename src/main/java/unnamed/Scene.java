/*
 * Manages the widget and overlay lists, paints them each frame over a background, and routes
 * pointer drags to a single ListView. paint resets translation and clip, fills with
 * backgroundColor, and draws the background image centred or tiled. It then paints and ticks each
 * widget at its origin. pointerPressed picks a target and keeps it in activeWidget, so
 * pointerDragged and pointerReleased send coordinates relative to it until the next press.
 * addWidget, insertWidgetAtTop and removeWidget keep each widget tree's screen field in step
 * through attachRecursively.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the widget list and the overlay list. Widgets are painted from index 0 upward, so later
 * ones cover earlier ones. Pointer hits are tested on overlays first, from index 0 up as overlay 0
 * is drawn on top, then on widgets from the last index down.
 */
public final class Scene {

    private int frameRate = 30;
    private ObjectList widgets;
    ObjectList overlays;
    private Widget focusedWidget;
    private AppController navigator;
    private boolean enabled;
    private int backgroundColor;
    private boolean hasBackground;
    private int offsetX;
    private int offsetY;
    private boolean paused;
    private Image backgroundImage;
    /**
     * Selects how paint draws backgroundImage. It starts as CENTERED, and setBackgroundImage sets
     * it back to CENTERED.
     */
    private int backgroundMode;
    private KeyHandler handler;
    public Layout listener = null;
    /**
     * Set only by pointerPressed, and only to a ListView hit. Drag and release events are ignored
     * while it is null.
     */
    private ListView activeWidget;
    private boolean blinkOn = true;
    boolean layoutDirty = false;
    public boolean visible = true;

    public Scene(int initialCapacity) {
        widgets = new ObjectList();
        overlays = new ObjectList();
        focusedWidget = null;
        navigator = null;
        enabled = true;
        backgroundColor = 0xFFFFFF;
        hasBackground = false;
        offsetY = 0;
        offsetX = 0;
        paused = false;
        backgroundImage = null;
        backgroundMode = 0x1001;
        handler = null;
        activeWidget = null;
    }

    public final void paint(Graphics g) {

        int screenW = AppHost.getScreenWidth();
        int screenH = AppHost.getScreenHeight();
        // Undoes any translation left on g, so every coordinate below is relative to the screen's
        // top-left corner.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenW, screenH);

        if (backgroundImage != null) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, screenW, screenH);
            // SCALED takes the same path as CENTERED here, so the image is drawn centred at its
            // own size.
            if (backgroundMode == CENTERED || backgroundMode == SCALED) {
                g.drawImage(backgroundImage, screenW / 2, screenH / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else if (backgroundMode == TILED) {
                Image bg = backgroundImage;
                int cols = screenW;
                int rows = screenH;
                int bgW = bg.getWidth();
                int bgH = bg.getHeight();
                // This is a ceiling division. A 240-pixel width with 64-pixel tiles gives 3 full
                // tiles plus 1 partial, so 4 columns.
                int tilesX = cols / bgW + (cols % bgW == 0 ? 0 : 1);
                int tilesY = rows / bgH + (rows % bgH == 0 ? 0 : 1);
                int savedClipX = g.getClipX();
                int savedClipY = g.getClipY();
                int savedClipW = g.getClipWidth();
                int savedClipH = g.getClipHeight();
                // Narrows the clip to the screen for the tiling loop. The clip saved above is
                // restored afterward.
                g.clipRect(0, 0, cols, rows);
                for (int tx = 0; tx < tilesX; tx++) {
                    for (int ty = 0; ty < tilesY; ty++) {
                        g.drawImage(bg, 0 + tx * bgW, 0 + ty * bgH, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            }
        } else {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, screenW, screenH);
        }

        for (int i = 0; i < widgets.size(); i++) {
            // An IndexOutOfBoundsException while painting one index is caught and that index is
            // skipped, so the remaining widgets still draw this frame.
            try {
                paintWidget(g, (Widget) widgets.get(i), true);
            } catch (IndexOutOfBoundsException outOfBounds) {

            }
        }
        // Overlays are painted from the last index down, so overlay 0 ends up on top. Passing
        // false makes paintWidget draw an overlay even when its visible flag is off.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            paintWidget(g, (ClippedPanel) overlays.get(i), false);
        }
    }

    private void paintWidget(Graphics g, Widget w, boolean maintainClip) {
        if (w.visible || !maintainClip) {
            // Buffered widgets draw a prepared snapshot at their origin. Others paint into g
            // translated to their origin, and the translation is undone afterward. Either way
            // tick() runs once per painted frame.
            if (w.buffered) {
                g.drawImage(w.snapshot(), w.originX, w.originY, Graphics.TOP | Graphics.LEFT);
                w.tick();
            } else {
                int tx = w.originX;
                int ty = w.originY;
                g.translate(tx, ty);
                w.paint(g);
                g.translate(-tx, -ty);
                w.tick();
            }
        }
    }

    public final boolean pointerPressed(int x, int y) {
        Widget target = null;
        activeWidget = null;

        int px = x;
        int py = y;

        int i = 0;
        while (true) {
            if (i >= overlays.size()) {
                break;
            }

            ClippedPanel o = (ClippedPanel) overlays.get(i);
            if (o.visible) {

                if (o instanceof ListView) {
                    int wx = o.getAbsoluteX();
                    int wy = o.getAbsoluteY();
                    // The test uses half-open bounds. A ListView at x 10 with width 100 accepts px
                    // from 10 through 109.
                    if (wx <= px && wx + o.width > px && wy <= py && wy + o.height > py) {
                        target = o;
                        break;
                    }
                } else {
                    // Other overlays search their own children. The first overlay with any hit
                    // stops the search, but a hit that is not a ListView leads to no drag.
                    Widget hit = o.findComponentAt(px, py);
                    if (hit != null) {
                        target = hit;
                        break;
                    }
                }
            }
            i++;
        }
        if (target == null) {
            // Widgets are searched from the last index down, matching paint order, so the widget
            // drawn on top is hit first.
            for (int j = widgets.size() - 1; j >= 0; j--) {
                Widget child = (Widget) widgets.get(j);
                if (child.visible) {
                    if ((child instanceof ClippedPanel) && !(child instanceof ListView)) {
                        Widget hit = ((ClippedPanel) child).findComponentAt(px, py);
                        if (hit != null) {
                            target = hit;
                            break;
                        }
                    } else if (child instanceof ListView) {
                        int wx = child.getAbsoluteX();
                        int wy = child.getAbsoluteY();
                        if (wx <= px && wx + child.width > px && wy <= py && wy + child.height > py) {
                            target = child;
                            break;
                        }
                    }
                }
            }

        }

        // The press result is whatever startDrag returns. Any other hit, or no hit, returns false
        // and leaves activeWidget null.
        if (target != null && (target instanceof ListView)) {
            activeWidget = (ListView) target;
            int relX = x - target.getAbsoluteX();
            int relY = y - target.getAbsoluteY();
            return activeWidget.startDrag(relX, relY);
        }
        return false;
    }

    /**
     * Converts to coordinates inside activeWidget, measured from its absolute position at the time
     * of each event.
     */
    public final boolean pointerDragged(int x, int y) {
        boolean result = false;
        if (activeWidget != null) {
            int relX = x - activeWidget.getAbsoluteX();
            int relY = y - activeWidget.getAbsoluteY();
            result = activeWidget.dragMove(relX, relY);
        }
        return result;
    }

    public final boolean pointerReleased(int x, int y) {
        boolean result = false;
        if (activeWidget != null) {
            int relX = x - activeWidget.getAbsoluteX();
            int relY = y - activeWidget.getAbsoluteY();
            result = activeWidget.endDrag(relX, relY);
        }
        return result;
    }

    public final int getFrameRate() {
        return frameRate;
    }

    public final void toggleBlink() {
        if (blinkOn) {
            blinkOn = false;
        } else {
            blinkOn = true;
        }
    }

    public final boolean isBlinkOn() {
        return blinkOn;
    }

    public final void setHandler(KeyHandler handler) {
        this.handler = handler;
    }

    public final KeyHandler getHandler() {
        return handler;
    }

    public final void setNavigator(AppController navigator) {
        this.navigator = navigator;
    }

    public final AppController getNavigator() {
        return navigator;
    }

    /**
     * Sets the screen back-reference on w and on every descendant reached through ClippedPanel
     * children. Passing null detaches the whole tree.
     */
    static void attachRecursively(Widget w, Scene host) {
        w.screen = host;
        if (w instanceof ClippedPanel) {
            ClippedPanel panel = (ClippedPanel) w;
            for (int i = 0; i < panel.children.size(); i++) {
                attachRecursively((Widget) panel.children.get(i), host);
            }
        }
    }

    /**
     * Null or already-present widgets throw a shared prebuilt exception. A newly added widget that
     * is not running is toggled so that it runs.
     */
    public final synchronized void addWidget(Widget w) {
        if (w == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        if (widgets.indexOf(w) != -1) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        widgets.add(w);
        attachRecursively(w, this);
        if (!w.isRunning()) {
            w.togglePause();
        }
    }

    public final int indexOfWidget(Widget w) {
        if (w == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        return widgets.indexOf(w);
    }

    /**
     * Places w at list position 0, which paint draws first, so every other widget covers it.
     * Unlike addWidget, this does not start a paused widget.
     */
    public final synchronized void insertWidgetAtTop(Widget w, int index) {
        if (w == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        if (0 > widgets.size()) {
            throw PrebuiltExceptions.indexOutOfBoundsError;
        }
        widgets.insert(w, 0);
        attachRecursively(w, this);
    }

    /**
     * The tree is detached before the list entry is removed. A widget that is not in the list
     * throws.
     */
    public final synchronized void removeWidget(Widget w) {
        if (w == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        int index = widgets.indexOf(w);
        if (index == -1) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        attachRecursively(w, null);
        widgets.removeAt(index);
    }

    public final int getWidgetCount() {
        return widgets.size();
    }
    /**
     * These key codes equal the character codes of '2', '4', '5', '6' and '8', the values MIDP
     * uses for those number keys.
     */
    public static final int NUM2 = 0x32;
    public static final int NUM4 = 0x34;
    public static final int NUM5 = 0x35;
    public static final int NUM6 = 0x36;
    public static final int NUM8 = 0x38;
    public static final int SCALED = 0x1002;
    public static final int CENTERED = 0x1001;
    public static final int TILED = 0x1003;

    /**
     * Digit keys 2, 4, 5, 6 and 8 pass through unchanged, and any other code is converted to a
     * game action. Callers therefore compare results against both sets of values, as with
     * Canvas.UP.
     */
    public static final int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case NUM2:
            case NUM8:
            case NUM4:
            case NUM6:
            case NUM5:
                return keyCode;
            default:
                return AppHost.toGameAction(keyCode);
        }
    }

    /**
     * Sets the colour that paint fills before drawing any background image, or in place of one.
     */
    public final void clearBackground(int fillColor) {

        backgroundColor = fillColor;
        hasBackground = false;
    }

    /**
     * Replaces the background image and resets the mode to CENTERED.
     */
    public final void setBackgroundImage(Image image, int colorFill) {
        backgroundImage = image;
        backgroundMode = CENTERED;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
