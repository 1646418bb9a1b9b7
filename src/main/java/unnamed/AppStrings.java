/*
 * Holds the application's UI text and its text-rendering helpers. readAppProperties must run
 * first: it copies optional deployment properties into the static settings, builds the
 * id-to-string table with English defaults once, then lays entries from an optional XML
 * localization resource over it. getString looks texts up by numeric id, and replaceFirst fills in
 * placeholders. renderTextImage and splitText wrap text either with the theme's bitmap fonts or,
 * when those are off, with a system font. In the system-font path the static font is set while
 * holding a lock on the lazily created singleton, and that singleton's instance methods then
 * measure characters with that font for the wrapper.
 */
package unnamed;

import com.lanreria.ea.odp.EAMidlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

/**
 * Only static members are public; the single instance is used only as a lock and as the
 * width-measuring object handed to the text wrapper.
 */
public final class AppStrings
{
    /**
     * Created lazily by getInstance and shared by renderTextImage and splitText.
     */
    private static AppStrings instance;

    /**
     * Maps Integer ids to display strings; it stays null until the first readAppProperties call,
     * so getString before that throws NullPointerException.
     */
    private static Hashtable strings;

    /**
     * Set only when the matching property equals "true" exactly, case included; once true it is
     * never reset, and it selects the theme's bitmap fonts over the system font for rendering and
     * splitting.
     */
    private static boolean useBitmapFont = false;

    /**
     * Default update locations, replaced by readAppProperties when the matching property is
     * present.
     */
    public static String updateRemoteUrl = "http://updates.example/updatexml.aspx?o=44";

    public static String updateLocalPath = "/assets/update.xml";

    /**
     * Replaced in readAppProperties either by the configured value or by "unknown" followed by the
     * screen size.
     */
    public static String userAgent = "unknown";

    /**
     * Appended to the version text (id 141), both in the default table and in a localized one.
     */
    private static String midletVersion = "";

    /**
     * Stays null unless configured, in which case loadLocalization returns without reading
     * anything.
     */
    private static String localizationPath = null;

    /**
     * Rebuilt on each system-font render or split and read by the instance measuring methods, so
     * it reflects the style and size of the most recent such call.
     */
    private static FontBase font = null;

    public static String currencySymbol = "\u00A3";

