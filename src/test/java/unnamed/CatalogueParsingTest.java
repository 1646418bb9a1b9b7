/*
 * Starts the midlet once with a local catalogue path and then only reads back what the parse
 * stored: titles, category membership, purchase fields and descriptions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalogue rules, on a first run that parses src/test/resources/parsing-catalogue.xml as the
 * bundled catalogue (the same parse a remote update runs).
 */
public class CatalogueParsingTest {

    /**
     * Runs once for the class, so every test sees the records from this one start-up.
     */
    @BeforeClass
    public static void parseOnFirstRun() throws Exception {
        RunningMidlet.start("EAODP-UpdateLocalPath: /parsing-catalogue.xml").waitForScreen(HomeScreen.class);
    }

    @Test
    public void aGameJoinsOnlyTheGroupsParsedBeforeIt() {
        assertEquals("{1=First, 2=Second}", StandIn.storedTitles().toString());
        assertEquals("[First, Second]", titles(RecordStores.loadGamesInCategory(1)));
        assertEquals("[Second]", titles(RecordStores.loadGamesInCategory(2))); // Late follows First
        assertEquals("[First]", titles(RecordStores.loadGamesInSuperCategory(5)));
    }

    @Test
    public void gameImagesAndPurchaseAttributesAreReadByPosition() {
        GameInfo first = StandIn.storedGame(1);
        assertEquals("/assets/games/1/", first.getPath());
        assertEquals("Get", first.getPurchaseLabel());
        assertEquals("0.50", first.getPrice());
        // The URL ends with Price= and the price from the third Purchase attribute, 0.50 here.
        assertEquals("http://127.0.0.1:1/buy?g=1&ModelId=T9&DeliveryOption=1&OdpId=3&Price=0.50", first.getPurchaseUrl());
        GameInfo second = StandIn.storedGame(2); // no third Purchase attribute: the price stays unset
        assertEquals("Free", second.getPurchaseLabel());
        // With the price unset, the URL ends in an empty Price=.
        assertEquals("http://127.0.0.1:1/buy?g=2&ModelId=T9&DeliveryOption=1&OdpId=3&Price=", second.getPurchaseUrl());
    }

    @Test
    public void unknownElementsAreSkippedWithTheirContent() {
        assertEquals("{1=Early, 2=Late}", StandIn.storedCategories().toString()); // Promo is not a group
        GameInfo first = StandIn.storedGame(1); // Rating sits between Title and ShortDescription
        // Joined into one string so a single assertion checks all three fields and their order.
        assertEquals("First / Short one / Long one", first.getTitle() + " / " + first.getShortDescription() + " / " + first.getLongDescription());
    }

    private static String titles(Vector games) {
        // Builds the same form as List.toString: a separator is added only once the builder holds
        // more than the opening bracket, so First and Second give [First, Second] and an empty
        // Vector gives [].
        StringBuilder titles = new StringBuilder("[");
        for (Object game : games) {
            titles.append(titles.length() > 1 ? ", " : "").append(((GameInfo) game).getTitle());
        }
        return titles.append(']').toString();
    }
}
