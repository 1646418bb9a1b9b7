package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Test helper: reads what the running MIDlet's current screen shows. */
final class Screens {

    /** The main menu's selected entry. */
    static String menuTitle(RunningMidlet app) {
        Object menu = app.screen();
        return (String) ((Vector) RunningMidlet.field(menu, "titles"))
                .elementAt(((Integer) RunningMidlet.field(menu, "selectedIndex")).intValue());
    }

    /** Waits for a game list that has finished sliding in and takes keys. */
    static void waitForList(final RunningMidlet app) {
        app.waitForScreen(ItemListScreen.class);
        app.waitFor("list slid in", () -> ((Integer) RunningMidlet.field(app.screen(), "state")) == 2);
    }

    /** The title of each game row of the list (row 0 is the header). */
    static List<String> games(RunningMidlet app) {
        ListView list = (ListView) RunningMidlet.field(app.screen(), "list");
        List<String> titles = new ArrayList<String>();
        for (int i = 1; i < list.getItemCount(); i++) {
            titles.add(((ItemRow) list.getItem(i)).getData().getTitle());
        }
        return titles;
    }

    /** Waits for a game's detail screen and returns the game's title. */
    static String detailTitle(RunningMidlet app) {
        app.waitForScreen(DetailScreen.class);
        return ((GameInfo) RunningMidlet.field(app.screen(), "detail")).getTitle();
    }
}