    /**
     * Every call re-reads the properties, but the string table and localization are built only on
     * the first call because of the guard below, so a version or path set on a later call never
     * reaches the table.
     */
    public static void readAppProperties(EAMidlet midlet)
    {
        if (midlet.getAppProperty("EAODP-UpdateRemoteURL") != null)
        {
            updateRemoteUrl = midlet.getAppProperty("EAODP-UpdateRemoteURL");
        }
        if (midlet.getAppProperty("EAODP-UpdateLocalPath") != null)
        {
            updateLocalPath = midlet.getAppProperty("EAODP-UpdateLocalPath");
            System.out.println(updateLocalPath);
        }
        if (midlet.getAppProperty("EAODP-NewsURL") != null)
        {
            newsUrl = midlet.getAppProperty("EAODP-NewsURL");
        }
        if (midlet.getAppProperty("EAODP-UserAgent") != null)
        {
            userAgent = midlet.getAppProperty("EAODP-UserAgent");
        }
        else
        {
            // With no configured agent, a 240 by 320 screen yields "unknown240x320".
            userAgent = "unknown" + AppHost.getScreenWidth() + "x" + AppHost.getScreenHeight();
        }
        if (midlet.getAppProperty("EAODP-LocalizationPath") != null)
        {
            localizationPath = midlet.getAppProperty("EAODP-LocalizationPath");
        }
        if (midlet.getAppProperty("EAODP-UseBitmapFont") != null)
        {
            if (midlet.getAppProperty("EAODP-UseBitmapFont").equals("true"))
            {
                useBitmapFont = true;
            }
        }
        // Must be read before the table is built, since both the default id 141 text and the
        // localized one embed it.
        if (midlet.getAppProperty("MIDlet-Version") != null)
        {
            midletVersion = midlet.getAppProperty("MIDlet-Version");
        }

        if (strings != null)
        {
            return; // Already initialized
        }
        // Ids are sparse: 9, for example, has no entry, so getString(9) returns null unless the
        // localization supplies it.
        strings = new Hashtable();
        strings.put(new Integer(0), "Back");
        strings.put(new Integer(1), "Exit");
        strings.put(new Integer(2), "Yes");
        strings.put(new Integer(3), "No");
        strings.put(new Integer(4), "Cancel");
        strings.put(new Integer(5), "OK");
        strings.put(new Integer(6), "Menu");
        strings.put(new Integer(7), "Select");
        strings.put(new Integer(8), "Close");
        strings.put(new Integer(10), "Help");
        strings.put(new Integer(11), "About");
        strings.put(new Integer(12), "Search");
        strings.put(new Integer(13), "Exit");
        strings.put(new Integer(20), "Buy Now");
        strings.put(new Integer(21), "More Info");
        strings.put(new Integer(22), "Download");
        strings.put(new Integer(100), "Copyright 2009 Northwind Games");
        strings.put(new Integer(121), "Connecting");
        strings.put(new Integer(120), "Updating");
        strings.put(new Integer(140), "\u00A9 2009 Northwind Games Inc. All Rights Reserved. Northwind Games, Northwind and the Northwind logo are trademarks or registered trademarks of Northwind Games Inc. in the United States and/or other countries. Northwind\u2122 is a Northwind Games\u2122\u00A0 brand.");
        // Concatenated at build time, so it keeps the version read earlier in this same call.
        strings.put(new Integer(141), "Version Number: " + midletVersion);
        strings.put(new Integer(142), "Customer Care\nPhone: 08700000000\nEmail: help@northwind.example\nMon-Fri 9.00am-5.00pm");
        strings.put(new Integer(143), "Northwind Games Portal v1.0 created by Contoso Software and powered by TWUIK\u00A9.");
        strings.put(new Integer(144), "TWUIK, TWUIK logos and Fabrikam are trademarks or registered Trademarks.");
        strings.put(new Integer(145), "Contoso Software\u00A9 2009");
        strings.put(new Integer(146), "www.contoso.example");
        strings.put(new Integer(160), "Customer Care");
        strings.put(new Integer(161), "Phone: 08700000000\nEmail: help@northwind.example\nMon-Fri 9.00am-5.00pm");
        strings.put(new Integer(162), "Main Menu");
        strings.put(new Integer(163), "Use the Left and Right direction keys to navigate through the main menu. Press the Fire key to select the required menu item.");
        strings.put(new Integer(164), "Update");
        strings.put(new Integer(165), "Select the Update icon from the main menu to receive the latest games from Northwind. Note that automatic updates will occur once every week. All updates are free of charge.");
        strings.put(new Integer(166), "News");
        strings.put(new Integer(167), "Select the News icon to see news of all the latest releases and what\u2019s coming soon from Northwind Games. Use the Up and Down direction keys to navigate through the news list menu. Press the Fire key to select required item and open the main news feature. Use the Right Soft Key to go back to main news list and again to go back to the main menu.");
        strings.put(new Integer(168), "My Northwind");
        strings.put(new Integer(169), "Select the MyNorthwind icon to view a history of the games that have been purchased through the application. Press the Right Soft Key to return to the main menu.");
        strings.put(new Integer(170), "Main Menu Games");
        strings.put(new Integer(171), "Games which have particular significance such as What's Hot or Bargain Games may be shown on the main menu. Pressing the Fire key on a game icon here will take you directly to this games' info screen.");
        strings.put(new Integer(172), "Games");
        strings.put(new Integer(173), "Select the Games icon to browse all available games grouped by game genre. This lists genres such as Classics, Arcade, Adventure, and so on...");
        strings.put(new Integer(174), "Games Menu");
        strings.put(new Integer(175), "Use the Left and Right direction keys to navigate through the games menu. Press the Fire key to select the genre required. Use the Up and Down direction keys to navigate through the list of game titles and, on each game, use the Left and Right direction keys  to select between Buy and More Info.");
        strings.put(new Integer(176), "More info");
        strings.put(new Integer(177), "Press the Fire key on the More Info button to display a full screenshot and more information about the game. Press the Fire key to buy the game or the Right Soft Key to go back to the previous menu.");
        strings.put(new Integer(178), "Buying a game");
        strings.put(new Integer(179), "Press the Fire key of the Buy button to display the Fabrikam purchase screen. Press the Left Soft Key to confirm game purchase or the Right Soft Key to cancel the purchase.");
        strings.put(new Integer(180), "Downloading a Game");
        strings.put(new Integer(181), "When the game purchase is confirmed the application will connect to the server and the game download will start, just follow the on-screen instructions. Should the download be interrupted for any reason you will receive a URL, in a text message, which you should open to re-start the download.");
        strings.put(new Integer(40), "Games");
        strings.put(new Integer(60), "Check out the most popular games & puzzles");
        strings.put(new Integer(42), "Update");
        strings.put(new Integer(62), "Get free of charge update of all the most up-to-the-minute games");
        strings.put(new Integer(41), "News");
        strings.put(new Integer(61), "Live news for games and entertainment");
        strings.put(new Integer(43), "My Northwind");
        strings.put(new Integer(63), "View a list of your downloads");
        // The %s placeholder is not formatted here; replaceFirst can substitute it before display.
        strings.put(new Integer(80), "Would you like to purchase this game for %s?");
        strings.put(new Integer(81), "Sorry! Cannot find any games. Do you want to update?");
        strings.put(new Integer(82), "Exit Northwind Games Portal?");
        strings.put(new Integer(83), "The Games Portal will now close to allow download. Please re-start if you wish to view more games. No additional network charges will apply.");
        strings.put(new Integer(84), "The Games Portal will now pause to allow download. Please note:  Portal will be running in background when download ends. No additional network charges will apply.");
        strings.put(new Integer(85), "The Games Portal will now pause to allow download. You will be returned to the Portal when the download has finished. No additional network charges will apply.");
        strings.put(new Integer(86), "The application cannot connect to the internet. Please check your internet settings and try again later.");
        strings.put(new Integer(87), "The internet connection has not been established in time. Please try again later.");
        strings.put(new Integer(88), "The application has been denied access to the internet. Please check your security settings and re-start the application.");
        strings.put(new Integer(89), "Cannot connect to the internet. Please try again later.");
        strings.put(new Integer(90), "The memory on your phone is full. Please delete some files before running update again.");
        strings.put(new Integer(91), "The last games information update was over 1 week ago. Do you wish to run update now? All updates are free of charge.");
        strings.put(new Integer(92), "Please select 'Update' from the main menu, at any time, to receive the latest games information. All updates are free of charge.");
        strings.put(new Integer(93), "The previous update is still in progress.");
        strings.put(new Integer(94), "There is a new version available, would you like to download?");
        strings.put(new Integer(95), "The Games Portal will now close to allow download."); 
        strings.put(new Integer(96), "Do you wish to update to the latest games information? All updates are free of charge."); 
        strings.put(new Integer(401), "Phone number not recognised. Please ensure the correct SIM is inserted. Contact Fabrikam if this problem persists.");
        strings.put(new Integer(402), "Game not available on this handset. Please contact Fabrikam if this problem persists.");
        strings.put(new Integer(403), "Unable to download the game. Please contact Fabrikam if this problem persists.");
        strings.put(new Integer(404), "Cannot connect to Billing System. Please try again later. Contact Fabrikam if the problem persists.");
        strings.put(new Integer(405), "Insufficient funds to purchase game. Please try again later.");
        strings.put(new Integer(1000), "Please wait");
        strings.put(new Integer(1001), "Connecting to server");
        strings.put(new Integer(1002), "Sorry! Game list is empty.");
        strings.put(new Integer(1003), "Follow advert");
        strings.put(new Integer(300), "Connecting...");
        strings.put(new Integer(301), "Update complete");
        strings.put(new Integer(302), "No Update Required");
        strings.put(new Integer(303), "Updating Theme...");
        strings.put(new Integer(304), "Updating Games...");
        strings.put(new Integer(305), "Updating Categories...");
        strings.put(new Integer(306), "Updating Supercategories...");
        strings.put(new Integer(307), "Updating Adverts...");
        strings.put(new Integer(308), "Updating...");
        strings.put(new Integer(309), "New Version Available");
        // Runs after the defaults, so a localized entry overwrites the default with the same id
        // while ids missing from the file keep the English text.
        loadLocalization();
    }
    
