/*
 * Buys the first game against a server in UNPAID mode and checks that the prompt with string 405
 * appears while the bought-games store stays empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.StandInServer;

public class UnpaidPurchaseTest {

    @Test
    public void purchaseAnsweredUnpaidShowsInsufficientFundsAndStoresNothing() throws Exception {
        StandIn run = StandIn.start(StandInServer.UNPAID);
        // buyFirstGame runs an update from this server first, so the game it buys comes from this
        // server's catalogue.
        run.buyFirstGame();
        run.app.waitFor("insufficient funds", () -> AppStrings.getString(405).equals(StandIn.prompt()));
        assertEquals(0, RecordStores.loadBoughtGames().size());
        run.server.stop(0);
    }
}
