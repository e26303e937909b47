package helper;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Status bar colour and icon tone through a screen's ImmersionBar.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(ImmersionBar bar, int colorRes) {
        if (bar != null) {
            bar.statusBarColor(colorRes).init();
        }
    }

    /**
     * Dark icons and text on a light status bar, or light ones.
     */
    public static void setDarkFont(ImmersionBar bar, boolean dark) {
        if (bar != null) {
            bar.statusBarDarkFont(dark).init();
        }
    }
}
