package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.StandInServer;

public class UnpaidPurchaseTest {

    @Test
    public void purchaseAnsweredUnpaidShowsInsufficientFundsAndStoresNothing() throws Exception {
        StandIn run = StandIn.start(StandInServer.UNPAID);
        run.acceptUpdate();
        run.waitForUpdate();
        run.openGameList();

        run.app.press(RunningMidlet.FIRE); // Buy Now
        run.app.waitForPromptShown("price prompt");
        run.app.press(RunningMidlet.LEFT_SOFT); // Yes
        run.app.waitFor("insufficient funds", () -> AppStrings.getString(405).equals(StandIn.prompt()));
        assertEquals(0, RecordStores.loadBoughtGames().size());
        run.server.stop(0);
    }
}
