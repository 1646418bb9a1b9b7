/*
 * Records the first stored game as bought with a download URL, opens My Games from the main menu,
 * and checks that the list shows it and that Download hands that exact URL to the platform.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class BoughtGamesTest {

    @Test
    public void myGamesListsTheBoughtGameAndDownloadsItAgain() throws Exception {
        final RunningMidlet app = RunningMidlet.start();
        app.waitForScreen(HomeScreen.class);
        app.declineUpdate();
        String url = "http://127.0.0.1:1/dl/1.jad";
        // Saved after the home screen is up and before My Games is opened, so the list reads it.
        RecordStores.saveBoughtGame((GameInfo) RecordStores.loadGames().elementAt(0), url);

        final CarouselScreen rows = (CarouselScreen) RunningMidlet.field(app.screen(), "menuList");
        app.press(RunningMidlet.RIGHT); // Games -> Update -> News -> My Games
        app.press(RunningMidlet.RIGHT);
        app.press(RunningMidlet.RIGHT);
        app.waitFor("My Games selected", () -> rows.getSelectedItemId() == -4);
        app.press(RunningMidlet.FIRE);
        Screens.waitForList(app);
        ListView list = (ListView) RunningMidlet.field(app.screen(), "list");
        assertEquals(2, list.getItemCount()); // header and one row
        assertEquals("Starter", ((ItemRow) list.getItem(1)).getData().getTitle());

        app.press(RunningMidlet.FIRE); // Download
        app.waitFor("platform request", () -> !app.platformRequests.isEmpty());
        // The platform requests must hold the stored URL exactly once.
        assertEquals(Arrays.asList(url), app.platformRequests);
    }
}
