package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.StandInServer;

public class CatalogueUpdateTest {

    @Test
    public void mainMenuUpdateReplacesTheStoredCatalogueWithTheServersAndReturnsToTheMenu() throws Exception {
        StandIn run = StandIn.start(StandInServer.UNPAID);
        assertEquals("{1=Starter}", StandIn.storedTitles().toString());
        // The start-up update prompt is declined so that only the menu update changes the store.
        run.app.declineUpdate();
        run.updateFromMenu();

        assertEquals("{1=Starter, 101=Rock Drop, 102=Block Stack, 103=Tile Swap, 104=Kick Off}",
                StandIn.storedTitles().toString());
        assertEquals(run.base + "buy?g=1&ModelId=M1&DeliveryOption=1&OdpId=7&Price=1.99",
                StandIn.storedGame(1).getPurchaseUrl());
        assertEquals("{10=Arcade, 11=Puzzle, 12=Sports}", StandIn.storedCategories().toString());
        AdvertEntry advert = (AdvertEntry) RecordStores.loadAdverts().elementAt(0);
        assertEquals("the bundled advert's image is kept", "/assets/advert/1.png", advert.getImagePath());
        run.server.stop(0);
    }
}
