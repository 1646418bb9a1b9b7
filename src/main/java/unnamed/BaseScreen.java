/*
 * Base for full-screen panels, sized to the host screen with a tick interval of 1 and no back
 * buffer. It fixes default menu margins and slide speeds and declares the slide, visibility, key
 * and release hooks that subclasses implement.
 */
package unnamed;

public abstract class BaseScreen extends ClippedPanel {
   protected int menuTop = 66;
   protected int bottomMargin = 24;
   protected int sideMargin = 4;
   protected int slideInSpeed = 8;
   protected int slideOutSpeed = 8;

   public BaseScreen() {
      super(1, false, 0, 0, AppHost.getScreenWidth(), AppHost.getScreenHeight());
   }

   public abstract void slideIn();

   public abstract void slideOut();

   public abstract void onShow();

   public abstract void onHide();

   public abstract boolean handleKey(int keyCode);

   public abstract boolean handleKeyRelease(int keyCode);

   public abstract boolean handleKeyRepeat(int keyCode);

   public abstract void release();

   /**
    * The default soft keys take string ids 6 and 0 for left and right.
    */
   public void setSoftKeyLabels() {
      AppController.getSoftKeyBar().setLeftLabel(AppStrings.getString(6));
      AppController.getSoftKeyBar().setRightLabel(AppStrings.getString(0));
   }
}
