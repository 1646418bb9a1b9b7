/*
 * Runs a splash sequence as a small state machine stepped by paintContent. Phase 0 draws the
 * centred first logo with a shine sweep for phaseFrames frames. It then tweens the first logo and
 * second logo one screen width left and drops the title off the bottom. Phase 2 draws a
 * full-screen background under the children and, after another phaseFrames frames, slides the
 * second logo off to the left with this screen as the tween's listener. When that slide completes,
 * onTransitionComplete sends event 4 to the screen listener. The key handlers consume no keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoSplashScreen extends BaseScreen implements TransitionListener {

    private int phase = 0;
    private Image logoBig;
    private Image logoO2Big;
    private Image logoShine;
    private Image bgO2;
    private Image titleImage;
    /**
     * Horizontal offset passed to fadeEdges for the shine. It starts negative and grows by
     * shineStep each phase-0 frame until it passes the logo width plus shineMargin.
     */
    private int shineX = -(15 + 44);
    private ImageLayer logoBigSprite;
    private ImageLayer logoO2Sprite;
    private ImageLayer titleSprite;
    private Tween logoBigTween;
    private Tween logoO2Tween;
    private Tween titleTween;
    private int frameCount;
    private int shineMargin = 60;
    private int shineStep = 15;
    private int phaseFrames = 60;

    public LogoSplashScreen() {

        logoBig = ImageEffects.loadImage("/theme/logoBig.png");
        logoO2Big = ImageEffects.loadImage("/o2splash/logoO2Big.png");
        logoShine = ImageEffects.loadImage("/theme/logoShine.png");
        bgO2 = ImageEffects.loadImage("/o2splash/bgO2.png");
        titleImage = AppStrings.renderTextImage(AppStrings.getString(100), width, 0, 8, 0, Colors.textColor);
        logoBigSprite = new ImageLayer(logoBig, width / 2 - logoBig.getWidth() / 2, height / 2 - logoBig.getHeight() / 2);
        // Placed one screen width right of centre, so the first left slide of one width brings it
        // to the centre and the second takes it off the left edge.
        logoO2Sprite = new ImageLayer(logoO2Big, width / 2 - logoO2Big.getWidth() / 2 + width, height / 2 - logoO2Big.getHeight() / 2);
        titleSprite = new ImageLayer(titleImage, width / 2 - titleImage.getWidth() / 2, height - titleImage.getHeight() - 1);
        add(logoBigSprite);
        add(logoO2Sprite);
        add(titleSprite);
    }

    public final void slideIn() {
    }

    public final void slideOut() {
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    /**
     * Removes all children, then clears the image and sprite references.
     */
    public final void release() {
        removeAll();
        logoShine = null;
        bgO2 = null;
        titleImage = null;
        logoBigSprite = null;
        logoO2Sprite = null;
        titleSprite = null;
        bgO2 = null;
    }

    /**
     * Clears both soft key labels when a soft key bar exists.
     */
    public final void setSoftKeyLabels() {
        if (AppController.getSoftKeyBar() != null) {
            AppController.getSoftKeyBar().setRightLabel(null);
            AppController.getSoftKeyBar().setLeftLabel(null);
        }
    }

    protected final void paintContent(Graphics g) {
        switch (phase) {
            case 0:
                paintChildren(g);
                frameCount++;
                // Example: with a 100-wide logo, shineX runs -59, -44 … 151, which is 15 frames.
                // At 166 it is no longer below 160, so the shine image is dropped.
                if (shineX < logoBig.getWidth() + shineMargin) {
                    g.drawImage(ImageEffects.fadeEdges(logoShine, shineX, shineMargin), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
                    shineX += shineStep;
                } else {
                    logoShine = null;
                }
                // Phase 0 ends on frame count alone, whether or not the shine has finished.
                // frameCount is reset here so that phase 2 counts its own phaseFrames.
                if (frameCount >= phaseFrames) {
                    frameCount = 0;
                    logoShine = null;
                    logoBigTween = new Tween(1, 2);
                    logoBigTween.start(logoBigSprite.originX, logoBigSprite.originY, logoBigSprite.originX - width, logoBigSprite.originY, slideOutSpeed, 0.0f, 0.0f);
                    logoBigSprite.animator = logoBigTween;
                    phase = 2;
                    logoO2Tween = new Tween(1, 2);
                    logoO2Tween.start(logoO2Sprite.originX, logoO2Sprite.originY, logoO2Sprite.originX - width, logoO2Sprite.originY, slideOutSpeed, 0.0f, 0.0f);
                    logoO2Sprite.animator = logoO2Tween;
                    titleTween = new Tween(1, 2);
                    // The title keeps its x and tweens down to y = height, just below the visible
                    // area.
                    titleTween.start(((Widget) titleSprite).originX, ((Widget) titleSprite).originY, ((Widget) titleSprite).originX, height, slideOutSpeed, 0.0f, 0.0f);
                    titleSprite.animator = titleTween;
                    break;
                }
                break;
            case 1:
            default:
                paintChildren(g);
                break;
            case 2:
                frameCount++;
                // The background is drawn before paintChildren, so the moving sprites appear on
                // top of it.
                g.drawImage(bgO2, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (frameCount >= phaseFrames) {
                    // Phase 3 falls to the default branch, which only paints children. That keeps
                    // this second slide from being started again on later frames.
                    phase = 3;
                    logoO2Tween = new Tween(1, 2);
                    logoO2Tween.start(logoO2Sprite.originX, logoO2Sprite.originY, logoO2Sprite.originX - width, logoO2Sprite.originY, slideOutSpeed, 0.0f, 0.0f);
                    logoO2Sprite.animator = logoO2Tween;
                    logoO2Tween.setListener(this);
                    // The first logo was slid off to the left when phase 0 ended and is now taken
                    // out of the child list.
                    remove(logoBigSprite);
                }
                paintChildren(g);
                break;
        }
    }

    public final boolean handleKey(int keyCode) {
        return false;
    }

    public final boolean handleKeyRelease(int keyCode) {
        return false;
    }

    public final boolean handleKeyRepeat(int keyCode) {
        return false;
    }

    /**
     * The only tween given this screen as listener is the final slide of the second logo, so event
     * 4 marks the end of the splash.
     */
    public final void onTransitionComplete(Tween progress) {
        if (listener != null) {
            listener.onItemEvent(this, 4, null, 0);
        }
    }
}
