package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Advert strip across the top of the screen, above the screens' menuTop of 66. It shows the
 * current advert image centred and keeps the advert's link; while the link actions are shown it
 * draws a focus border and the "Follow advert" hint.
 */
public final class ArtPanel extends Widget {
    private Image image;
    private String linkUrl;
    private Image hintImage;
    private boolean actionsShown;

    public ArtPanel() {
        super(1, false, 0, 0, AppHost.getScreenWidth(), 66);
    }

    /**
     * A null url leaves the panel without a link, so link mode is not entered.
     */
    public final void setArt(Image image, String url) {
        this.image = image;
        this.linkUrl = url;
    }

    public final String getLinkUrl() {
        return this.linkUrl;
    }

    public final void showActions() {
        if (hintImage == null) {
            hintImage = AppStrings.renderTextImage(AppStrings.getString(1003), width, 0, 8, 1, Colors.textColor);
        }
        actionsShown = true;
    }

    public final void hideActions() {
        actionsShown = false;
    }

    protected final void paintContent(Graphics g) {
        if (image != null) {
            g.drawImage(image, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (actionsShown) {
            if (hintImage != null) {
                g.drawImage(hintImage, width / 2, height - 4, Graphics.HCENTER | Graphics.BOTTOM);
            }
            // Three rectangles, each inset 1px from the last, form a 3px border.
            for (int i = 0; i < 3; i++) {
                g.setColor(0xEEEEEE);
                g.drawRect(i, i, width - 1 - (i << 1), height - 1 - (i << 1));
            }
        }
    }

    protected final boolean shouldRepaint() {
        return false;
    }
}
