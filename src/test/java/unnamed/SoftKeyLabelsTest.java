/*
 * Compares each soft key label's image, pixel for pixel, with the image AppStrings renders for the
 * expected text. The comparison runs on the main menu, on the categories screen and on the options
 * menu. Each check is polled through waitFor, so a label drawn a few frames after the key still
 * passes.
 */
package unnamed;

import static unnamed.RunningMidlet.FIRE;
import static unnamed.RunningMidlet.LEFT_SOFT;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SoftKeyLabelsTest {

    @Test
    public void theLabelsFollowTheMainMenuItsCategoriesAndTheOptionsMenu() throws Exception {
        final RunningMidlet app = RunningMidlet.start();
        app.waitForScreen(HomeScreen.class);
        app.declineUpdate();
        app.waitFor("Menu / Exit on the main menu", () -> shows("Menu", "Exit"));

        // FIRE on the main menu's first selection opens Games, whose category screen shows Back on
        // the right.
        app.press(FIRE); // Games
        app.waitFor("Menu / Back on the categories", () -> shows("Menu", "Back"));

        app.press(LEFT_SOFT);
        app.waitFor("Select / Close on the options menu", () -> shows("Select", "Close"));
    }

    /** True when the soft key bar's labels are these texts, as the bar renders them. */
    private static boolean shows(String left, String right) {
        return label("leftLabel", left) && label("rightLabel", right);
    }

    private static boolean label(String side, String text) {
        // side is the soft key bar's field name, either leftLabel or rightLabel.
        Widget label = (Widget) RunningMidlet.field(AppController.getSoftKeyBar(), side);
        Image shown = (Image) RunningMidlet.field(label, "image");
        // The expected image is rendered at the label's own width, so a different text, width or
        // colour gives different pixel arrays.
        Image expected = AppStrings.renderTextImage(text, label.getWidth(), 0, 8, 1, Colors.textColor);
        // A label whose image is still null counts as no match, so the wait keeps polling.
        return shown != null && Arrays.equals(pixels(shown), pixels(expected));
    }

    private static int[] pixels(Image image) {
        // The scan length equals the width, so the array holds one ARGB int per pixel, row after
        // row.
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return argb;
    }
}
