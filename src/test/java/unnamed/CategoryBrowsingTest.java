/*
 * Walks the main menu, category carousel, game list and game detail on a local catalogue, then
 * backs out with the right soft key to the list and to the home screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.RunningMidlet.DOWN;
import static unnamed.RunningMidlet.FIRE;
import static unnamed.RunningMidlet.LEFT;
import static unnamed.RunningMidlet.RIGHT;
import static unnamed.RunningMidlet.RIGHT_SOFT;

import org.junit.Test;

public class CategoryBrowsingTest {

    @Test
    public void mainMenuGamesCategoryMoreInfoDetailThenBackToTheListAndTheMenu() throws Exception {
        final RunningMidlet app = RunningMidlet.start("EAODP-UpdateLocalPath: /test-catalogue.xml");
        app.waitForScreen(HomeScreen.class);
        app.declineUpdate();

        // Moving right then left checks that the menu steps both ways and ends back on Games
        // before it is opened.
        app.press(RIGHT);
        app.waitFor("Update selected", () -> "Update".equals(Screens.menuTitle(app)));
        app.press(LEFT);
        app.waitFor("Games selected", () -> "Games".equals(Screens.menuTitle(app)));

        app.press(FIRE);
        final Carousel categories = (Carousel) RunningMidlet.field(app.screen(), "pager");
        app.waitFor("categories shown", () -> categories.getState() == 1);
        app.press(RIGHT); // the store lists Puzzle (Rocket) first, then Arcade
        app.press(FIRE);
        Screens.waitForList(app);
        assertEquals("[Starter, Rocket]", Screens.games(app).toString());

        app.press(DOWN);
        app.press(RIGHT); // Buy Now -> More Info
        app.press(FIRE);
        assertEquals("Rocket", Screens.detailTitle(app));

        // Each right soft press goes back one level: from the detail to the list, then from the
        // list to the home screen.
        app.press(RIGHT_SOFT);
        Screens.waitForList(app);
        assertEquals("[Starter, Rocket]", Screens.games(app).toString());
        app.press(RIGHT_SOFT);
        app.waitForScreen(HomeScreen.class);
    }
}
