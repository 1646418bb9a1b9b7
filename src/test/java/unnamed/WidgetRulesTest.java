/*
 * Builds small scenes by hand around one ListView and advances them by calling Scene.paint in a
 * loop. It checks tween reporting, row expansion and collapse, row removal, taps and bounce-back,
 * prompt key routing and blank text width. A MIDlet is started and brought to the main menu once,
 * before any test creates widgets. Each test then calls list, which sets the scene and graphics
 * fields that frames paints with.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the list screens rest on, through the real widgets, driven frame by frame as Scene.paint does. */
public class WidgetRulesTest {
    /**
     * Replaced by each call to list; frames always paints the scene made by the latest call.
     */
    private Scene scene;
    private Graphics g;

    @BeforeClass
    public static void startMidlet() throws Exception {
        RunningMidlet.start().waitForScreen(HomeScreen.class);
    }

    private ListView list(Component... rows) {
        // Theme.background is static and is reset here to a filled image, as wide as the screen
        // and 40 pixels high, before each list is built.
        Theme.background = ImageEffects.createFilledImage(AppHost.getScreenWidth(), 40, Colors.fillType, 0);
        scene = new Scene(0);
        // An off-screen image the size of the screen supplies the graphics that every frame paints
        // into.
        g = Image.createImage(AppHost.getScreenWidth(), AppHost.getScreenHeight()).getGraphics();
        ListView list = new ListView(0, 0, AppHost.getScreenWidth(), AppHost.getScreenHeight());
        scene.addWidget(list);
        for (Component row : rows) {
            list.addItem(row);
        }
        return list;
    }

    private void frames(int n) {
        // Each paint is one frame, so n is the number of animation steps allowed to run.
        for (int i = 0; i < n; i++) {
            scene.paint(g);
        }
    }

    @Test
    public void tweenReachesItsEndBeforeItReportsFinished() {
        final Component row = new Component(30, false, 1, 0);
        list(row);
        final Tween slide = new Tween(1, 2);
        slide.start(240, 0, 0, 0, 5, 0.0F, 0.0F);
        // Element 0 holds the row's originX at the report and element 1 counts the reports; the -1
        // start makes a missing report fail the origin check too.
        final int[] atReport = {-1, 0};
        slide.setListener(t -> {
            atReport[0] = row.originX;
            atReport[1]++;
            // This check runs inside the listener, so the tween must report while still set as the
            // row's animator, before it clears that field.
            assertTrue("animator still set when reported", row.animator == slide);
        });
        // The tween only drives the row once it is the row's animator; 30 frames give it time to
        // finish.
        row.animator = slide;
        frames(30);
        assertEquals("reported once", 1, atReport[1]);
        assertEquals("origin at the end when reported", 0, atReport[0]);
        assertNull(row.animator);
    }

    @Test
    public void listMovesSelectionExpandsTheFocusedRowAndCollapsesTheOthers() {
        // Calling list with no rows builds an empty list, which must return false for DOWN,
        // meaning the key is not consumed.
        assertFalse("an empty list handles no key", list().handleKey(RunningMidlet.DOWN));
        WrappedTextItem first = new WrappedTextItem("First", "line one\nline two");
        WrappedTextItem second = new WrappedTextItem("Second", "line one\nline two");
        ListView list = list(first, second);
        // The top extent must exceed the bottom extent, or the height checks below could not tell
        // an expanded row from a collapsed one.
        assertTrue(first.getTopExtent() > first.getBottomExtent());
        list.select(0, true);
        frames(30);
        assertEquals(first.getTopExtent(), first.getHeight());

        assertTrue(list.handleKey(RunningMidlet.DOWN));
        frames(30);
        assertEquals(1, list.getSelectedIndex());
        assertEquals(second.getTopExtent(), second.getHeight());
        assertEquals(first.getBottomExtent(), first.getHeight());
        // The second row's top equals the first row's collapsed height, so the rows have been laid
        // out again one after another from 0.
        assertEquals("rows restacked", first.getHeight(), second.getTop());
    }

    @Test
    public void anActivatedRowSlidesOutAndLeavesTheList() {
        TitledTextItem kept = new TitledTextItem(null, "Kept", "stays", 0, null);
        TitledTextItem gone = new TitledTextItem(null, "Gone", "leaves", 1, null);
        ListView list = list(kept, gone);
        // Activating index 1 starts that row sliding out; after 5 frames it is still counted, and
        // after 40 more it has been removed.
        list.activateItem(1);
        frames(5);
        assertEquals("still sliding", 2, list.getItemCount());
        frames(40);
        assertEquals(1, list.getItemCount());
        assertTrue(list.getItem(0) == kept);
        assertNull(gone.getParent());
        assertNull("detached from the scene", gone.screen);
        assertEquals("slid out to the right edge", list.getWidth(), gone.originX);
    }

    @Test
    public void aTapReportsItsRowAndAnOverScrolledListStillBouncesBackAfterOne() {
        TitledTextItem row = new TitledTextItem(null, "Row", "tapped", 7, null);
        ListView list = list(row);
        final int[] tapped = {0};
        // Only event 0 from the row with id 7, the id given to this row, is counted, so other
        // events or rows leave tapped unchanged.
        list.setListener((source, event, data, id) -> tapped[0] += event == 0 && id == 7 ? 1 : 0);
        scene.pointerPressed(10, 10);
        scene.pointerReleased(10, 10);
        assertEquals("tap reported", 1, tapped[0]);

        scene.pointerPressed(10, 10);
        // Dragging from y 10 to y 70 pulls the list 60 pixels down past its top.
        scene.pointerDragged(10, 70);
        scene.pointerReleased(10, 70);
        frames(1);
        assertTrue("pulled past the top", row.originY > 0);
        // A tap during the over-scroll must not stop the return; after 40 frames originY must be
        // back at 0.
        scene.pointerPressed(10, 100);
        scene.pointerReleased(10, 100);
        frames(40);
        assertEquals("back at the top", 0, row.originY);
    }

    @Test
    public void keysGoToTheNewestPromptWhileEarlierOnesSlideOut() {
        list();
        PromptStack prompts = new PromptStack();
        scene.addWidget(prompts);
        final int[] answered = {0};
        prompts.showPrompt(null, "First", null, 1, 0, (status, id, request) -> answered[0] += 1);
        prompts.showPrompt(null, "Second", null, 1, 0, (status, id, request) -> answered[0] += 10);
        // Thirty frames let the covered first prompt slide out, leaving only the second in the
        // stack.
        frames(30);
        assertEquals("the first prompt has gone", 1, prompts.getChildCount());
        // FIRE answers Second, adding 10.
        prompts.handleKey(RunningMidlet.FIRE);
        // As the app does on an answer, the next prompt opens while the answered one slides out.
        prompts.showPrompt(null, "Third", null, 1, 0, (status, id, request) -> answered[0] += 100);
        // This FIRE must reach Third, not the answered Second that is still sliding out; 10 plus
        // 100 gives 110, and any extra or missing answer changes that sum.
        prompts.handleKey(RunningMidlet.FIRE);
        assertEquals("second and third answered once each", 110, answered[0]);
    }

    @Test
    public void blankTextRendersAsAnEmptyImageInTheBitmapFont() {
        // One space and two spaces must render to the same width.
        assertEquals(Theme.fontSmall.renderText(" ", 100, 0, 0).getWidth(), Theme.fontSmall.renderText("  ", 100, 0, 0).getWidth());
    }
}
