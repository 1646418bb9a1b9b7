/*
 * Draws a horizontally scrolling ring of item icons as M3G sprites spaced 118 units apart. Each
 * sprite is scaled by a cosine of its x position and can be pushed back in depth by its distance
 * from the centre. selectNext, selectPrevious and selectItem change selectedIndex and scrollX and
 * start tweens. paintContent advances a horizontal scroll tween and a vertical slide tween each
 * frame, reports when they end to the listener, then draws the visible slots. addItem only records
 * an id and a placeholder, and the sprite for a slot is built from the HomeScreen icon the first
 * time that slot is drawn.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public final class CarouselScreen extends Widget implements TransitionListener {

    /**
     * Kept parallel to itemIds: each slot holds a plain Object until paintContent replaces it with
     * a Sprite3D for that item.
     */
    private Vector sprites;
    private Vector itemIds;
    private float scrollX;
    private float scrollY;
    private float targetOffset;
    /**
     * Left edge of the drawn strip. Drawing starts at the first slot at or just right of this x
     * and continues while x is below maxX.
     */
    private float minX;
    private float maxX;
    private int selectedIndex;
    private Graphics3D graphics3D;
    private Camera camera;
    private Background background;
    private Tween scrollTween;
    private Tween slideTween;
    private boolean depthSorting;
    private int spriteIndex;
    private float currentX;
    private float scale;
    /**
     * Reset to true for every slot at the start of each draw, then set false for each slot
     * actually drawn.
     */
    private boolean[] visibleFlags;
    private HomeScreen imageSource;
    private int tweenType;
    private Transform cameraTransform;
    private Transform itemTransform;

    public CarouselScreen(HomeScreen imageSource) {

        super(1, false, 0, 0, AppHost.getScreenWidth(), AppHost.getScreenHeight());
        sprites = new Vector();
        itemIds = new Vector();
        scrollX = 0.0f;
        scrollY = 3.0f;
        targetOffset = 0.0f;
        minX = 0.0f;
        maxX = 0.0f;
        selectedIndex = 0;
        background = new Background();
        depthSorting = true;
        scale = 128.0f;
        this.imageSource = null;
        tweenType = 8;
        visibleFlags = new boolean[0];
        this.imageSource = imageSource;
        // Replaces the 3.0 assigned above. onResume later tweens y from this value to the height,
        // and selectItem tweens it to -20.
        scrollY = (float) height;
        // For a 240-wide screen this gives minX -248 and maxX 248, one 128 margin beyond each
        // half-width.
        minX = -width / 2 - 128;
        maxX = width / 2 + 128;
        setupCamera();
    }

    /**
     * Moves the camera one unit back along z and uses a parallel projection whose view height
     * equals the screen height, with the aspect set to width/height and depth range -200 to 200.
     * Colour clearing is disabled, so clear() leaves the 2D content already drawn on the target.
     */
    private void setupCamera() {
        cameraTransform = new Transform();
        cameraTransform.postTranslate(0.0f, 0.0f, -1.0f);
        graphics3D = Graphics3D.getInstance();
        camera = new Camera();
        camera.setParallel(height, (float) width / height, -200.0f, 200.0f);
        background = new Background();
        background.setColorClearEnable(false);
    }

    public final void setImageSource(HomeScreen source) {
        imageSource = source;
    }

    /**
     * visibleFlags is reallocated at the new size each time. This loses no information because
     * paintContent recomputes every flag each frame.
     */
    public final void addItem(int itemId) {
        itemIds.addElement(new Integer(itemId));
        visibleFlags = new boolean[itemIds.size()];
        sprites.addElement(new Object());
    }

    public final int getSelectedItemId() {
        return ((Integer) itemIds.elementAt(selectedIndex)).intValue();
    }

    /**
     * Wrapping keeps the motion direction. With 5 items at index 4, scrollX is about -472. The
     * wrap sets the index to 0 and adds 590, giving 118, so the tween runs from 118 to 0, the same
     * leftward step as any other next. The strip repeats every 590 units, so the jump is not
     * visible.
     */
    public final int selectNext() {
        if (selectedIndex < sprites.size() - 1) {
            selectedIndex++;
        } else {
            selectedIndex = 0;
            scrollX += 118.0f * (float) sprites.size();
        }
        targetOffset = -118.0f * (float) selectedIndex;
        scrollTween = new Tween(1, 2);
        scrollTween.start((int) scrollX, 0, (int) targetOffset, 0, tweenType, 0.0f, 0.0f);
        return getSelectedItemId();
    }

    /**
     * This mirrors selectNext. Leaving index 0 selects the last item and subtracts the strip
     * length from scrollX, so the tween still moves one step to the right.
     */
    public final int selectPrevious() {
        if (selectedIndex > 0) {
            selectedIndex--;
        } else {
            selectedIndex = sprites.size() - 1;
            scrollX -= 118.0f * (float) sprites.size();
        }
        targetOffset = -118.0f * (float) selectedIndex;
        scrollTween = new Tween(1, 2);
        scrollTween.start((int) scrollX, 0, (int) targetOffset, 0, tweenType, 0.0f, 0.0f);
        return getSelectedItemId();
    }

    public final void onShow() {
        depthSorting = true;
    }

    public final void onHide() {
        depthSorting = false;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void onResume() {
        slideTween = new Tween(1, 2);
        slideTween.start(0, (int) scrollY, 0, height, tweenType, 0.0f, 0.0f);
        slideTween.setListener(this);
    }

    /**
     * An id that is not found leaves the selection at 0. scrollX jumps straight to the slot
     * without a scroll tween, and only the vertical slide is animated.
     */
    public final void selectItem(int itemId) {
        selectedIndex = 0;
        for (int i = 0; i < itemIds.size(); i++) {
            if (itemId == ((Integer) itemIds.elementAt(i)).intValue()) {
                selectedIndex = i;
                break;
            }
        }
        scrollX = -118.0f * (float) selectedIndex;
        slideTween = new Tween(1, 2);
        slideTween.start(0, (int) scrollY, 0, -20, tweenType, 0.0f, 0.0f);
        slideTween.setListener(this);
    }

    protected final void paintContent(Graphics g) {
        if (itemIds.size() == 0) {
            return;
        }
        // The scroll tween is dropped once getProgress() returns 4098. At that point the listener
        // gets event 0 with the new selectedIndex.
        if (scrollTween != null) {
            scrollTween.advance();
            scrollX = scrollTween.getCurX();
            if (scrollTween.getProgress() == 4098) {
                scrollTween = null;
                if (listener != null) {
                    listener.onItemEvent(this, 0, null, selectedIndex);
                }
            }
        }
        if (slideTween != null) {
            slideTween.advance();
            scrollY = slideTween.getCurY();
            if (slideTween.getProgress() == 4098) {
                slideTween = null;
                if (listener != null) {
                    // The sign of the final y picks the event. A positive y, as after onResume's
                    // slide to the height, reports 1 and skips drawing this frame. Otherwise, as
                    // after selectItem's slide to -20, it reports 2 and drawing continues.
                    if (scrollY > 0.0f) {
                        listener.onItemEvent(this, 1, null, 0);
                        return;
                    } else {
                        listener.onItemEvent(this, 2, null, 0);
                    }
                }
            }
        }

        graphics3D.bindTarget(g, true, 0 | 8);
        graphics3D.clear(background);
        graphics3D.setCamera(camera, cameraTransform);
        // Finds the first slot to draw. With scrollX 0 and minX -248, (0+248)/118 truncates to 2,
        // so spriteIndex is -2 and currentX is 0-236 = -236, just inside minX.
        spriteIndex = -((int) ((scrollX - minX) / 118.0f));
        currentX = scrollX + 118.0f * (float) spriteIndex;
        // Java's % keeps the sign of the dividend, so a negative slot is shifted into 0..size-1.
        // For example, -2 with 5 items becomes 3.
        spriteIndex %= sprites.size();
        if (spriteIndex < 0) {
            spriteIndex = sprites.size() + spriteIndex;
        }
        for (int i = 0; i < visibleFlags.length; i++) {
            visibleFlags[i] = true;
        }
        while (currentX < maxX) {
            visibleFlags[spriteIndex] = false;
            // The scale peaks at 128 in the centre and shrinks with distance. With height 320 the
            // divisor is 160, so x = 118 gives 128*cos(0.7375), about 95. height/2 is an integer
            // division.
            scale = 128.0f * (float) Math.cos((double) currentX / (height / 2));
            itemTransform = new Transform();
            // With depth sorting on, z is -|x|, so side items sit further back. With it off, every
            // item is placed at z -64.
            if (depthSorting) {
                itemTransform.postTranslate(currentX, scrollY, -Math.abs(currentX));
            } else {
                itemTransform.postTranslate(currentX, scrollY, -64.0f);
            }
            itemTransform.postScale(scale, scale, 1.0f);
            // The sprite is built lazily on first draw. It uses the HomeScreen icon or a bundled
            // default, black linear fog from 0 to 236, and a scaled Sprite3D, so the postScale
            // above sets its size.
            if (!(sprites.elementAt(spriteIndex) instanceof Sprite3D)) {
                int itemId = ((Integer) itemIds.elementAt(spriteIndex)).intValue();
                Image icon = imageSource.getItemIcon(itemId);
                int actualIdx = spriteIndex;
                if (icon == null) {
                    icon = ImageEffects.loadImage("/buttons/eaDef.png");
                }
                Fog fog = new Fog();
                fog.setColor(0);
                fog.setMode(81);
                fog.setLinear(0.0f, 236.0f);
                CompositingMode mode = new CompositingMode();
                mode.setBlending(64);
                Appearance app = new Appearance();
                app.setFog(fog);
                app.setCompositingMode(mode);
                Sprite3D sprite = new Sprite3D(true, new Image2D(100, icon), app);
                sprites.setElementAt(sprite, actualIdx);
            }
            if (sprites.elementAt(spriteIndex) instanceof Sprite3D) {
                Sprite3D sprite = (Sprite3D) sprites.elementAt(spriteIndex);
                graphics3D.render(sprite, itemTransform);
            }
            currentX += 118.0f;
            spriteIndex++;
            // The slot index wraps each step. With few items, the same slot can be drawn more than
            // once across the strip.
            spriteIndex %= sprites.size();
        }
        graphics3D.releaseTarget();
    }

    protected final boolean shouldRepaint() {
        return false;
    }

    /**
     * Only the vertical slide tween is registered with this listener, so this reports event 1 when
     * that slide ends.
     */
    public final void onTransitionComplete(Tween progress) {
        if (progress == slideTween && listener != null) {
            listener.onItemEvent(this, 1, null, 0);
        }
    }

    /**
     * Empties and drops the sprite and id lists and the M3G objects, then asks the VM to collect
     * garbage.
     */
    public final void onDestroy() {
        sprites.removeAllElements();
        itemIds.removeAllElements();
        camera = null;
        background = null;
        sprites = null;
        itemIds = null;
        graphics3D = null;
        System.gc();
    }
}
