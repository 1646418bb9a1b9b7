/*
 * Full-screen menu page that shows a rendered title and the texts of string ids 140 to 154 as
 * images in a scrolling list. It slides in from the right edge and out again with a Tween, and
 * reports slide completion and the right soft key to its listener as item events.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends BaseScreen implements TransitionListener {
    private Tween slideAnimation;
    private ScrollableList menuList;
    private Image headerImage;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    private int menuHeight;
    private int menuWidth;
    private int itemGap = 15;

    /**
     * With the defaults of top 66, bottom 24 and side 4, a 240 by 320 screen gives a menu area 232
     * wide and 230 high. The screen starts one width to the right, off screen, until slideIn moves
     * it.
     */
    public MainMenuScreen() {
        this.menuHeight = this.height - this.menuTop - this.bottomMargin;
        this.menuWidth = this.width - (this.sideMargin << 1);
        super.originX = this.width;
        // The header image is also stored in the shared Theme.background, which release clears
        // again.
        Theme.background = ImageEffects.createFilledImage(
                this.width, 40, Colors.fillType, 0);
        this.headerImage = Theme.background;
        this.menuList = new ScrollableList(
                this.sideMargin, this.menuTop,
                this.width - (this.sideMargin << 1),
                this.height - this.menuTop - this.bottomMargin);
        this.menuList.addLabel(this.itemGap);
        this.menuList.addImage(AppStrings.renderTextImage(
                AppStrings.getString(11),
                this.menuList.getInnerWidth(),
                0, 16, 0, Colors.textColor));

        // Absent strings are skipped, and each present one gets a gap row before it. Text with
        // line breaks is split so each line becomes its own image, e.g. "A\nB" yields rows "A" and
        // "B".
        for (int textId = 140; textId <= 154; ++textId) {
            String text;
            if ((text = AppStrings.getString(textId)) != null) {
                this.menuList.addLabel(this.itemGap);
                if (text.indexOf("\n") == -1) {
                    this.menuList.addImage(AppStrings.renderTextImage(
                            text,
                            this.menuList.getInnerWidth(),
                            0, 8, 0, Colors.textColor));
                } else {
                    Vector lines = new Vector();
                    int newlineIndex = text.indexOf("\n");

                    while (newlineIndex != -1) {
                        System.out.println(text.substring(0, newlineIndex));
                        lines.addElement(text.substring(0, newlineIndex));
                        int nextNewlineIndex = (text = text.substring(newlineIndex + 1)).indexOf("\n");
                        newlineIndex = nextNewlineIndex;
                    }

                    lines.addElement(text);

                    for (int index = 0; index < lines.size(); ++index) {
                        this.menuList.addImage(AppStrings.renderTextImage(
                                (String) lines.elementAt(index),
                                this.menuList.getInnerWidth(),
                                0, 8, 0, Colors.textColor));
                    }
                }
            }
        }

        this.menuList.setHighlight(1);
        this.add(this.menuList);
    }

    /**
     * Paints only inside the menu area: the clip is narrowed before the background and children
     * are drawn, then restored afterwards so later painting is not cut off.
     */
    protected final void paintContent(Graphics graphics) {
        this.savedClipX = graphics.getClipX();
        this.savedClipY = graphics.getClipY();
        this.savedClipWidth = graphics.getClipWidth();
        this.savedClipHeight = graphics.getClipHeight();
        graphics.clipRect(this.sideMargin, this.menuTop, this.menuWidth, this.menuHeight);
        Theme.tileVertically(this.headerImage, graphics, this.height, 0, 0);
        this.paintChildren(graphics);
        graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }

    /**
     * Installing the tween as the animator lets Widget.tick move originX toward 0 each frame, and
     * the listener is told when the tween ends.
     */
    public final void slideIn() {
        this.slideAnimation = new Tween(1, 2);
        this.slideAnimation.start(super.originX, this.originY, 0, this.originY, this.slideInSpeed, 0.0F, 0.0F);
        this.animator = this.slideAnimation;
        this.slideAnimation.setListener(this);
    }

    /**
     * The mirror of slideIn, moving from the current x to one screen width, off to the right.
     */
    public final void slideOut() {
        this.slideAnimation = new Tween(1, 2);
        this.slideAnimation.start(super.originX, this.originY, this.width, this.originY, this.slideOutSpeed, 0.0F, 0.0F);
        this.animator = this.slideAnimation;
        this.slideAnimation.setListener(this);
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    /**
     * The right soft key raises item event 53248 and is always consumed. Up and down go to the
     * list, and other keys are left unhandled.
     */
    public final boolean handleKey(int keyCode) {
        if (keyCode == Colors.rightSoftKey()) {
            if (this.listener != null) {
                this.listener.onItemEvent(this, 53248, null, 0);
            }

            return true;
        } else if (Scene.mapKeyCode(keyCode) != Canvas.UP && Scene.mapKeyCode(keyCode) != Canvas.DOWN) {
            return false;
        } else {
            return this.menuList.handleKey(keyCode);
        }
    }

    public final boolean handleKeyRelease(int keyCode) {
        return false;
    }

    public final boolean handleKeyRepeat(int keyCode) {
        return false;
    }

    public final void release() {
        this.removeAll();
        Theme.background = null;
        this.menuList = null;
        this.slideAnimation = null;
    }

    /**
     * Ending at x 0 means the slide-in finished and raises event 3. Any other end position, as
     * after slideOut, raises event 4.
     */
    public final void onTransitionComplete(Tween transition) {
        if (transition == this.slideAnimation) {
            if (super.originX == 0) {
                if (this.listener != null) {
                    this.listener.onItemEvent(this, 3, null, 0);
                }
            } else if (this.listener != null) {
                this.listener.onItemEvent(this, 4, null, 0);
            }
        }
    }
}
