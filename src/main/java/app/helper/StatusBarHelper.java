/*
 * Configures the status bar through ImmersionBar and returns the instance for later changes.
 * initStatusBar sets colour, window fitting and font darkness. On one device model it also
 * rewrites the window flags and status bar colour directly. The setter methods re-run init on an
 * existing ImmersionBar and do nothing when it is null.
 */
package app.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dianzhong.bmsy01.R;
import com.gyf.barlibrary.ImmersionBar;

public class StatusBarHelper {
    public static ImmersionBar initStatusBar(Activity activity, int color, int statusColor, boolean darkFont, boolean isFitSys) {
        ImmersionBar mImmersionBar = ImmersionBar.with(activity);
        //状态栏颜色
        mImmersionBar.statusBarColor(color)
                //是否适配系统窗口
                .fitsSystemWindows(isFitSys)
                //状态栏字体是否深色
                .statusBarDarkFont(darkFont);

        mImmersionBar.init();
        // The direct window styling runs after init so its flags and colour replace what
        // ImmersionBar just applied.
        if (isOppoLegacyDevice()) {
            //OPPO R9tm 机型单独设置状态栏
            applyStatusBarStyle(activity);
        }
        return mImmersionBar;
    }

    public static boolean isOppoLegacyDevice() {
        // Matches API 21 to 23 only, together with the exact product string and a case-insensitive
        // manufacturer check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.M &&
                "R9tm".equals(Build.PRODUCT) &&
                Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }

    public static void applyStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;
        // On API 23 the light status bar and layout flags are set and translucency is cleared;
        // given the device check, this is the only level where both branches run from
        // initStatusBar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //get current flags
        int systemUiFlags = decorView.getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            String style = ChannelUtils2.getStyle();
            int styleValue = 0;
            // The channel style string maps to an index and then to a colour: style2, style3 and
            // style7 get their own colours, and any other style gets the common day background.
            switch (style) {
                case "style2":
                    styleValue = 1;
                    break;
                case "style3":
                    styleValue = 2;
                    break;
                case "style7":
                    styleValue = 3;
                    break;
            }
            switch (styleValue) {
                case 1:
                    window.setStatusBarColor(activity.getResources().getColor(R.color.color_mjpstyle2));
                    break;
                case 2:
                    window.setStatusBarColor(activity.getResources().getColor(R.color.color_mjpstyle3));
                    break;
                case 3:
                    window.setStatusBarColor(activity.getResources().getColor(R.color.color_33cc88));
                    break;
                default:
                    window.setStatusBarColor(activity.getResources().getColor(R.color.common_backgroud_day_color));
            }

        }
        decorView.setSystemUiVisibility(systemUiFlags);
    }

    /**
     * statusBarColor takes a colour resource, while setStatusBarColorInt passes an already
     * resolved colour int.
     */
    public static void setStatusBarColor(ImmersionBar mImmersionBar, int color) {
        if (mImmersionBar != null) {
            mImmersionBar.statusBarColor(color).init();
        }
    }

    /**
     * Exceptions thrown while applying are printed and swallowed so the caller continues.
     */
    public static void setStatusBarColorAndFont(ImmersionBar mImmersionBar, int color, boolean darkFont) {
        if (mImmersionBar != null) {
            try {
                mImmersionBar.statusBarColor(color).statusBarDarkFont(darkFont).init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setStatusBarColorInt(ImmersionBar mImmersionBar, int colorInt) {
        if (mImmersionBar != null) {
            mImmersionBar.statusBarColorInt(colorInt).init();
        }
    }

    public static void setStatusBarDarkFont(ImmersionBar mImmersionBar, boolean darkFont) {
        if (mImmersionBar != null) {
            try {
                mImmersionBar.statusBarDarkFont(darkFont).init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
