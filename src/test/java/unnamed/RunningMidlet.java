package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Test helper: starts EAMidlet in MicroEmulator's headless mode (in-memory record stores, a
 * 240x320 resizable device) from src/main/resources/app.jad with some properties replaced, sends
 * keys to its canvas, and records what it hands to platformRequest and notifyDestroyed.
 * Each test class runs in its own JVM (surefire reuseForks=false), so it starts the MIDlet once.
 */
final class RunningMidlet {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());
    volatile boolean destroyed;
    private Object midlet;

    /** Each argument is "Name: value", replacing or adding that descriptor property. */
    static RunningMidlet start(String... properties) throws IOException {
        List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get("src/main/resources/app.jad"), StandardCharsets.UTF_8));
        for (String property : properties) {
            String name = property.substring(0, property.indexOf(':') + 1);
            lines.removeIf(line -> line.startsWith(name));
            lines.add(property);
        }
        File jad = File.createTempFile("app", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "-d", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
            "--propertiesjad", jad.getPath(), "com.lanreria.ea.odp.EAMidlet"});
        final RunningMidlet running = new RunningMidlet();
        running.midlet = MIDletBridge.getCurrentMIDlet();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
            new Class[] {MicroEmulator.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("platformRequest")) {
                        running.platformRequests.add((String) args[0]);
                        return Boolean.FALSE;
                    }
                    if (method.getName().equals("notifyDestroyed")) {
                        running.destroyed = true;
                        return null;
                    }
                    return method.invoke(emulator, args);
                }
            }));
        return running;
    }

    AppController controller() {
        return (AppController) field(midlet, "controller");
    }

    /** The screen the controller shows now (LogoSplashScreen, HomeScreen, ItemListScreen, ...). */
    Object screen() {
        AppController controller = controller();
        return controller == null ? null : field(controller, "currentScreen");
    }

    void press(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** Waits for the controller to show a screen of this class, failing after 20 s. */
    void waitForScreen(final Class<?> type) {
        waitFor("screen " + type.getSimpleName(), () -> type.isInstance(screen()));
    }

    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Object screen = screen();
                fail("timed out waiting for " + what + "; showing " + (screen == null ? null : screen.getClass().getSimpleName()));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses the key, then lets the slide animations of the frame loop run. */
    void pressAndSettle(int keyCode) {
        press(keyCode);
        settle();
    }

    /**
     * Answers the first menu visit's "update now?" prompt with No and the reminder that follows
     * with OK. Each answer waits for the closed prompt to slide away first, as a user would.
     */
    void declineUpdate() {
        final PromptStack dialogs = AppController.getDialogs();
        waitForPromptShown("update prompt");
        final Object asked = dialogs.getChild(0);
        press(RIGHT_SOFT);
        waitFor("reminder alone", () -> dialogs.getChildCount() == 1 && dialogs.getChild(0) != asked);
        waitForPromptShown("reminder");
        press(FIRE);
        waitFor("prompts closed", () -> dialogs.getChildCount() == 0);
    }

    /**
     * Waits for one open prompt that has slid fully in. The frame loop builds screens and slides
     * on its own thread; a key sent while it still builds the screen under the prompt, or ends the
     * prompt's slide, can meet half-made widgets, which a user who waits for the prompt never does.
     */
    void waitForPromptShown(String what) {
        waitFor(what, () -> {
            PromptStack dialogs = AppController.getDialogs();
            return dialogs != null && dialogs.isDialogOpen() && dialogs.getChildCount() == 1
                    && dialogs.getChild(0).originY == 0;
        });
    }

    void settle() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
