package app.startup;

import android.content.Context;

/**
 * Device-level values the device helper reads: the application context, the sign labels of the
 * platform and the optional test override of the device ids (off in this build, so the real ids
 * are always read).
 */
public class AppContext {
    /**
     * Sign label while today is not signed.
     */
    public static String platformTag = "签到";
    /**
     * Sign label once today is signed.
     */
    public static String platformTagAlt = "已签到";
    /**
     * Text of the red badge on the sign cell.
     */
    public static String appFlavor = "福利";

    public static Context getAppContext() {
        return AppContext2.getAppContext();
    }

    public static boolean isOverrideEnabled() {
        return false;
    }

    public static boolean isOverrideArmed() {
        return false;
    }

    public static String getImeiOverride() {
        return "";
    }

    public static String getImsiOverride() {
        return "";
    }
}
