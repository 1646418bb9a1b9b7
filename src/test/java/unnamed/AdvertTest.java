package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.RunningMidlet.FIRE;
import static unnamed.RunningMidlet.RIGHT_SOFT;
import static unnamed.RunningMidlet.UP;

import org.junit.Test;

public class AdvertTest {

    @Test
    public void anEaodpAdvertOpensItsGameAndAWebAdvertGoesToThePlatform() throws Exception {
        final RunningMidlet app = RunningMidlet.start("EAODP-UpdateLocalPath: /test-catalogue.xml");
        app.waitForScreen(HomeScreen.class);
        app.declineUpdate();

        app.press(UP); // from the main menu up to the advert: the store lists the last, eaodp://2, first
        app.press(FIRE);
        assertEquals("Rocket", Screens.detailTitle(app));
        assertEquals(0, app.platformRequests.size());

        app.press(RIGHT_SOFT); // leaving the detail shows the next advert
        app.waitForScreen(HomeScreen.class);
        app.press(UP);
        app.press(FIRE);
        app.waitFor("platform request", () -> app.platformRequests.size() == 1);
        assertEquals("http://127.0.0.1:8080/promo", app.platformRequests.get(0));
    }
}
