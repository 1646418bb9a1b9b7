/*
 * Holds drawing resources shared by the screens as static fields, loaded when the class is first
 * used: three bitmap fonts, each built from an image and a character list, and three button
 * images. It also holds a mutable background slot that DetailScreen and MenuScreen fill in their
 * constructors and set to null in release. tileVertically repeats an image down a column.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Theme {
  public static final BitmapFont fontSmallBold = new BitmapFont(ImageEffects.loadImage("/fonts/myriad_small_bold.png"), " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~£©®°´™€");
  public static final BitmapFont fontSmall = new BitmapFont(ImageEffects.loadImage("/fonts/myriad_small.png"), " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~£©®°´™€");
  /**
   * This character list is shorter than the small fonts' and lacks characters such as # and +.
   */
  public static final BitmapFont fontLarge = new BitmapFont(ImageEffects.loadImage("/fonts/myriad_large.png"), " !$%&'(),-./0123456789:;?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]'abcdefghijklmnopqrstuvwxyz£€©®™");
  public static Image background = null;
  public static Image buttonOnImage = ImageEffects.loadImage("/theme/buttonOn_20_20_0_0.png");
  public static Image buttonOffImage = ImageEffects.loadImage("/theme/buttonOff_20_20_0_0.png");
  public static Image buttonPromptImage = ImageEffects.loadImage("/theme/buttonPrompt.png");

  /**
   * Draws the image at x, stacking copies downward from startY until a copy would start below
   * currentY. The last copy may extend past currentY.
   */
  public static void tileVertically(Image image, Graphics graphics, int currentY, int x, int startY) {
      int tileHeight = image.getHeight();

      // With startY 40, currentY 100 and 40-pixel tiles, copies are drawn at 40 and 80, and the
      // loop stops at 120.
      for (int tileY = startY; tileY <= currentY; tileY += tileHeight) {
          graphics.drawImage(image, x, tileY, Graphics.TOP | Graphics.LEFT);
      }
  }
}