    /**
     * Returns null for an id that has no entry.
     */
    public static String getString(int id)
    {
        return (String) strings.get(new Integer(id));
    }
    
    /**
     * Any exception while reading or parsing is printed and ends the load, leaving the entries
     * stored before the failure in place; the finally block closes the stream either way.
     */
    private static void loadLocalization()
    {
        InputStream localizationInputStream = null;
        try
        {
            if (localizationPath == null)
            {
                return;
            }
            
            // Loaded through the display object's class; a missing resource leaves the defaults
            // untouched.
            if ((localizationInputStream = AppHost.getDisplay().getClass().getResourceAsStream(localizationPath)) == null)
            {
                return;
            }
            
            // Check for UTF-8 BOM
            int test = localizationInputStream.read();
            // A UTF-8 byte order mark begins with 0xEF. When the file does not start with it, the
            // stream is reopened so that the byte just read is not lost to the parser.
            if (!(test == 0xEF || test == -17))
            {
                localizationInputStream.close();
                localizationInputStream = AppHost.getDisplay().getClass().getResourceAsStream(localizationPath);
            }
            else
            {
                // After the leading 0xEF, the two remaining mark bytes are skipped so the parser
                // starts at the first real character.
                localizationInputStream.skip(2);
            }
            
            XmlParser parser = new XmlParser();
            parser.setInput(new InputStreamReader(localizationInputStream));
            parser.next();
            // The root element must be localization; otherwise require throws and nothing is
            // loaded.
            parser.require(XmlPullParser.START_TAG, null, "localization");
            while (parser.next() != XmlPullParser.END_DOCUMENT)
            {
                // Stops at the closing root tag, so anything after it is ignored.
                if (parser.getName().equals("localization") && parser.getEventType() == XmlPullParser.END_TAG)
                {
                    break;
                }
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (parser.getName().equals("string"))
                    {
                        // The id is taken from the element's first attribute whatever its name; a
                        // non-numeric value throws NumberFormatException and ends the load.
                        int id = Integer.parseInt(parser.getAttributeValue(0));
                        String value = parser.getText().trim();
                        // The localized version label gets a space and the MIDlet version
                        // appended, matching what the default entry shows.
                        if (id == 141)
                        {
                            value = value + " " + midletVersion;
                        }
                        // A later entry with the same id replaces the earlier one.
                        strings.put(new Integer(id), toUtf8(value));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (localizationInputStream != null)
                {
                    localizationInputStream.close();
                }
            }
            catch (IOException e) {}
        }
    }
    
    /**
     * Creates the instance on first use and returns that same instance afterwards.
     */
    private static AppStrings getInstance()
    {
        if (instance == null)
        {
            instance = new AppStrings();
        }
        return instance;
    }

    /**
     * Returns null for null or empty text. The system-font path wraps the text to maxWidth, draws
     * the rows, and rebuilds the result as an ARGB image in color whose per-pixel alpha comes from
     * the drawn text's red channel.
     */
    public static Image renderTextImage(String string, int maxWidth, int maxHeight, int fontSize, int fontStyle, int color)
    {
        if (string == null || string.equals(""))
        {
            return null;
        }
        // The small size picks small or small bold by style, and the large size picks large. Any
        // other value falls back to the small font.
        if (useBitmapFont)
        {
            BitmapFont font = Theme.fontSmall;
            switch (fontSize)
            {
            case Font.SIZE_SMALL:
                switch (fontStyle)
                {
                case Font.STYLE_PLAIN:
                    font = Theme.fontSmall;
                    break;
                case Font.STYLE_BOLD:
                    font = Theme.fontSmallBold;
                    break;
                }
                break;
            case Font.SIZE_LARGE:
                font = Theme.fontLarge;
                break;               
            }
            return font.renderText(string, maxWidth, 0, 0);
        }
        else
        {
            // Holding the singleton's lock keeps the font assignment, and the wrap that measures
            // with it, from interleaving with another render or split.
            synchronized (AppStrings.getInstance())
            {            
                font = new TextFont(Font.FACE_PROPORTIONAL, fontStyle, fontSize);
    
                ObjectList list = TextWrapper.wrapText(string, maxWidth, 0, AppStrings.getInstance());
                // The row count is one less than the list size because element 0 is skipped; each
                // later element is an int[] holding a row's start index and length.
                String[] rows = new String[list.size() - 1];
                for (int i = 0; i < list.size() - 1; i++)
                {
                    int[] rowData = (int[]) list.get(i + 1);
                    // For example, row data {5, 7} yields string.substring(5, 12).
                    rows[i] = string.substring(rowData[0], rowData[0] + rowData[1]);
                }
                
                FontBase font = AppStrings.font;
                // At least one row must hold text; rows that are all null or empty throw
                // IllegalArgumentException instead of producing an empty image.
                boolean allNull = true;
                for (int i = 0; i < rows.length; i++)
                {
                    if (rows[i] != null && !rows[i].equals(""))
                    {
                        allNull = false;
                        break;
                    }
                }
                if (allNull)
                {
                    throw new IllegalArgumentException("All strings are null or empty");
                }
                if (font == null)
                {
                    throw new IllegalArgumentException("TWUIK font is null");
                }
                
                // The rows are drawn in pure red (0xff << 16 is 0xFF0000), so the red channel
                // alone carries the glyph shapes that the loop below turns into alpha.
                Image image = ImageEffects.createTextImage(rows, font, 0xff << 16, 0, 0);
                int width = image.getWidth();
                int height = image.getHeight();
                int[] sourceRGB = new int[width * height];
                image.getRGB(sourceRGB, 0, width, 0, 0, width, height);
                // Shifting binds tighter than &, so the mask keeps only the red byte, and shifting
                // that 8 more bits moves it into the alpha byte. A pixel 0xFF800000 gives
                // 0x80000000, and adding color 0x00FFFFFF yields half-transparent white,
                // 0x80FFFFFF.
                for (int i = 0; i < sourceRGB.length; i++)
                {
                    int pixel = sourceRGB[i];
                    //  Apply alpha channel
                    sourceRGB[i] = color + ((pixel & 0xff << 16) << 8);
                }
                // The true flag marks the array as carrying alpha, so the derived transparency is
                // kept.
                return Image.createRGBImage(sourceRGB, width, height, true);
            }
        }
    }

    /**
     * Returns null for null text; otherwise it returns the wrapped rows as separate strings.
     * Unlike renderTextImage, it does not reject rows that are all empty.
     */
    public static String[] splitText(String text, int maxWidth, int maxHeight, int fontSize, int fontStyle)
    {
        if (text == null)
        {
            return null;
        }
        if (useBitmapFont)
        {
            BitmapFont font = Theme.fontSmall;
            // A plain style selects small, bold selects small bold, and any other value keeps small.
            switch (fontStyle)
            {
            case Font.STYLE_PLAIN:
                font = Theme.fontSmall;
                break;
            case Font.STYLE_BOLD:
                font = Theme.fontSmallBold;
                break;
            }
            return font.wrapText(text, maxWidth, 0); 
        }
        else
        {
            synchronized (getInstance())
            {
                // The system-font wrap always measures with the small size, whatever fontSize was
                // passed.
                font = new TextFont(Font.FACE_PROPORTIONAL, fontStyle, Font.SIZE_SMALL);
                // The list has the same layout as in renderTextImage: element 0 is skipped, and
                // each later int[] holds a row's start and length.
                ObjectList list = TextWrapper.wrapText(text, maxWidth, 0, getInstance());
                String[] result = new String[list.size() - 1];
                for (int i = 0; i < list.size() - 1; i++)
                {
                    int[] rowData = (int[]) list.get(i + 1);
                    result[i] = text.substring(rowData[0], rowData[0] + rowData[1]);
                }
                return result;
            }
        }
    }
    
    /**
     * Counts how many characters from startIndex fit within width by summing charWidth, and throws
     * the prebuilt IllegalArgumentException when the font or text is null. With every character 4
     * wide and width 10, the sums run 4, 8, 12, so it returns 2; with width 8 the second character
     * hits the limit exactly and the early return also gives 2.
     */
    public final int getCharsFittingWidth(String text, int startIndex, int endIndex, int width)
    {
        int stopIndex = -1;
        FontBase font = AppStrings.font;
        if (font == null)
        {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        if (text == null)
        {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        int numChars, sumWidths, index;
        numChars = 0;
        sumWidths = 0;
        for (index = startIndex; index < text.length(); )
        {
            if ((sumWidths += font.charWidth(text.charAt(index))) > width)
            {
                break;
            }
            else
            {
                // An exact fit counts the current character as fitting and returns at once.
                if (sumWidths == width)
                {
                    return numChars + 1;
                }
            }
            numChars++;
            if (stopIndex != -1)
            {
                if (startIndex == stopIndex)
                {
                    break;
                }
            }
            index++;
        }
        return numChars;
    }
    
    /**
     * Depends on the static font having been set, as the system-font paths do; while it is null
     * this throws NullPointerException.
     */
    public final int getFontHeight()
    {
        return font.getFontHeight();
    }

    public final int getStringWidth(String text, int index, int width)
    {
        return font.substringWidth(text, index, width);
    }

    /**
     * Same value as getFontHeight; no extra line spacing is added.
     */
    public final int getFontLineHeight()
    {
        return font.getFontHeight();
    }
    
    /**
     * Replaces only the first occurrence of from in text with to, so replaceFirst("Buy for %s?",
     * "5.00", "%s") gives "Buy for 5.00?". Throws IllegalArgumentException when text or from is
     * null, when from is empty, or when to is null; text that lacks from comes back unchanged.
     */
    public static String replaceFirst(String text, String to, String from)
    {
        String []matchStrings = new String[1];
        matchStrings[0] = to;
        String replaceString = from;
        
        if (text == null || replaceString == null || replaceString.equals(""))
        {
            throw new IllegalArgumentException("One of the strings is null or empty.");
        }
        else
        {
            for (int i = 0; i < matchStrings.length; i++)
            {
                if (matchStrings[i] == null)
                {
                    throw new IllegalArgumentException("One of the strings is null or empty.");
                }
                else
                {
                    int index = text.indexOf(replaceString);
                    if (index != -1)
                    {
                        text = text.substring(0, index) + matchStrings[i] + text.substring(index + replaceString.length());
                    }
                }
            }
            return text;
        }
    }
    
    /**
     * Encodes source with the platform default charset and decodes those bytes as UTF-8; if UTF-8
     * is unsupported, the input is returned unchanged. A null source throws NullPointerException,
     * which is not caught here.
     */
    public static String toUtf8(String source)
    {
        try
        {
            return new String(source.getBytes(), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Replaced by readAppProperties when the news property is configured.
     */
    public static String newsUrl = "http://news.example/odp/news/odpnews.aspx";
}
