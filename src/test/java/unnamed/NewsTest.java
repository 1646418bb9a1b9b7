/*
 * Runs the MIDlet against a local HTTP server in UNPAID mode and opens the main menu entry the
 * wait names News. It checks that the list shows the feed's three items, each with an image, in
 * order. Choosing one must record it as the controller's selectedNewsItem. Private fields are read
 * through RunningMidlet.field, so renaming menuList, state, items, menu or selectedNewsItem breaks
 * this test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import standin.StandInServer;

public class NewsTest {

    @Test
    public void newsListShowsTheFeedsItemsAndOpensOne() throws Exception {
        // StandIn.start already waits for the main menu and a fully shown update prompt, so
        // declineUpdate can answer straight away.
        final StandIn run = StandIn.start(StandInServer.UNPAID);
        run.app.declineUpdate();

        // The carousel is read once before the presses so that the wait polls the same object; the
        // wait expects the selected id to reach -3.
        final CarouselScreen rows = (CarouselScreen) RunningMidlet.field(run.app.screen(), "menuList");
        run.app.press(RunningMidlet.RIGHT);
        run.app.press(RunningMidlet.RIGHT);
        run.app.waitFor("News selected", () -> rows.getSelectedItemId() == -3);
        run.app.press(RunningMidlet.FIRE);
        run.app.waitForScreen(MenuScreen.class);
        // Reading items or sending keys before state reaches 2, the value the wait calls slid in,
        // could meet a list that is still being built.
        run.app.waitFor("news slid in", () -> ((Integer) RunningMidlet.field(run.app.screen(), "state")) == 2);

        List<String> items = new ArrayList<String>();
        // Name and description are joined per GameEntry, so one comparison checks the text and
        // order of all three items.
        for (Object item : (Vector) RunningMidlet.field(run.app.screen(), "items")) {
            items.add(((GameEntry) item).getName() + ": " + ((GameEntry) item).getDescription());
            assertNotNull(((GameEntry) item).getImage());
        }
        assertEquals("[New games this week: Three new titles are in the catalogue., "
                + "Update ready: Run Update from the menu to get the latest games., "
                + "Weekend offer: Selected puzzle games cost less until Sunday.]", items.toString());

        final ListView list = (ListView) RunningMidlet.field(run.app.screen(), "menu");
        run.app.press(RunningMidlet.DOWN);
        // One DOWN must bring the selected index to 2, and the item that FIRE then opens is the
        // second feed item, Update ready.
        run.app.waitFor("second item selected", () -> list.getSelectedIndex() == 2);
        run.app.press(RunningMidlet.FIRE);
        run.app.waitForScreen(TitleBar.class);
        assertEquals("Update ready", ((GameEntry) RunningMidlet.field(run.app.controller(), "selectedNewsItem")).getName());
        // A delay of 0 makes HttpServer.stop close at once without waiting for open exchanges.
        run.server.stop(0);
    }
}
