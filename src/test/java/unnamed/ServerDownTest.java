/*
 * Starts a local server only to claim a port, stops it, and points the MIDlet at that address.
 * Accepting the update must then show the prompt with string 89 and return to a new main menu,
 * while the stored catalogue still holds only Starter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

public class ServerDownTest {

    @Test
    public void updateWithTheServerStoppedShowsTheConnectionErrorAndKeepsTheCatalogue() throws Exception {
        HttpServer server = StandInServer.start(0, Paths.get("stubs/data"), StandInServer.UNPAID);
        server.stop(0);
        final StandIn run = StandIn.midletFor(server);
        run.acceptUpdate();
        run.app.waitFor("connection error", () -> AppStrings.getString(89).equals(StandIn.prompt()));
        // A different HomeScreen instance than menuBefore shows that the app rebuilt the main menu
        // after the failed update.
        run.app.waitFor("main menu", () -> run.app.screen() instanceof HomeScreen && run.app.screen() != run.menuBefore);
        assertEquals("{1=Starter}", StandIn.storedTitles().toString());
    }
}
