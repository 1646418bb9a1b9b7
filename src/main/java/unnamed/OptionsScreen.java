/*
 * Builds a list view with a header and one WrappedTextItem for each label/details string pair, and
 * animates its items in and out. state runs from 4 (built), to 1 (sliding in), to 2 (ready), to 3
 * (sliding out). Keys reach the list only in state 2, apart from the right soft key and the UP
 * shortcut. In state 3, paintContent sends event 4 each frame once the list's item count equals
 * finishedCount.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends BaseScreen implements TransitionListener {

    private int state = 4;
    private ListView menu;
    private int finishedCount = 0;
    private int itemSpacing = 15;

    public OptionsScreen() {

        menu = new ListView(0, menuTop, width, height - menuTop - bottomMargin);
        menu.setHighlightColor(0xCCCCCC);
        menu.setFocusLost(false);
        menu.setScrollbarShown(true);
        // A 40-pixel-high filled strip stored in the shared Theme.background. release() clears it
        // again.
        Theme.background = ImageEffects.createFilledImage(width, 40, Colors.fillType, 0);
        ImageBox header = new ImageBox(AppStrings.getString(10), 0, 16, 1, 0xFFFFFF, 1, 0);
        menu.addItem(header);
        // String ids 160 to 181 are read in pairs, label i and details i+1, giving up to 11 items.
        // A pair is skipped when either string is null.
        for (int i = 160; i <= 181; i += 2) {
            String label = AppStrings.getString(i);
            String details = AppStrings.getString(i + 1);
            if (label != null && details != null) {
                WrappedTextItem button = new WrappedTextItem(label, details);
                menu.addItem(button);
            }
        }
    }

    public final void slideIn() {
        if (menu.getItemCount() == 0) {
            return;
        }
        state = 1;
        for (int i = 0; i < menu.getItemCount(); i++) {
            Widget item = menu.getItem(i);
            Tween tween = new Tween(1, 2);
            // Each item is shifted one width to the right and tweened back to x 0, with a pause
            // value that grows with its index. Only the last item's tween has a listener, so its
            // end triggers onTransitionComplete.
            item.originX += width;
            tween.start(item.originX, item.originY, 0, item.originY, itemSpacing, 0.0f, 0.0f);
            tween.pauseFor(2, i << 1);
            item.animator = tween;
            if (i == menu.getItemCount() - 1) {
                tween.setListener(this);
            }
        }
        add(menu);
    }

    /**
     * Works from the last item upward. Items wholly above the top are hidden and counted as
     * finished, items still inside the list's height are activated, and items below it are
     * removed. One more count is then added for the spacer Component appended at the end, which is
     * one list height tall.
     */
    public final void slideOut() {
        menu.getSelectedItem().onBlur();
        for (int i = menu.getItemCount() - 1; i >= 0; i--) {
            Widget myItem;
            if (((Widget) (myItem = (Widget) menu.getItem(i))).originY + myItem.getHeight() < 0) {
                myItem.setVisible(false);
                finishedCount++;
            } else if (myItem.originY < menu.getHeight()) {
                menu.activateItem(i);
            } else {
                menu.removeItemAt(i);
            }
            state = 3;
        }
        finishedCount++;
        Component ginput = new Component(menu.getHeight(), true, 1, 0);
        menu.addItem(ginput);
    }

    protected final void paintContent(Graphics g) {
        if (state == 3) {
            if (menu.getItemCount() == finishedCount) {
                if (listener != null) {
                    listener.onItemEvent(this, 4, null, 0);
                }
            }
        }
        super.paintContent(g);
    }

    public final void onShow() {
        menu.getSelectedItem().onFocus();
        menu.select(menu.getSelectedIndex(), true);
    }

    public final void onHide() {
        menu.getSelectedItem().onBlur();
    }

    public final void release() {
        listener = null;
        removeAll();
        menu.clear();
        menu = null;
        Theme.background = null;
        System.gc();
    }

    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        // The right soft key sends event 53248 in any state and is always reported as handled.
        if (keyCode == Colors.rightSoftKey()) {
            if (listener != null) {
                listener.onItemEvent(this, 53248, null, 0);
            }
            return true;
        }
        // UP on index 1, the first item after the header, sends event 16384. The key is still
        // passed on below.
        if (menu.getSelectedIndex() == 1 && Scene.mapKeyCode(keyCode) == Canvas.UP && listener != null) {
            listener.onItemEvent(this, 16384, null, 0);
        }
        switch (state) {
            case 2:
                handled = menu.handleKey(keyCode);
                break;
            default:
                break;
        }
        return handled;
    }

    public final boolean handleKeyRelease(int keyCode) {
        switch (state) {
            case 2:
                return false;
            default:
                return false;
        }
    }

    public final boolean handleKeyRepeat(int keyCode) {
        return false;
    }

    /**
     * When the last item's slide-in ends, the screen becomes ready and the first row is selected.
     */
    public final void onTransitionComplete(Tween progress) {
        switch (state) {
            case 1:
                state = 2;
                menu.select(0, true);
                break;
            default:
                break;
        }
    }
}
