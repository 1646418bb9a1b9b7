/*
 * Shows one game's details as a screen that slides in horizontally. The constructor fills a
 * scrollable panel with the title lines, screenshot and long description. Below the panel it
 * places a filled strip and a single centered button, whose text depends on whether the game has a
 * download URL. Slide transitions run a Tween between x = width and x = 0, and their completion is
 * reported to the listener as event 3 or 4. Key presses either report events straight to the
 * listener or open a price prompt, whose answer comes back through onStatusChanged. The shared
 * Theme.background is replaced here and cleared in release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DetailScreen
  extends BaseScreen
  implements StatusListener, TransitionListener
{
  private Image headerImage;
  private ScrollableList textPanel;
  private GameInfo detail;
  private ImageLayer scrollBar;
  private int buttonRowHeight;
  private MenuItem titleLabel;
  private Tween transition;
  /**
   * Field initializers run after the BaseScreen constructor, so this uses the inherited height,
   * bottomMargin and menuTop as they are at that point; later changes to them are not reflected.
   */
  private int contentBottom = height - bottomMargin - menuTop;
  private int savedClipX;
  private int savedClipY;
  private int savedClipWidth;
  private int savedClipHeight;

  public DetailScreen(ItemListener menuScreen, GameInfo game) {
    listener = menuScreen;
    // Theme.background is a shared static slot; release sets it back to null.
    Theme.background = ImageEffects.createFilledImage(width, 40, Colors.fillType, 0);
    // Starting one screen width to the right lets slideIn move the screen to x = 0.
    originX = width;
    // The button image height plus sideMargin above and below; for example, a 20-pixel image with
    // a margin of 5 gives 30.
    buttonRowHeight = Theme.buttonOnImage.getHeight() + (sideMargin << 1);

    // With no game, only event 4097 with code 1 is sent, and no panel or button is built.
    if(game == null) {
      if(listener != null) {
        listener.onItemEvent(this, 4097, null, 1);
      }

    } else {
      detail = game;
      // The panel starts at y 66, is inset by sideMargin on both sides, and ends where the button
      // row begins.
      textPanel = new ScrollableList(sideMargin, 66, width - (sideMargin << 1), contentBottom - buttonRowHeight);
      String[] details = AppStrings.splitText(game.getTitle(), textPanel.getInnerWidth(), 0, 8, 1);
      headerImage = game.getBanner();

      // The banner is handed over with event 28672; slideOut sends the matching event 32768 only
      // when a banner was present.
      if(listener != null && headerImage != null) {
        listener.onItemEvent(this, 28672, headerImage, 0);
      }

      // The panel's content order is: label, title lines, label, screenshot, label, description,
      // label.
      textPanel.addLabel(15);

      for(int i = 0; i < details.length; ++i) {
        textPanel.addImage(AppStrings.renderTextImage(details[i], textPanel.getInnerWidth(), 0, 8, 1, Colors.textColor));
      }

      textPanel.addLabel(10);
      textPanel.addImage(game.getScreenshot());
      textPanel.addLabel(10);
      textPanel.addImage(AppStrings.renderTextImage(game.getLongDescription(), textPanel.getInnerWidth(), 0, 8, 0, Colors.textColor));
      textPanel.addLabel(15);
      add(textPanel);
      // The strip is as wide as the panel and buttonRowHeight tall, and sits just above
      // bottomMargin behind the button.
      scrollBar = new ImageLayer(ImageEffects.createFilledImage(width - (sideMargin << 1), buttonRowHeight, Colors.fillType, 0), sideMargin, height - buttonRowHeight - bottomMargin);
      add(scrollBar);
      // An empty download URL selects the priced label. The same test in handleKey opens a prompt
      // instead of sending event 61440.
      if(game.getDownloadUrl().equals("")) {
        // The button is 110 wide and centered at width / 2 - 55. Its top is sideMargin below the
        // top of the button row.
        titleLabel = new MenuItem(game.getPurchaseLabel() + " " + AppStrings.currencySymbol + game.getPrice(), width / 2 - 55, height - bottomMargin - buttonRowHeight + sideMargin, 110, 0);
      } else {
        titleLabel = new MenuItem(AppStrings.getString(22), width / 2 - 55, height - bottomMargin - buttonRowHeight + sideMargin, 110, 0);
      }

      titleLabel.centered = true;
      add(titleLabel);
    }
  }

  protected final void paintContent(Graphics graphics) {
    // The caller's clip is saved so it can be restored after the child widgets are drawn.
    savedClipX = graphics.getClipX();
    savedClipY = graphics.getClipY();
    savedClipWidth = graphics.getClipWidth();
    savedClipHeight = graphics.getClipHeight();
    // clipRect intersects with the current clip, so the background cannot spill into the button
    // row.
    graphics.clipRect(sideMargin, menuTop, width - (sideMargin << 1), contentBottom - buttonRowHeight);
    Theme.tileVertically(Theme.background, graphics, height, sideMargin, menuTop);
    // setClip replaces the clip instead of intersecting it, widening the area down to
    // contentBottom so the button row is drawn too.
    graphics.setClip(sideMargin, menuTop, width - (sideMargin << 1), contentBottom);
    paintChildren(graphics);
    graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
  }

  protected final boolean shouldRepaint() {
    return false;
  }

  public final void slideIn() {
    // The tween moves x from its current value to 0 at slideInSpeed. onTransitionComplete reports
    // its end.
    transition = new Tween(1, 2);
    transition.start(originX, originY, 0, originY, slideInSpeed, 0.0F, 0.0F);
    animator = transition;
    transition.setListener(this);
  }

  public final void slideOut() {
    if(headerImage != null) {
      // Sent only when the constructor reported a banner, so the two events pair up.
      listener.onItemEvent(this, 32768, null, 0);
    }

    transition = new Tween(1, 2);
    transition.start(originX, originY, width, originY, slideOutSpeed, 0.0F, 0.0F);
    animator = transition;
    transition.setListener(this);
  }

  public final void onShow() {
  }

  public final void onHide() {
  }

  public final void release() {
    removeAll();
    textPanel = null;
    transition = null;
    titleLabel = null;
    Theme.background = null;
  }

  /**
   * The right soft key always sends 53248 and consumes the key. FIRE either opens a prompt and
   * returns true, or sends 61440 with the URL; in the second case it then falls through and
   * returns false. Only UP and DOWN reach the panel.
   */
  public final boolean handleKey(int keyCode) {
    if(keyCode == Colors.rightSoftKey()) {
      if(listener != null) {
        listener.onItemEvent(this, 53248, null, 0);
      }

      return true;
    } else {
      if(Scene.mapKeyCode(keyCode) == Canvas.FIRE) {
        if(detail.getDownloadUrl().equals("")) {
          // String 80 has its "%s" replaced with the currency symbol and price; this screen
          // receives the answer.
          AppController.getDialogs().showPrompt(detail.getTitle(), AppStrings.replaceFirst(AppStrings.getString(80), AppStrings.currencySymbol + detail.getPrice(), "%s"), detail.getPurchaseUrl(), 0, 1, this);
          return true;
        }

        if(listener != null) {
          listener.onItemEvent(this, 61440, detail.getDownloadUrl(), 0);
        }
      }

      return (Scene.mapKeyCode(keyCode) == Canvas.UP || Scene.mapKeyCode(keyCode) == Canvas.DOWN) && textPanel.handleKey(keyCode);
    }
  }

  public final boolean handleKeyRelease(int keyCode) {
    return false;
  }

  public final boolean handleKeyRepeat(int keyCode) {
    return false;
  }

  /**
   * The identity check ignores tweens other than this screen's own transition. Ending at x = 0
   * means the screen slid in (event 3); any other position means it slid out (event 4).
   */
  public final void onTransitionComplete(Tween animator) {
    if(animator == transition) {
      if(originX == 0) {
        if(listener != null) {
          listener.onItemEvent(this, 3, null, 0);
        }
      } else if(listener != null) {
        listener.onItemEvent(this, 4, null, 0);
      }

    }
  }

  /**
   * The action and data arguments are not used.
   */
  public final void onStatusChanged(int action, int choice, Object data) {
    // Only choice 0, the prompt's first choice, sends event 40960 with the game details.
    if(choice == 0 && listener != null) {
      listener.onItemEvent(this, 40960, detail, 0);
    }

  }
}
