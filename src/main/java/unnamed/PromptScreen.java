/*
 * A prompt widget sized to the screen, with an icon, up to two primary lines, all secondary lines
 * and its buttons. initLayout must run before anything is drawn; it renders the text to images and
 * tweens originY to 0. Variant 0 has two buttons answered by the soft keys, variant 1 one button
 * answered by FIRE, and variant 2 one button that no key answers. An answered key sets closing,
 * has the parent PromptStack dismiss this prompt, then tells dismissListener the actionBase, the
 * choice and callbackData. startTransition tweens the prompt down to the parent's height, and when
 * that ends this widget's listener receives event 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PromptScreen
  extends Widget
  implements KeyHandler, TransitionListener
{
  private String primaryText;
  private String secondaryText;
  private Image iconImage;
  private Image topImage;
  private int variant;
  private int actionBase;
  private StatusListener dismissListener;
  private Object callbackData;
  private boolean ready = false;
  private boolean closing = false;
  private Image[] primaryLines;
  private Image[] secondaryLines;
  private Image leftButtonImage = null;
  private Image rightButtonImage = null;
  private Image centerButtonImage = null;
  private int padding = 7;
  private int drawY;

  public PromptScreen(String primaryText, Object callbackData, String secondaryText, Image iconImage, Image topImage, int variant, int actionBase, StatusListener dismissListener) {
    super(1, false, 0, 0, AppHost.getScreenWidth(), AppHost.getScreenHeight());
    this.topImage = topImage;
    this.iconImage = iconImage;
    this.secondaryText = secondaryText;
    this.primaryText = primaryText;
    this.variant = variant;
    this.actionBase = actionBase;
    this.dismissListener = dismissListener;
    this.callbackData = callbackData;
    // Button labels are rendered 110 pixels wide. Any variant other than 0, 1 or 2 gets no button
    // images.
    if(variant == 0) {
      leftButtonImage = AppStrings.renderTextImage(AppStrings.getString(2), 110, 0, 8, 1, Colors.textColor);
      rightButtonImage = AppStrings.renderTextImage(AppStrings.getString(3), 110, 0, 8, 1, Colors.textColor);
    } else if(variant == 1) {
      centerButtonImage = AppStrings.renderTextImage(AppStrings.getString(5), 110, 0, 8, 1, Colors.textColor);
    } else if(variant == 2) {
      centerButtonImage = AppStrings.renderTextImage(AppStrings.getString(4), 110, 0, 8, 1, Colors.textColor);
    }
  }

  public final void initLayout() {
    String[] lines;
    int i;
    if(primaryText != null) {
      // Text is wrapped to width - 8 but rendered at the full width.
      lines = AppStrings.splitText(primaryText, width - 8, 0, 8, 1);
      // Keeps at most two primary lines; for example, five wrapped lines become two, and one stays
      // one.
      primaryLines = new Image[lines.length > 2 ? 2 : lines.length];

      for(i = 0; i < primaryLines.length; ++i) {
        primaryLines[i] = AppStrings.renderTextImage(lines[i], width, 0, 8, 1, Colors.textColor);
      }
    }

    if(secondaryText != null) {
      lines = AppStrings.splitText(secondaryText, width - 8, 0, 8, 0);
      secondaryLines = new Image[lines.length];

      for(i = 0; i < lines.length; ++i) {
        secondaryLines[i] = AppStrings.renderTextImage(lines[i], width, 0, 8, 0, Colors.textColor);
      }
    }

    Tween animator;
    (animator = new Tween(1, 2)).start(0, originY, 0, 0, padding, 0.0F, 0.0F);
    this.animator = animator;
    ready = true;
  }

  public final void startTransition() {
    // Setting closing lets onTransitionComplete report the end of this downward tween.
    closing = true;
    Tween animator;
    (animator = new Tween(1, 2)).start(0, originY, 0, parent.getHeight(), padding, 0.0F, 0.0F);
    this.animator = animator;
    animator.setListener(this);
  }

  protected final void paintContent(Graphics graphics) {
    // Nothing is drawn until initLayout has prepared the line images.
    if(ready) {
      graphics.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      if(variant == 0) {
        // Button bottoms line up with the bottom of topImage, and each label is centered half a
        // button height above that. With width 240, the two buttons center at x 60 and 180.
        graphics.drawImage(Theme.buttonPromptImage, width / 4, topImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        graphics.drawImage(Theme.buttonPromptImage, width - width / 4, topImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        graphics.drawImage(leftButtonImage, width / 4, topImage.getHeight() - Theme.buttonPromptImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(rightButtonImage, width - width / 4, topImage.getHeight() - Theme.buttonPromptImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
      } else if(variant == 1 || variant == 2) {
        graphics.drawImage(Theme.buttonPromptImage, width / 2, topImage.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        graphics.drawImage(centerButtonImage, width / 2, topImage.getHeight() - Theme.buttonPromptImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

      graphics.setColor(16777215);
      // A 3-pixel bar across the top, with the icon below it, 4 pixels from the right edge.
      graphics.fillRect(0, 0, getWidth(), 3);
      graphics.drawImage(iconImage, width - 4, 3, Graphics.RIGHT | Graphics.TOP);
      // drawY is the top of the next line: 6 plus the icon height, for example 26 for a 20-pixel
      // icon. The primary lines come next, then a 3-pixel gap, then the secondary lines.
      drawY = 6;
      drawY += iconImage.getHeight();
      int i;
      if(primaryLines != null) {
        for(i = 0; i < primaryLines.length; ++i) {
          graphics.drawImage(primaryLines[i], width / 2, drawY, Graphics.HCENTER | Graphics.TOP);
          drawY += primaryLines[i].getHeight();
        }
      }

      drawY += 3;
      if(secondaryLines != null) {
        for(i = 0; i < secondaryLines.length; ++i) {
          graphics.drawImage(secondaryLines[i], width / 2, drawY, Graphics.HCENTER | Graphics.TOP);
          drawY += secondaryLines[i].getHeight();
        }
      }

    }
  }

  protected final boolean shouldRepaint() {
    return true;
  }

  /**
   * The prompt is dismissed before the listener is told. The left soft key gives choice 0, the
   * right soft key 1, and FIRE in variant 1 gives 2. parent must be a PromptStack.
   */
  public final boolean handleKey(int keyCode) {
    if(variant == 0) {
      if(keyCode == Colors.leftSoftKey()) {
        closing = true;
        ((PromptStack)parent).dismissTop();
        if(dismissListener != null) {
          dismissListener.onStatusChanged(actionBase, 0, callbackData);
        }

        return true;
      }

      if(keyCode == Colors.rightSoftKey()) {
        closing = true;
        ((PromptStack)parent).dismissTop();
        if(dismissListener != null) {
          dismissListener.onStatusChanged(actionBase, 1, callbackData);
        }

        return true;
      }
    } else if(variant == 1 && Scene.mapKeyCode(keyCode) == Canvas.FIRE) {
      closing = true;
      ((PromptStack)parent).dismissTop();
      if(dismissListener != null) {
        dismissListener.onStatusChanged(actionBase, 2, callbackData);
      }

      return true;
    }

    return false;
  }

  public final boolean handleKeyRelease(int keyCode) {
    return false;
  }

  public final boolean handleKeyRepeat(int keyCode) {
    return false;
  }

  public final void onTransitionComplete(Tween animator) {
    // The report requires the prompt's own current tween, a position below the top, and closing
    // set by startTransition or handleKey.
    if(animator == this.animator && originY > 0 && listener != null && closing) {
      listener.onItemEvent(this, 0, null, 0);
    }

  }
}
