package app.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import app.startup.AppContext2;

/**
 * Build switches and channel settings: the privacy-agreement switch (on), login (on), ads and gold
 * (off: this build shows no ads), the channel's style, its built-in book, and the install time.
 */
public class AdSwitchUtils {

    /** The privacy agreement dialog is switched on; UserSettings.needsAgreementDialog asks this. */
    public static boolean isSwitchOn() {
        return true;
    }

    /** Account login is available. */
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isAdEnabled() {
        return false;
    }

    public static boolean isAdEnabled(Context context) {
        return false;
    }

    public static boolean isReaderAdEnabled(Context context) {
        return false;
    }

    public static boolean isAdStyle(Object style) {
        return false;
    }

    public static boolean isGoldEnabled() {
        return false;
    }

    /** First install time of the package, in seconds. */
    public static long getInstallTime() {
        Context ctx = AppContext2.getContext();
        if (ctx == null) {
            return 0L;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime / 1000L;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getStyle() {
        return ChannelUtils2.getStyle();
    }

    public static String getStyleName() {
        return getStyle();
    }

    public static String getStyleKey() {
        return getStyle();
    }

    public static String getStyleCode() {
        return getStyle();
    }

    public static String getThemeStyle() {
        return getStyle();
    }

    public static String getUiStyle() {
        return getStyle();
    }

    public static String getShelfStyle() {
        return getStyle();
    }

    public static String getStoreStyle() {
        return getStyle();
    }

    public static String getPersonStyle() {
        return getStyle();
    }

    /** The built-in book the channel opens with, if any. */
    public static String getChannelBookId() {
        return ChannelUtils2.meta("DZ_CHANNEL_BOOK_ID", "");
    }

    public static String getChannelBookName() {
        return ChannelUtils2.meta("DZ_CHANNEL_BOOK_NAME", "");
    }

    public static String getInitBookChannel() {
        return ChannelUtils2.meta("DZ_INIT_BOOK_CHANNEL", "");
    }

    public static boolean isDirectOpen() {
        return "true".equals(ChannelUtils2.meta("DZ_DIRECT_OPEN", "false"));
    }

    /** Narrow screens (under 360 dp) use the compact layouts. */
    public static boolean isCompactMode(Context context) {
        return widthDp(context) < 360;
    }

    /** Screens of 600 dp and more use the wide layouts. */
    public static boolean isWideLayout(Context context) {
        return widthDp(context) >= 600;
    }

    private static float widthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }
}
