package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/**
 * Test helper: the stand-in server on a free loopback port and the MIDlet started with its
 * catalogue and news URLs pointing there.
 */
final class StandIn {
    final HttpServer server;
    final RunningMidlet app;
    /** "http://127.0.0.1:port/". */
    final String base;
    /** The main menu shown when the last update was started. */
    Object menuBefore;

    private StandIn(HttpServer server, RunningMidlet app, String base) {
        this.server = server;
        this.app = app;
        this.base = base;
    }

    static StandIn start(StandInServer.Billing billing) throws IOException {
        HttpServer server = StandInServer.start(0, Paths.get("stubs/data"), billing);
        return midletFor(server);
    }

    /** The MIDlet pointed at this server's port (the server may be stopped), at its first menu. */
    static StandIn midletFor(HttpServer server) throws IOException {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        RunningMidlet app = RunningMidlet.start("EAODP-UpdateRemoteURL: " + base + "catalogue",
                "EAODP-NewsURL: " + base + "news");
        app.waitForScreen(HomeScreen.class);
        app.waitForPromptShown("update prompt");
        return new StandIn(server, app, base);
    }

    /** Yes on the first menu visit's "update now?" prompt. */
    void acceptUpdate() {
        menuBefore = app.screen();
        app.press(RunningMidlet.LEFT_SOFT);
    }

    /**
     * Waits for a main menu other than the one the update started from, built (the frame loop
     * builds screens on its own thread; keys must wait for it) and with no request left.
     */
    void waitForUpdate() {
        app.waitFor("main menu after the update", () -> app.screen() instanceof HomeScreen
                && app.screen() != menuBefore && state("activeState") == 1 && NetworkWorker.isIdle());
    }

    /** Main menu Update, then waits for the main menu it returns to. */
    void updateFromMenu() {
        final CarouselScreen rows = (CarouselScreen) RunningMidlet.field(app.screen(), "menuList");
        app.press(RunningMidlet.RIGHT);
        app.waitFor("Update selected", () -> rows.getSelectedItemId() == -2);
        menuBefore = app.screen();
        app.press(RunningMidlet.FIRE);
        waitForUpdate();
    }

    /** The message of the open prompt on top, or null when no prompt is open. */
    static String prompt() {
        PromptStack dialogs = AppController.getDialogs();
        int top = ((Integer) RunningMidlet.field(dialogs, "currentIndex")).intValue();
        return top < 0 ? null : (String) RunningMidlet.field(dialogs.getChild(top), "secondaryText");
    }

    /** Main menu Games, then the first category shown: its game list. */
    void openGameList() {
        app.press(RunningMidlet.FIRE);
        final Carousel categories = (Carousel) RunningMidlet.field(app.screen(), "pager");
        app.waitFor("categories shown", () -> categories.getState() == 1);
        app.press(RunningMidlet.FIRE);
        Screens.waitForList(app);
    }

    /** After an update from this server: Games, the first category, Buy Now on its first game, Yes. */
    void buyFirstGame() {
        acceptUpdate();
        waitForUpdate();
        openGameList();
        app.press(RunningMidlet.FIRE); // Buy Now
        app.waitForPromptShown("price prompt");
        app.press(RunningMidlet.LEFT_SOFT); // Yes
    }

    /** Stored game titles by game id (the store's enumeration order is not fixed). */
    static Map<Integer, String> storedTitles() {
        Map<Integer, String> titles = new TreeMap<Integer, String>();
        for (Object game : RecordStores.loadGames()) {
            titles.put(((GameInfo) game).getId(), ((GameInfo) game).getTitle());
        }
        return titles;
    }

    static GameInfo storedGame(int id) {
        for (Object game : RecordStores.loadGames()) {
            if (((GameInfo) game).getId() == id) {
                return (GameInfo) game;
            }
        }
        throw new AssertionError("no stored game " + id);
    }

    /** Stored category names by category id (categories without games are not loaded). */
    static Map<Integer, String> storedCategories() {
        Map<Integer, String> categories = new TreeMap<Integer, String>();
        for (Object category : RecordStores.loadCategories()) {
            categories.put(((Category) category).getCategoryId(), ((Category) category).getName());
        }
        return categories;
    }

    private static int state(String name) {
        try {
            Field f = AppController.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
