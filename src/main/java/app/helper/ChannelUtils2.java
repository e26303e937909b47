package app.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.startup.AppContext2;

/**
 * What this build was made for, read from the manifest's meta-data: the channel style
 * ("DZ_STYLE", default style1), channel name ("DZ_CHANNEL"), default channel code
 * ("DZ_DEFAULT_CHANNEL"), the channel's reading preference ("DZ_READ_PREF": 1 male, 2 female) and
 * which third-party logins it carries. The build time is the package's last install or update time.
 */
public class ChannelUtils2 {

    private static Bundle metaData;

    private static synchronized String meta(Context context, String key, String def) {
        if (metaData == null) {
            Context ctx = context != null ? context : AppContext2.getContext();
            if (ctx == null) {
                return def;
            }
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (Exception e) {
                metaData = new Bundle();
            }
        }
        Object value = metaData.get(key);
        return value == null ? def : String.valueOf(value);
    }

    static String meta(String key, String def) {
        return meta(null, key, def);
    }

    public static String getStyle() {
        return meta(null, "DZ_STYLE", "style1");
    }

    public static String getStyleName() {
        return getStyle();
    }

    public static String getChannelName(Context context) {
        return meta(context, "DZ_CHANNEL", "ishugui");
    }

    public static String getDefaultChannel() {
        return meta(null, "DZ_DEFAULT_CHANNEL", "");
    }

    public static String getChannelReadPref() {
        return meta(null, "DZ_READ_PREF", "0");
    }

    public static long getBuildTime() {
        Context ctx = AppContext2.getContext();
        if (ctx == null) {
            return 0L;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isHuaweiSupported() {
        return "true".equals(meta(null, "DZ_LOGIN_HUAWEI", "false"));
    }

    public static boolean isOppoSupported() {
        return "true".equals(meta(null, "DZ_LOGIN_OPPO", "false"));
    }

    public static boolean isGeyanSupported() {
        return "true".equals(meta(null, "DZ_LOGIN_GEYAN", "false"));
    }
}
