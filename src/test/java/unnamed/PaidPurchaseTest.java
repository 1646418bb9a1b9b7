/*
 * Buys the first game from a local server whose billing answer builds a download URL per game. It
 * checks that the bought game is stored with that URL and that OK on the prompt with string 84
 * hands the URL to platformRequest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class PaidPurchaseTest {

    @Test
    public void purchaseAnsweredPaidStoresTheGameAndHandsItsDownloadUrlToThePlatform() throws Exception {
        final String[] base = new String[1];
        // The server's port is unknown until it starts, so the billing lambda reads the base URL
        // through this array, filled in on the next line.
        StandIn run = StandIn.start(game -> base[0] + "dl/" + game + ".jad");
        base[0] = run.base;
        run.buyFirstGame();
        run.app.waitFor("download offer", () -> AppStrings.getString(84).equals(StandIn.prompt()));
        run.app.waitForPromptShown("download offer slid in");
        Vector bought = RecordStores.loadBoughtGames();
        assertEquals(1, bought.size());
        GameInfo game = (GameInfo) bought.elementAt(0);
        String url = run.base + "dl/" + game.getId() + ".jad";
        assertEquals(url, game.getDownloadUrl());

        run.app.press(RunningMidlet.FIRE); // OK
        run.app.waitFor("platform request", () -> !run.app.platformRequests.isEmpty());
        // The proxy records every platformRequest, so exactly this one URL must have been sent.
        assertEquals(Arrays.asList(url), run.app.platformRequests);
        run.server.stop(0);
    }
}
