/*
 * Starts the MIDlet on a local test catalogue and declines the update offer. It then checks that
 * choosing a main-menu category holding one game opens that game's detail screen, while a category
 * holding more opens a game list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.RunningMidlet.FIRE;
import static unnamed.RunningMidlet.LEFT;
import static unnamed.RunningMidlet.RIGHT;
import static unnamed.RunningMidlet.RIGHT_SOFT;

import org.junit.Test;

public class FeaturedCategoryTest {

    @Test
    public void aFeaturedCategoryWithOneGameOpensItsDetailAndOneWithMoreOpensItsList() throws Exception {
        // The descriptor property points the local update at /test-catalogue.xml, the catalogue
        // whose Hot and Top entries the assertions below expect.
        final RunningMidlet app = RunningMidlet.start("EAODP-UpdateLocalPath: /test-catalogue.xml");
        app.waitForScreen(HomeScreen.class);
        app.declineUpdate();

        app.press(LEFT);
        app.press(LEFT);
        // Waiting on the menu's title, not sleeping, makes sure FIRE only lands once the two LEFT
        // presses have moved the selection to Hot.
        app.waitFor("Hot selected", () -> "Hot".equals(Screens.menuTitle(app)));
        app.press(FIRE);
        assertEquals("Starter", Screens.detailTitle(app));

        // RIGHT_SOFT leaves the detail screen, and the main menu must be current again before
        // RIGHT can move its selection.
        app.press(RIGHT_SOFT);
        app.waitForScreen(HomeScreen.class);
        app.press(RIGHT);
        app.waitFor("Top selected", () -> "Top".equals(Screens.menuTitle(app)));
        app.press(FIRE);
        // The list must finish sliding in before its rows are read; row 0 is the header, so only
        // the two game rows appear.
        Screens.waitForList(app);
        assertEquals("[Starter, Rocket]", Screens.games(app).toString());
    }
}
