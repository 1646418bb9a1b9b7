package unnamed;

/**
 * Moves a point from a start to an end position over a number of advances, eased out. Progress
 * reads 0x1000 while waiting, 0x1001 while running and 4098 once finished. The advance that
 * reaches the end only places the point there; the next one finishes and notifies the listener.
 */
public class Tween {
    private int kind;
    private int mode;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int frames;
    private int step;
    private int delay;
    private float velocityX;
    private float velocityY;
    private int curX;
    private int curY;
    private int progress = 0x1000;
    private TransitionListener listener;

    public Tween(int kind, int mode) {
        this.kind = kind;
        this.mode = mode;
    }

    /**
     * vx and vy are start velocities in pixels per advance, added to the eased move; the move
     * still ends at rest on the end position.
     */
    public void start(int x0, int y0, int x1, int y1, int frames, float vx, float vy) {
        this.startX = x0;
        this.startY = y0;
        this.endX = x1;
        this.endY = y1;
        this.frames = Math.max(1, frames);
        this.velocityX = vx;
        this.velocityY = vy;
        this.step = 0;
        this.delay = 0;
        this.curX = x0;
        this.curY = y0;
        this.progress = 0x1001;
    }

    public void advance() {
        if (progress == 4098) {
            return;
        }
        if (delay > 0) {
            delay--;
            return;
        }
        progress = 0x1001;
        if (step == frames) {
            progress = 4098;
            if (listener != null) {
                listener.onTransitionComplete(this);
            }
            return;
        }
        step++;
        if (step == frames) {
            curX = endX;
            curY = endY;
        } else {
            // Quadratic ease-out plus the start velocity, which fades out by the end:
            // p(s) = p0 + (p1 - p0) * s * (2 - s) + v * frames * s * (1 - s)^2.
            float s = (float) step / frames;
            float eased = s * (2.0F - s);
            float drift = frames * s * (1.0F - s) * (1.0F - s);
            curX = startX + (int) ((endX - startX) * eased + velocityX * drift);
            curY = startY + (int) ((endY - startY) * eased + velocityY * drift);
        }
    }

    public int getCurX() {
        return curX;
    }

    public int getCurY() {
        return curY;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Option 2 (the only one used) holds the start back by the given number of advances.
     */
    public void pauseFor(int option, int frames) {
        this.delay = frames;
        this.progress = 0x1000;
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }
}
