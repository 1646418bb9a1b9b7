/*
 * Steps one to four run in name order and share one MIDlet. Each step begins on the main menu the
 * previous step returned to. Step three leaves the MIDlet running, and step four must come last
 * because its Yes ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static unnamed.RunningMidlet.DOWN;
import static unnamed.RunningMidlet.FIRE;
import static unnamed.RunningMidlet.LEFT_SOFT;
import static unnamed.RunningMidlet.RIGHT_SOFT;
import static unnamed.RunningMidlet.UP;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Ordered steps on one running MIDlet: the options menu's Help, About and Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsMenuTest {
    /**
     * Set once in start and used by every step, since the MIDlet is started only once for the
     * class.
     */
    private static RunningMidlet app;

    @BeforeClass
    public static void start() throws Exception {
        app = RunningMidlet.start();
        app.waitForScreen(HomeScreen.class);
        app.declineUpdate();
    }

    /** Opens the options menu and picks its row: 0 Help, 1 About, 2 Exit. */
    private static void choose(int row) {
        app.press(LEFT_SOFT);
        // The two UP presses come first so that the DOWN count matches the row numbers above; for
        // Exit the keys are LEFT_SOFT, UP, UP, DOWN, DOWN, FIRE.
        app.press(UP);
        app.press(UP);
        for (int i = 0; i < row; i++) {
            app.press(DOWN);
        }
        app.press(FIRE);
    }

    @Test
    public void step1HelpOpensItsScreen() {
        choose(0);
        app.waitForScreen(OptionsScreen.class);
        app.press(RIGHT_SOFT);
        app.waitForScreen(HomeScreen.class);
    }

    @Test
    public void step2AboutOpensItsScreen() {
        choose(1);
        app.waitForScreen(MainMenuScreen.class);
        app.press(RIGHT_SOFT);
        app.waitForScreen(HomeScreen.class);
    }

    @Test
    public void step3ExitAnsweredNoKeepsTheMidlet() {
        // The dialog stack is read once here and then polled by both waits.
        final PromptStack dialogs = AppController.getDialogs();
        choose(2);
        app.waitFor("exit prompt", () -> dialogs.isDialogOpen());
        // RIGHT_SOFT answers No, and waiting for the stack to hold no child makes sure the prompt
        // has slid away before destroyed is checked.
        app.press(RIGHT_SOFT);
        app.waitFor("exit prompt closed", () -> dialogs.getChildCount() == 0);
        assertFalse(app.destroyed);
    }

    @Test
    public void step4ExitAnsweredYesDestroysIt() {
        final PromptStack dialogs = AppController.getDialogs();
        choose(2);
        app.waitFor("exit prompt", () -> dialogs.isDialogOpen());
        // LEFT_SOFT answers Yes; the proxy installed by RunningMidlet.start sets destroyed when
        // the MIDlet calls notifyDestroyed, instead of passing that call to the emulator.
        app.press(LEFT_SOFT);
        app.waitFor("MIDlet destroyed", () -> app.destroyed);
    }
}
