/*
 * Lists games in a ListView, with a header item first and one titled item per GameEntry after it.
 * state goes from 4 (built) to 1 (sliding in), then 2 (ready), then 3 (sliding out). Keys reach
 * the list only in state 2. During slide-out, items are counted into finishedCount, and
 * paintContent sends event 4 once that count matches the list size. A selection reported by the
 * list is forwarded as event 45056 with the chosen game, followed by event 4097.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
  extends BaseScreen
  implements ItemListener, TransitionListener
{
  private ListView menu;
  private Vector items;
  /**
   * 4 until slideIn runs, 1 while items slide in, 2 once they have arrived, 3 during slide-out.
   */
  private int state = 4;
  /**
   * Compared with the list's item count in paintContent to detect the end of slide-out.
   */
  private int finishedCount = 0;
  private int itemGap = 15;

  public MenuScreen(Vector games) {
    this.items = games;
    menu = new ListView(0, menuTop, width, height - menuTop - bottomMargin);
    menu.setHighlightColor(13421772);
    menu.setFocusLost(false);
    menu.setListener(this);
    menu.setScrollbarShown(true);
    Theme.background = ImageEffects.createFilledImage(width, 40, Colors.fillType, 0);
    // The header takes list index 0, so game i sits at list index i + 1.
    menu.addItem(new ImageBox(AppStrings.getString(41), 0, 16, Graphics.HCENTER, Colors.textColor, 1, 0));

    for(int i = 0; i < games.size(); ++i) {
      GameEntry g = (GameEntry)games.elementAt(i);
      // The game's index i is given to the item.
      menu.addItem(new TitledTextItem(g.getImage(), g.getName(), g.getDescription(), i, null));
    }

  }

  public final void slideIn() {
    // An empty list is not animated and never added to the screen.
    if(menu.getItemCount() != 0) {
      state = 1;
      menu.setLayoutDirty(false);

      for(int i = 0; i < menu.getItemCount(); ++i) {
        Widget item;
        (item = menu.getItem(i)).originX += width;
        Tween animator;
        (animator = new Tween(1, 2)).start(item.originX, item.originY, 0, item.originY, itemGap, 0.0F, 0.0F);
        // The delay grows with the index, so the items arrive one after another; for example, item
        // 3 waits 6.
        animator.pauseFor(2, i << 1);
        item.animator = animator;
        // Only the last item's tween has a listener, so onTransitionComplete fires once, when the
        // slowest item lands.
        if(i == menu.getItemCount() - 1) {
          animator.setListener(this);
        }
      }

      add(menu);
    }
  }

  public final void slideOut() {
    menu.getSelectedItem().onBlur();
    // Items are walked from last to first. Items whose bottom edge is above the list are hidden
    // and counted. Items starting inside the list height are activated. Items further down are
    // removed.
    int left = menu.getItemCount() - 1;

    while(true) {
      // This inner loop runs only once, after every item has been visited. It counts one more
      // finished item and appends a Component as tall as the list.
      while(left < 0) {
        ++finishedCount;
        Component downButton = new Component(menu.getHeight(), true, 1, 0);
        menu.addItem(downButton);
        return;
      }

      Widget item;
      if((item = menu.getItem(left)).originY + item.getHeight() < 0) {
        item.setVisible(false);
        ++finishedCount;
      } else if(item.originY < menu.getHeight()) {
        menu.activateItem(left);
      } else {
        menu.removeItemAt(left);
      }

      state = 3;
      --left;
    }
  }

  public final void onShow() {
    menu.getSelectedItem().onFocus();
    menu.select(menu.getSelectedIndex(), true);
  }

  public final void onHide() {
    menu.getSelectedItem().onBlur();
  }

  public final boolean handleKey(int keyCode) {
    boolean handled = false;
    if(keyCode == Colors.rightSoftKey()) {
      if(listener != null) {
        listener.onItemEvent(this, 53248, null, 0);
      }

      return true;
    } else {
      // UP on index 1, the first game just below the header, sends 16384. This check comes before
      // the state test, so it also fires outside state 2.
      if(menu.getSelectedIndex() == 1 && Scene.mapKeyCode(keyCode) == Canvas.UP && listener != null) {
        listener.onItemEvent(this, 16384, null, 0);
      }

      if(state == 2) {
        handled = menu.handleKey(keyCode);
      }

      return handled;
    }
  }

  protected final void paintContent(Graphics graphics) {
    // Checked on every paint, so event 4 follows the first paint after the finished count catches
    // up.
    if(state == 3 && menu.getItemCount() == finishedCount && listener != null) {
      listener.onItemEvent(this, 4, null, 0);
    }

    super.paintContent(graphics);
  }

  public final void release() {
    listener = null;
    removeAll();
    menu.clear();
    menu = null;
    Theme.background = null;
    System.gc();
  }

  public final boolean handleKeyRelease(int keyCode) {
    return false;
  }

  public final boolean handleKeyRepeat(int keyCode) {
    return false;
  }

  /**
   * This listener is set only on the last slide-in tween. That tween ends the slide-in: layout is
   * turned back on and item 0 is selected.
   */
  public final void onTransitionComplete(Tween animator) {
    if(state == 1) {
      state = 2;
      menu.setLayoutDirty(true);
      menu.select(0, true);
    }

  }

  public final void onItemEvent(Widget source, int eventType, Object data, int flags) {
    if(source instanceof ListView && eventType == 0 && listener != null) {
      // flags is used as the index into the games vector and is also forwarded as the code.
      listener.onItemEvent(this, 45056, items.elementAt(flags), flags);
      listener.onItemEvent(this, 4097, null, 6);
    }

  }
}
