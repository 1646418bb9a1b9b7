/*
 * Both tests share one MIDlet, started with a test localization file and brought to the main menu.
 * They check a replaced string on that menu. They also check that turning the emulated display to
 * landscape swaps in another scene, and that the original scene returns in portrait.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class PlatformTest {

    private static RunningMidlet app;

    @BeforeClass
    public static void startOnTheMainMenu() throws Exception {
        app = RunningMidlet.start("EAODP-LocalizationPath: /test-localization.xml");
        app.waitForScreen(HomeScreen.class);
    }

    @Test
    public void localizationFileReplacesABuiltInString() {
        // Element 0 of the menu's titles is expected to read Spiele once the localization file has
        // replaced the built-in text.
        assertEquals("Spiele", ((Vector) RunningMidlet.field(app.screen(), "titles")).elementAt(0));
    }

    @Test
    public void landscapeShowsThePortraitWarningAndPortraitRestoresTheApp() {
        // The portrait scene is kept so that the same object, not a rebuilt one, can be required
        // after turning back.
        Scene menuScene = AppHost.getScreen();
        resize(320, 240);
        assertNotSame(menuScene, AppHost.getScreen());
        // The scene shown in landscape is recognised as the replacement by having no handler.
        assertNull(AppHost.getScreen().getHandler());
        resize(240, 320);
        assertSame(menuScene, AppHost.getScreen());
        assertEquals(240, AppHost.getScreenWidth());
    }

    private static void resize(int width, int height) {
        // Both the display rectangle and the paintable area take the new size before sizeChanged
        // is sent; 320x240 is landscape and 240x320 is the portrait size the MIDlet starts with.
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.setDisplayPaintable(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }
}
