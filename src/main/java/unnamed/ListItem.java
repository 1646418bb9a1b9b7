/*
 * One row of a ScrollableList, either an icon image or an empty spacer of fixed height. paintItem
 * draws it at a vertical offset and reports its height so the list can step to the next row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItem {
   private Image icon;
   private int itemHeight;
   private int columnX;
   private int bottomBound;
   private int itemWidth;
   private final ScrollableList owner;

   /**
    * Icon rows take the icon's height and its width plus 6. listWidth becomes the centering
    * column, so a 200-pixel list centers the icon at x 100.
    */
   public ListItem(ScrollableList owner, Image icon, int listWidth, int listHeight) {
      this.owner = owner;
      this.itemHeight = 0;
      this.columnX = 0;
      this.itemWidth = 0;
      this.columnX = listWidth;
      this.bottomBound = listHeight;
      this.icon = icon;
      if (icon != null) {
         this.itemHeight = icon.getHeight();
         this.itemWidth = icon.getWidth() + 6;
      }

   }

   /**
    * Spacer rows have no icon and use their height as the culling bound as well.
    */
   public ListItem(ScrollableList owner, int height) {
      this.owner = owner;
      this.itemHeight = 0;
      this.columnX = 0;
      this.itemWidth = 0;
      this.bottomBound = height;
      this.itemHeight = height;
   }

   public final int getItemHeight() {
      return this.itemHeight;
   }

   public final int getItemWidth() {
      return this.itemWidth;
   }

   public final int paintItem(Graphics graphics, int verticalOffset, int alignment) {
      // Rows wholly above the top, or starting below the bound, skip drawing but still return
      // their height, which keeps later rows' offsets correct.
      if (verticalOffset + this.itemHeight < 0 || verticalOffset > this.bottomBound) {
         return this.itemHeight;
      }

      if (this.icon != null) {
         if (alignment == 0) {
            graphics.drawImage(this.icon, this.columnX / 2, verticalOffset, Graphics.TOP | Graphics.HCENTER);
         } else {
            graphics.drawImage(this.icon, ScrollableList.getPadding(this.owner), verticalOffset, Graphics.TOP | Graphics.LEFT);
         }
      }

      return this.itemHeight;
   }
}
