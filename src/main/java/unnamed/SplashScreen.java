/*
 * Draws a loading screen: a large logo centred on centerX/centerY, a second image revealed from
 * its bottom edge upward in proportion to progress, and title and status text rendered to images
 * below. slideIn moves the centre from its current place to the middle, and slideOut moves it one
 * screen width left, both through a Tween. shouldRepaint copies the tween position each frame and,
 * when it finishes, fires event 3 or 4 to the listener. Every key is consumed, and release drops
 * the images and requests garbage collection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * SplashScreen - Loading/splash screen.
 * 
 * Displays a progress bar with images, title, and status text.
 * Can slide in and out with animations.
 */
public final class SplashScreen extends BaseScreen {
    /** Animation phases */
    private static final int PHASE_SLIDE_IN = 0x01;   // Sliding in
    private static final int PHASE_VISIBLE = 0x02;    // Fully visible
    private static final int PHASE_SLIDE_OUT = 0x03;  // Sliding out
    private static final int PHASE_HIDDEN = 0x04;     // Completely hidden
    
    /**
     * Starts hidden, so paintContent draws nothing until slideIn.
     */
    private int phase = PHASE_HIDDEN;
    private Image logoBig;
    private Image logoUpdate;
    private Tween animation;
    private Image titleImage;
    private Image statusImage;
    private int progressHeight = 0;
    private int targetHeight = 0;
    private int centerX;
    private int drawHeight;
    private int centerY;
    private int progress = 0;
    private int textY;
    
    public SplashScreen(AppController controller) {
        logoBig = ImageEffects.loadImage("/theme/logoBig.png");
        logoUpdate = ImageEffects.loadImage("/theme/logoUpdate.png"); // progress bar image
        this.centerY = height / 2;
        // Starts one screen width right of centre, where slideIn begins.
        this.centerX = width / 2 + width;
        
        setTitle(AppStrings.getString(120));
        setStatus("1%");
        // Progress starts at 1 to match the 1% status text.
        setProgress(1);
    }
    
    /**
     * Set loading progress (0-100).
     * Progress bar fills based on this value.
     */
    public final void setProgress(int percent) {
        // Clamps into 0..100: 150 becomes 100 and -5 becomes 0.
        if (percent <= 0) {
            this.progress = 0;
        } else if (percent > 100) {
            this.progress = 100;
        } else {
            this.progress = percent;
        }
    }
    
    /**
     * Set title text.
     */
    public final void setTitle(String text) {
        if (null != text) {
            // Text is rendered once into an image as wide as the screen minus a side margin on
            // each side; null removes the line. Title and status differ only in the fifth
            // argument.
            this.titleImage = AppStrings.renderTextImage(text, width - (sideMargin << 1), 0, 8, 1, Colors.textColor);
        } else {
            this.titleImage = null;
        }
    }
    
    /**
     * Set status text.
     */
    public final void setStatus(String text) {
        if (null != text) {
            this.statusImage = AppStrings.renderTextImage(text, width - (sideMargin << 1), 0, 8, 0, Colors.textColor);
        } else {
            this.statusImage = null;
        }
    }
    
    /**
     * Slide in from right.
     */
    public final void slideIn() {
        phase = PHASE_SLIDE_IN;
        animation = new Tween(1, 2);
        // Tween runs from the current centre to the screen centre at slideInSpeed.
        animation.start(centerX, centerY, width / 2, height / 2, slideInSpeed, 0.0F, 0.0F);
    }
    
    /**
     * Slide out to left.
     */
    public final void slideOut() {
        phase = PHASE_SLIDE_OUT;
        animation = new Tween(1, 2);
        // Ends one screen width left of centre.
        animation.start(centerX, centerY, width / 2 - width, height / 2, slideOutSpeed, 0.0F, 0.0F);
    }
    
    protected final boolean shouldRepaint() {
        boolean needsRepaint = false;
        if (null != animation) {
            animation.advance();
            centerX = animation.getCurX();
            centerY = animation.getCurY();
            
            // Progress 0x1002 is the value this code treats as finished; the phase advances and
            // the listener is told.
            if (animation.getProgress() == 0x1002) {
                // Animation completed
                if (phase == PHASE_SLIDE_IN) {
                    phase = PHASE_VISIBLE;
                    if (null != listener) {
                        listener.onItemEvent(this, 3, null, 0);  // shown
                    }
                } else if (phase == PHASE_SLIDE_OUT) {
                    phase = PHASE_HIDDEN;
                    if (null != listener) {
                        listener.onItemEvent(this, 4, null, 0);  // hidden
                    }
                }
                // Dropping the tween makes later calls return false until the next slide.
                animation = null;
            }
            
            needsRepaint = true;
        }
        
        // The progress-bar easing lives in paintContent, so it only steps on frames that actually
        // get painted.
        return needsRepaint;
    }
    
    public final void onShow() {}
    
    public final void onHide() {}
    
    public final boolean handleKey(int keyCode) {
        // All three key handlers report every key as handled.
        return true;
    }
    
    public final boolean handleKeyRelease(int keyCode) {
        return true;
    }
    
    public final boolean handleKeyRepeat(int keyCode) {
        return true;
    }
    
    /**
     * paintContent reads logoUpdate whenever the phase is not hidden, so release belongs after the
     * screen has slid out.
     */
    public final void release() {
        logoBig = null;
        titleImage = null;
        statusImage = null;
        logoUpdate = null;
        System.gc();
    }
    
    protected final void paintContent(Graphics g) {
        if (phase == PHASE_HIDDEN) return;

        // Calculate target height (grow from bottom)
        targetHeight = (progress * logoUpdate.getHeight()) / 100;

        // Animate toward target
        if (targetHeight != progressHeight) {
            // Eases a fifth of the gap per paint, at least one row: a gap of 30 steps 6, then a
            // gap of 24 steps 4.
            int delta = ((targetHeight - progressHeight) << 1) / 10;
            if (delta == 0) {
                delta = (targetHeight - progressHeight < 0) ? -1 : 1;
            }
            progressHeight += delta;
        }

        // Big logo
        g.drawImage(logoBig, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

        // Progress bar (drawn from bottom up)
        if (progressHeight > 0) {
            // Clamp keeps drawRegion's source rectangle inside the image.
            drawHeight = progressHeight;
            if (drawHeight < 0) {
                drawHeight = 0;
            } else if (drawHeight > logoUpdate.getHeight()) {
                drawHeight = logoUpdate.getHeight();
            }
            // Copies the bottom drawHeight rows and anchors them by their bottom at the image's
            // lower edge, so the fill grows upward.
            g.drawRegion(logoUpdate,
                    0, logoUpdate.getHeight() - drawHeight, logoUpdate.getWidth(), drawHeight,
                    Sprite.TRANS_NONE,
                    centerX, centerY + logoUpdate.getHeight() / 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }

        // Title
        textY = centerY + logoUpdate.getHeight() / 2 + 4;

        if (titleImage != null) {
            g.drawImage(titleImage, centerX, textY, Graphics.HCENTER | Graphics.TOP);
            textY += titleImage.getHeight() + 4;
        }

        // Status
        if (statusImage != null) {
            g.drawImage(statusImage, centerX, textY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Both soft keys stay blank while loading.
     */
    public final void setSoftKeyLabels() {
        AppController.getSoftKeyBar().setRightLabel(null);
        AppController.getSoftKeyBar().setLeftLabel(null);
    }
}
