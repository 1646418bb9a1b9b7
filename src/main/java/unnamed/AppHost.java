/*
 * Static host that owns the single canvas and the MIDlet reference. init must run before any other
 * call, since it creates the canvas and starts the game loop that the size, screen, key and buffer
 * methods rely on.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AppHost {
    private static boolean started;
    private static MIDlet midlet;
    private static MainCanvas canvas;

    public static void init(MIDlet midlet) {
        AppHost.midlet = midlet;
        started = true;
        Platform.setup(midlet);
        canvas = new MainCanvas(midlet, 0, 0);
        GameLoopThread.startLoop();
    }

    public static int getScreenWidth() {
        return canvas.getWidth();
    }

    public static int getScreenHeight() {
        return canvas.getHeight();
    }

    public static Display getDisplay() {
        return Display.getDisplay(midlet);
    }

    /**
     * Switching to the scene already shown does nothing. Otherwise the loop delay takes the
     * scene's frame rate, the canvas is shown and the scene installed, and a scene whose blink is
     * on has it toggled off.
     */
    public static void setScreen(Scene scene) {
        if (MainCanvas.getScreen(canvas) == scene) {
            return;
        }
        GameLoopThread.setDelay(scene.getFrameRate());
        MainCanvas.makeCurrent(canvas);
        MainCanvas.setScreen(canvas, scene);
        if (scene.isBlinkOn()) {
            scene.toggleBlink();
        }
    }

    public static Scene getScreen() {
        return MainCanvas.getScreen(canvas);
    }

    /**
     * getGameAction rejects key codes it cannot map with IllegalArgumentException, in which case
     * the raw key code is returned unchanged.
     */
    public static int toGameAction(int keyCode) {
        try {
            return canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return keyCode;
        }
    }

    public static Image getCanvasImage() {
        return canvas.buffer;
    }

    public static Graphics getCanvasGraphics() {
        return canvas.bufferGraphics;
    }

    public static void flushCanvas() {
        MainCanvas.refresh(canvas);
    }

    static boolean isStarted() {
        return started;
    }
}
