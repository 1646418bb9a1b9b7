/*
 * Checks the first launch. The splash screen must be current right after start, and the main menu
 * must follow within 20 seconds. By then the record stores must hold one game titled Starter and a
 * theme store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstRunShowsTheSplashLoadsTheBundledCatalogueAndReachesTheMainMenu() throws Exception {
        RunningMidlet app = RunningMidlet.start();
        // Checked before any wait, so the splash must already be the current screen when
        // RunningMidlet.start returns.
        assertTrue(app.screen() instanceof LogoSplashScreen);
        app.waitForScreen(HomeScreen.class);
        Vector games = RecordStores.loadGames();
        assertEquals(1, games.size());
        assertEquals("Starter", ((GameInfo) games.elementAt(0)).getTitle());
        assertTrue(RecordStores.hasThemeStore());
    }
}
