/*
 * Static helpers that report device, display, process and app-identity facts and record account
 * balances and flags into UserSettings. Most getters keep their first useful result in a public
 * static field and return it on later calls for the rest of the process. Identifier getters (IMEI,
 * IMSI, OAID, Android ID, channel) return "" while UserSettings says the agreement dialog is still
 * needed. When they do run, they try in order an AppContext override, the in-memory cache, the
 * value persisted in UserSettings, and finally a live platform query whose result is persisted.
 * The update* methods copy remaining-recharge and voucher amounts from several server beans into
 * UserSettings.
 */
package app.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.account.AccountChecker;
import app.device.DeviceIdProvider;
import app.helper.AppExecutor;
import app.network.NetworkStateHelper;
import app.helper.NetworkTypeMapper;
import app.startup.AppContext;

import com.dz.ad.AdManager;
import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ApiInvokeLimiter;
import com.dz.lib.utils.DeviceUtils;
import com.dz.lib.utils.ProcessUtils;
import com.dz.lib.utils.permission.PermissionUtils;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.bean.UserInfoBean;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.pay.mapping.UtilDzpay;
import com.dzorder.netbean.ComicPayOrderBeanInfo;
import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.dzorder.netbean.PaySingleOrderBeanInfo;
import com.dzpay.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceHelper {

    /**
     * Set after the first attempt in getAppLabel, whether the resource read worked or threw, so
     * that resource is read at most once per process.
     */
    public static boolean appLabelResolved = false;
    /**
     * Compared entry by entry with the app's own package name in isInPackageWhitelist.
     */
    public static final String[] packageWhitelist = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    static {
        new ArrayList<>();
    }

    /**
     * Cache for getSimOperatorName2; stays null until a query runs while isSimReady is true.
     */
    public static String simOperatorName;
    /**
     * getChannel returns this as soon as it is non-empty.
     */
    public static String cachedChannel = "";
    /**
     * Limits getImsi to one live IMSI query per process. It is incremented before the query, so a
     * failed or empty attempt is not repeated.
     */
    public static int imsiRetryCount = 0;
    /**
     * In-memory cache for getDeviceId.
     */
    public static String androidId = "";
    /**
     * Cache for getCachedUserAgent; a null from the provider is stored as "" so the next call
     * queries again.
     */
    public static String cachedUserAgent = "";
    /**
     * 0 means not read yet, 1 means notifications enabled, 2 means disabled. Once positive it is
     * never re-read, so a later change in system settings is not seen.
     */
    public static int notificationState = 0;
    public static String appName;
    public static String appLabel;

    /**
     * Always overwrites the stored channel and sets the channel-set flag, unlike
     * setChannelIfAbsent, which writes only when the flag is still false. A null code is stored as
     * "".
     */
    public static void setChannel(Context context, String channelCode) {
        UserSettings prefs = UserSettings.init(context);
        prefs.setChannelRetSet(true);
        prefs.putString("dz.app.channel", channelCode == null ? "" : channelCode);
    }

    /**
     * Runs on AppExecutor. A marker directory under shared external storage tells a fresh install
     * from a repeat one. If the directory exists, the event is "reinstall" when wasUninstalled is
     * true and "override" otherwise. If it is missing, it is created and "activation" is sent only
     * when wasUninstalled is true; otherwise no event is sent. Any exception, such as missing
     * storage access, is only logged.
     */
    public static void uploadInstallInfo(final Context context, boolean wasUninstalled) {
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File conf = new File(Environment.getExternalStorageDirectory().toString() + "/.system/confv9/");
                    String packageName = context.getPackageName().replace("", "");
                    if (conf.exists()) {
                        if (wasUninstalled) {
                            ALog.j("upLoadInstallInfo: 卸载安装过了");
                            Analytics.onEventWithValue(context, "app_open_" + packageName, "reinstall", 1);
                        } else {
                            ALog.j("upLoadInstallInfo: 覆盖安装");
                            Analytics.onEventWithValue(context, "app_open_" + packageName, "override", 1);
                        }
                    } else {
                        conf.mkdirs();
                        if (wasUninstalled) {
                            ALog.j("upLoadInstallInfo: 真新增的");
                            Analytics.onEventWithValue(context, "app_open_" + packageName, "activation", 1);
                        }
                    }
                } catch (Exception e) {
                    ALog.u(e.getMessage());
                }
            }
        });
    }

    /**
     * Maps the state code from NetworkStateHelper to a label. Code 0 and any code not listed share
     * the default branch.
     */
    public static String getNetworkTypeName() {
        String typeName;
        switch (NetworkStateHelper.getInstance(AppContext.getAppContext()).getNetworkState()) {
            case 5:
                typeName = "";
                break;
            case 2:
                typeName = "";
                break;
            case 1:
                typeName = "";
                break;
            case 0:
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * First reads the resource id from the internal dimen class by reflection and converts it to
     * pixels. Any exception, or a result of zero or less, leads to the public lookup below.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object object = cls.newInstance();
            // The reflected field holds an int resource id; it is read through toString and parsed
            // back to int.
            int height = Integer.parseInt(cls.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
            ALog.j("getStatusBarHeight:" + statusBarHeight);
        } catch (Exception e) {
            ALog.I(e);
        }
        if (statusBarHeight <= 0) {
            // fall back to the public resource lookup
            statusBarHeight = getStatusBarHeightFromResources(context);
        }
        return statusBarHeight;
    }

    /**
     * getIdentifier returns 0 when the dimen does not exist, and this method then returns 0
     * instead of throwing.
     */
    public static int getStatusBarHeightFromResources(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Chooses by screen width in pixels, 720 included in the lower band. For example, width 720
     * gives 95 and width 1080 gives 145.
     */
    public static float getDensityDependentSize(Context context) {
        float size;
        if (getScreenWidth(context) <= 720) {
            size = 95;
        } else {
            size = 145;
        }
        return size;
    }

    public static String getScreenHeightText(Context context) {
        return "" + getDisplayHeight(context);
    }

    public static String getScreenWidthText(Context context) {
        return "" + getScreenWidth(context);
    }

    /**
     * Formats the default display as width_height in pixels, for example 1080_2340. Returns null
     * if the window service or display lookup throws.
     */
    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels + "_" + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Real full-screen height from getRealMetrics, which counts system bars. Below API 17, or when
     * the lookup throws, it returns 0 without caching, so a later call tries again; -1 in
     * cachedScreenHeight means not yet cached.
     */
    public static int getCachedScreenHeight(Context context) {
        if (cachedScreenHeight != -1) {
            return cachedScreenHeight;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(dm);
                cachedScreenHeight = dm.heightPixels;
                return cachedScreenHeight;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static void adjustLayoutMargin(Context context, RelativeLayout bottomNav) {
        // The margin is applied only when the view's params are FrameLayout params; any other
        // parent layout leaves the view unchanged.
        if (needsBottomMargin() && bottomNav.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams bottomNavLp = (FrameLayout.LayoutParams) bottomNav.getLayoutParams();
            // The bottom margin equals the action bar height, or the status bar height when the
            // theme has no action bar size.
            bottomNavLp.setMargins(0, 0, 0, getActionBarHeight(context));
            bottomNav.setLayoutParams(bottomNavLp);
        }
    }

    /**
     * 获取平台标识
     *
     * @param context Context 上下文
     */
    public static String getPlatformTag(Context context) {
        // The context is used only for the null check; settings are always read through the
        // application context. The alternative tag is chosen when today's sign-in is recorded.
        if (context == null) {
            return "";
        } else {
            UserSettings prefs = UserSettings.init(AppContext.getAppContext());
            if (prefs.isTodaySigned()) {
                return AppContext.platformTagAlt;
            } else {
                return AppContext.platformTag;
            }

        }
    }

    /**
     * Uses the app_name string first. Only when that is empty does it read the label resource from
     * the package's ApplicationInfo. Only NameNotFoundException is caught here, so a missing label
     * resource surfaces to the caller.
     */
    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        try {
            appName = context.getResources().getString(R.string.app_name);
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getAppLabel(Context context) {
        if (!appLabelResolved) {
            try {
                // Any failure is swallowed; appLabel then stays empty and the getAppName fallback
                // below is used.
                appLabel = context.getResources().getString(com.dianzhong.bmsy01.R.string.application_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            appLabelResolved = true;
        }
        // The fallback result is stored into appLabel, so once getAppName returns non-empty text,
        // later calls return it directly.
        if (TextUtils.isEmpty(appLabel)) {
            appLabel = getAppName(context);
        }
        return appLabel;
    }

    public static String imei = "";

    /**
     * Lookup order: agreement gate, AppContext override, memory cache, persisted value under
     * sp.imei, then a live read that needs READ_PHONE_STATE.
     */
    public static String getImei(Context context) {
        if (UserSettings.getInstance().needsAgreementDialog()) {
            return "";
        }
        // The override is used only when both AppContext flags are on and the override text is
        // non-empty.
        if (AppContext.isOverrideEnabled() && AppContext.isOverrideArmed()) {
            if (!TextUtils.isEmpty(AppContext.getImeiOverride())) {
                return AppContext.getImeiOverride();
            }
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        String saveImei = UserSettings.init(context).getStringOr("sp.imei", "");
        // The persisted value is copied into the cache even when empty, so the cache and the
        // stored value match from here on.
        imei = saveImei;
        if (!TextUtils.isEmpty(saveImei)) {
            return imei;
        }
        try {
            // Without the phone-state permission it returns the empty value and persists nothing,
            // so a call made after the permission is granted tries the live read again.
            if (!new PermissionUtils().checkPermission("android.permission.READ_PHONE_STATE")) {
                return imei;
            }
            imei = DeviceUtils.getUniqueId();
            // The live result is persisted even if empty; any exception returns "" and leaves the
            // cache as it was.
            UserSettings.init(context).putString("sp.imei", imei);
            return imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getEmptyValue(Context context) {
        return "";
    }

    /**
     * Returns the cached carrier name if present; otherwise it queries TelephonyManager only when
     * isSimReady is true. It may return null when no query has run.
     */
    public static String getSimOperatorName2(Context context) {
        try {
            if (!TextUtils.isEmpty(simOperatorName)) {
                return simOperatorName;
            }
            if (isSimReady(context)) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                simOperatorName = telManager.getSimOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simOperatorName;
    }

    public static String getRemainMinutes() {
        try {
            long readingTime = UserSettings.init(AppContext.getAppContext()).getReadingTime();
            // Stored reading time is in milliseconds and is truncated to whole minutes, for
            // example 150000 ms gives "2". Any exception gives "0".
            long minute = readingTime / 1000 / 60;
            return String.valueOf(minute);
        } catch (Exception e) {
            return "0";
        }

    }

    public static boolean isNonEmpty(String str) {
        // Serves as the validity test that isValidString applies to OAID callback results.
        return !TextUtils.isEmpty(str) && !TextUtils.equals("", str);
    }

    public static String getRemainMinutesText() {
        String remainMinutesText = "";
        try {
            long readingTime = UserSettings.init(AppContext.getAppContext()).getReadingTime();
            // Same calculation as getRemainMinutes, but a failure yields empty text instead of
            // "0".
            long minute = readingTime / 1000 / 60;
            remainMinutesText = String.valueOf(minute) + "";
        } catch (Exception e) {
        }
        return remainMinutesText;
    }

    public static boolean alwaysTrue() {
        return true;
    }

    /**
     * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as not ready. Every other state, including
     * PIN-locked ones, counts as ready. A missing telephony service or any exception gives false.
     */
    public static boolean isSimReady(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telManager.getSimState();
            boolean ready;
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    ready = false;
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    ready = false;
                    break;
                default:
                    ready = true;
                    break;
            }
            String readyText = ready ? "" : "";
            ALog.c("", readyText);
            return ready;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The main process runs under the package name, and secondary processes use other names.
     * Comparing the two names therefore tells them apart. Any exception gives false.
     */
    public static boolean isMainProcess(Context context) {
        ALog.c("getCurrentProcessName", "isMainProcess:");
        try {
            String mainProcessName = getPackageName(context);
            String currentProcessName = getProcessName(context);
            ALog.c("getCurrentProcessName", "isMainProcess:" + TextUtils.equals(mainProcessName, currentProcessName));
            return TextUtils.equals(mainProcessName, currentProcessName);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAndroidVersionName() {
        String osVersion;
        try {
            int sdkValue = Build.VERSION.SDK_INT;
            // For example, SDK_INT 30 gives "android30".
            osVersion = "android" + sdkValue;
            return osVersion;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns true for exactly the fourteen style names listed and false for any other name.
     */
    public static boolean isSpecialStyle() {
        String styleName = ChannelUtils2.getStyleName();
        switch (styleName) {
            case "style10":
            case "style13":
            case "style11":
            case "style14":
            case "style18":
            case "style15":
            case "style19":
            case "style12":
            case "style1":
            case "style4":
            case "style6":
            case "style8":
            case "style9":
            case "style7":
                return true;
            default:
                return false;
        }
    }

    public static String getAppFlavor() {
        return AppContext.appFlavor;
    }

    public static int getNavigationBarHeight(Context context) {
        try {
            // Checks only that the config_showNavigationBar bool resource exists, not its value.
            // If navigation_bar_height is missing, the pixel lookup throws, the error is logged,
            // and 0 is returned.
            if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            ALog.G(e);
        }
        return 0;
    }

    /**
     * True only when setting bit 0x800000 is non-zero and the user is logged in.
     */
    public static boolean isFreeUserFlagSet(Context context) {
        boolean isFreeUser = false;
        if (UtilDzpay.getDefault().getSetting(context, 0x800000) != 0) {
            if (AccountChecker.isLoggedIn(context)) {
                isFreeUser = true;
            }
        }
        return isFreeUser;
    }

    public static int getSdkVersion() {
        // Stays -1 only if reading SDK_INT throws.
        int sdkVersion = -1;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return sdkVersion;
    }

    public static String getPackageName(Context context) {
        try {
            String pckName = context.getPackageName();
            return pckName;
        } catch (Exception e) {
            ALog.I(e);
        }
        return null;
    }

    /**
     * True when the package manager returns info for the fixed package name. A
     * NameNotFoundException or any other failure gives false.
     */
    public static boolean hasSignatures(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("", PackageManager.GET_SIGNATURES);
            if (pi != null) {
                return true;
            }
        } catch (Exception e) {
            ALog.I(e);
        }
        return false;
    }

    /**
     * Checked in priority order: ad_free_user equal to 1 gives 20, then the isF002 check on the
     * app channel gives 2, then one of two channel names gives 2, and anything else gives 9.
     */
    public static int getUserType(Context context) {
        String channelName = ChannelUtils2.getChannelName(context);
        int userType;
        UserSettings prefs = UserSettings.init(context);
        if (prefs.getIntValue("ad_free_user") == 1) {
            userType = 20;
        } else if (prefs.isF002(ChannelUtils2.getChannelName(AppContext.getAppContext()))) {
            userType = 2;
        } else if ("ishugui".equals(channelName) || "".equals(channelName)) {
            userType = 2;
        } else
            userType = 9;
        return userType;

    }


    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCachedUserAgent() {
        if (!TextUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }
        // The provider value is cached and reused for the rest of the process.
        cachedUserAgent = DeviceIdProvider.getProviderId();
        if (cachedUserAgent == null) {
            cachedUserAgent = "";
        }
        return cachedUserAgent;
    }

    /**
     * All four conditions must hold: pay setting 0x10000 non-zero, the stored appraisal flag true,
     * an app counter of at least 3, and more than two days since install or update. The device
     * must also have at least one market app.
     */
    public static boolean shouldShowAppraisalDialog(Context context) {
        UserSettings prefs = UserSettings.init(context);
        int set = UtilDzpay.getDefault().getSetting(context, 0x10000);
        ALog.m("isAlertAppraisalDialog:" + set);
        if (set != 0 && prefs.getBoolValue("dz.app.appraisal.alert") && prefs.getAppCounter() >= 3 && isInstalledOverTwoDays(context)) {
            List<String> appList = UtilDzpay.getDefault().getMarketApps(context);
            if (appList != null && appList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdbEnabled() {
        boolean isADBEnable = false;
        // A missing setting counts as 0, that is, disabled.
        if (Settings.Secure.getInt(AppContext.getAppContext().getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0) {
            isADBEnable = true;
        }
        return isADBEnable;
    }

    /**
     * Builds a VIEW intent for the app-specific URI scheme and reports whether any activity
     * resolves it.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri alipayUrl = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent("android.intent.action.VIEW", alipayUrl);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static String getScreenDensity(Context context) {
        // Logical density as text, for example "2.75".
        return "" + context.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses the deprecated Display size, which may be smaller than the physical screen because some
     * system decor is excluded.
     */
    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int getDisplayHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * Returns the real screen height minus the app-usable display height, that is, the pixels
     * taken by system bars outside the app area. For example, 2340 real minus 2214 usable gives
     * 126. Returns 0 below API 17, when hasNavigationBar is false, when the difference is not
     * positive, or on any exception.
     */
    public static int getContentHeight(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 17 && hasNavigationBar(context)) {
                int totalHeight = getDisplayHeight(context);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getRealMetrics(dm);
                int totalH = dm.heightPixels;
                int contentHeight = totalH - totalHeight;
                if (contentHeight > 0) {
                    return contentHeight;
                }
            }
        } catch (Exception e) {
            ALog.I(e);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            // An id of 0 means the resource does not exist, so the default is no navigation bar.
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            } else {
                hasNavigationBar = false;
            }
        } catch (Throwable e) {
            ALog.G(e);
            return false;
        }
        try {
            // a system property may override the resource value
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "");
            // Override "1" forces false and "0" forces true; any other value, or a reflection
            // failure, keeps the resource value.
            if ("1".equals(navBarOverride)) {
                return false;
            }
            return "0".equals(navBarOverride) || hasNavigationBar;
        } catch (Throwable e) {
            ALog.G(e);
            return hasNavigationBar;
        }
    }

    /**
     * Returns the OAID URL-encoded through ZHttpUtils, or "" when no OAID is available yet.
     */
    public static String getEncodedOaid() {
        String oaid = getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            return ZHttpUtils.encode(oaid);
        }
        return "";
    }

    /**
     * -1 means not yet measured, because a measured height is never negative.
     */
    public static int cachedScreenHeight = -1;
    public static String imsi = "";
    public static String oaid;

    /**
     * Returns "" before agreement and below API 26, then the memory cache, then the persisted
     * value. Otherwise it starts an async fetch whose callback only persists a valid result. That
     * callback does not set the static field, so this call returns the current field value, which
     * may still be null. The persisted value is picked up on a later call.
     */
    public static String getOaid() {
        if (UserSettings.getInstance().needsAgreementDialog()) {
            return "";
        }
        if (Build.VERSION.SDK_INT < 26) {
            return "";
        }
        ALog.p("");

        if (!TextUtils.isEmpty(oaid)) {
            ALog.p("" + oaid);
            return oaid;
        }
        String oaidSp = UserSettings.getInstance().getOaid();
        if (!TextUtils.isEmpty(oaidSp) && !TextUtils.equals("", oaidSp)) {
            oaid = oaidSp;
            ALog.p("oaid: sp缓存 " + oaid);
            return oaid;
        }
        try {
            OaidHelper.fetchOaid(AppContext.getAppContext().getApplicationContext(), new OaidHelper.OaidCallback() {
                @Override
                public void onOaidResult(@NonNull String oaidStr) {
                    ALog.p("" + oaidStr);
                    if (isValidString(oaidStr)) {
                        UserSettings.getInstance().setOaid(oaidStr);
                    }
                }
            });
        } catch (Exception e) {
            oaid = "";
        }
        return oaid;

    }

    /**
     * Same async fetch as getOaid, but without the agreement or API-level gates. A valid result is
     * also passed to AdManager.
     */
    public static void initOaid() {
        try {
            OaidHelper.fetchOaid(AppContext.getAppContext().getApplicationContext(), new OaidHelper.OaidCallback() {
                @Override
                public void onOaidResult(@NonNull String oaidStr) {
                    ALog.p("" + oaidStr);
                    if (isValidString(oaidStr)) {
                        AdManager.getInstance().setOaid(oaidStr);
                        UserSettings.getInstance().setOaid(oaidStr);
                    }
                }
            });
        } catch (Exception e) {
            oaid = "";
        }
    }

    public static boolean isValidString(String str) {
        return isNonEmpty(str);
    }

    /**
     * After the agreement gate it returns cachedChannel when non-empty. Otherwise, if the pay
     * library's stored string is empty, it writes cachedChannel there. It then returns
     * cachedChannel, or "" if that field is null.
     */
    public static String getChannel(Context context) {
        if (UserSettings.getInstance().needsAgreementDialog()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        String prefChannel = UtilDzpay.getDefault().getPrefString(context, "");
        if (TextUtils.isEmpty(prefChannel)) {
            UtilDzpay.getDefault().setPrefString(context, "", cachedChannel);
        }
        String channel = "";
        if (cachedChannel != null) {
            channel = cachedChannel;
        }
        return channel;
    }

    /**
     * The clip channel code wins over the variable channel code; "" is returned when both are
     * empty.
     */
    public static String getPrimaryChannel() {
        UserSettings prefs = UserSettings.getInstance();
        String clipStr = prefs.getClipChannelCode();
        String variableStr = prefs.getVariableChannelCode();
        if (!TextUtils.isEmpty(clipStr)) {
            return clipStr;
        }
        if (!TextUtils.isEmpty(variableStr)) {
            return variableStr;
        }
        return "";
    }

    public static boolean isLoginReady(Context context) {
        // Delegates to AccountChecker.isLoggedIn; isAccountReady does the same.
        boolean ready = AccountChecker.isLoggedIn(context);
        return ready;

    }

    public static boolean isAccountReady(Context context) {
        boolean ready = AccountChecker.isLoggedIn(context);
        return ready;

    }

    /**
     * Brand is compared in lower case with two fixed names; a null or empty brand gives false.
     */
    public static boolean isHonorOrBlankBrand() {
        boolean result = false;
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            brand = brand.toLowerCase();
            result = "".equals(brand) || "honor".equals(brand);
        }
        return result;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean hasSmartBar() {
        try {
            // Build.hasSmartBar exists only on some vendor builds. When the reflective call
            // throws, the result depends on Build.DEVICE.
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            Class.forName("android.app.ActionBar").getMethods();
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Throwable e) {
            if ("".equals(Build.DEVICE)) {
                return true;
            }
            if ("".equals(Build.DEVICE) || !"".equals(Build.DEVICE)) {
                return false;
            }
            return false;
        }
    }

    /**
     * True only when the brand matches, hasSmartBar is true, and ActionBar has a
     * setTabsShowAtBottom(boolean) method.
     */
    public static boolean hasBottomTabs() {
        String brand = getBrand();
        if (!TextUtils.isEmpty(brand) && "".equals(brand.toLowerCase()) && hasSmartBar()) {
            try {
                Class.forName("android.app.ActionBar").getMethod("setTabsShowAtBottom", Boolean.TYPE);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public static boolean needsBottomMargin() {
        String brand = getBrand();
        boolean needsBottomMargin = false;
        // Pre-Lollipop devices of the matching brand always get the margin; later ones get it only
        // when hasBottomTabs is true.
        if (Build.VERSION.SDK_INT < 21 && !TextUtils.isEmpty(brand) && "".equals(brand.toLowerCase())) {
            needsBottomMargin = true;
        } else if (hasBottomTabs()) {
            needsBottomMargin = true;
        }
        return needsBottomMargin;
    }

    /**
     * Values arrive as strings in the map. The voucher count is parsed first, so if that parse
     * fails, remain_sum is never parsed and both stay -1. Unlike the bean-based updaters, each
     * amount is written whenever its unit is non-empty, even when it is still -1.
     */
    public static void updatePriceInfo(Map mapData) {
        if (mapData != null) {
            UserSettings prefs = UserSettings.init(AppContext.getAppContext());
            String priceUnit = (String) mapData.get("price_unit");
            int vouchers = -1;
            String voucherUnit = (String) mapData.get("v_unit");
            int remain = -1;
            try {
                vouchers = Integer.parseInt((String) mapData.get("voucher"));
                remain = Integer.parseInt((String) mapData.get("remain_sum"));
            } catch (Exception e) {
                ALog.I(e);
            }
            if (!TextUtils.isEmpty(priceUnit)) {
                prefs.setRechargeRemain(remain, priceUnit);
            }
            if (!TextUtils.isEmpty(voucherUnit)) {
                prefs.setVouchers(vouchers, voucherUnit);
            }
        }
    }

    /**
     * Scans the whitelist for an exact match; a null or empty package name gives false.
     */
    public static boolean isInPackageWhitelist() {
        String pckName = getPackageName(AppContext.getAppContext());
        boolean inWhitelist = false;
        if (!TextUtils.isEmpty(pckName)) {
            for (String whitePkg : packageWhitelist) {
                if (whitePkg.equals(pckName)) {
                    inWhitelist = true;
                    break;
                }
            }
        }
        return inWhitelist;
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels. If the theme lacks it, or any step
     * throws, the status bar height is used instead.
     */
    public static int getActionBarHeight(Context context) {
        try {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
        }
        return getStatusBarHeight(context);
    }

    public static boolean isPackageInstalled(Context context, String pckName) {
        boolean isInstalled = false;
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package throws NameNotFoundException, which leaves isInstalled false.
            pm.getPackageInfo(pckName, 8192);
            isInstalled = true;
        } catch (Exception e) {
        }
        return isInstalled;
    }

    public static boolean isInstalledOverTwoDays(Context context) {
        UserSettings prefs = UserSettings.init(context);
        // A missing timestamp reads as -1, which makes the difference larger than the current time
        // in milliseconds, so the result is true.
        long updateTime = prefs.getLongValue("app.install.or.update.time", -1);
        long diff = System.currentTimeMillis() - updateTime;
        // The threshold is 172,800,000 ms, two days, which still fits in an int before it is
        // widened for the comparison.
        return diff > 2 * 24 * 60 * 60 * 1000;
    }

    /**
     * Reads the UMENG_APPKEY manifest meta-data. Returns null when no meta-data bundle exists or
     * the lookup throws.
     */
    public static String getUmengAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                String umengAppKey = bundle.getString("UMENG_APPKEY");
                return umengAppKey;
            }
        } catch (Exception e) {
            ALog.I(e);
        }
        return null;
    }

    /**
     * Returns null when the package lookup fails. Other failures are not caught here.
     */
    public static String getMetaDataString(Context context, String key) {
        String value;
        try {
            value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            ALog.I(e);
            value = null;
        }
        return value;
    }

    /**
     * On API 21 and later it joins SUPPORTED_ABIS, for example [arm64-v8a, armeabi-v7a] gives
     * "{arm64-v8a, armeabi-v7a}".
     */
    public static String getCpuAbi() {
        String abiString = "";
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Object abi = getStaticField(Build.class, "SUPPORTED_ABIS");
                if (abi != null) {
                    String[] abis = (String[]) abi;
                    if (abis.length > 0) {
                        int length = abis.length;
                        String cpuStr = "";
                        for (int i = 0; i < length; i++) {
                            cpuStr += abis[i] + ", ";
                        }
                        // The substring drops the trailing ", " added after the last entry.
                        abiString = "{" + cpuStr.substring(0, cpuStr.length() - 2) + "}";
                        return abiString;
                    }
                }
            } catch (Exception e) {
                abiString = "";
            }
        }
        // Reached below API 21, when the array is null or empty, or after an exception; it uses
        // the two legacy ABI fields.
        abiString = "{"
                + Build.CPU_ABI + ", " + Build.CPU_ABI2
                + "}";
        return abiString;

    }

    /**
     * For a static field the receiver passed to get is ignored. Any failure, such as a missing or
     * non-public field, is logged and null is returned.
     */
    public static Object getStaticField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getField(fieldName);
            Object result = field.get(clazz);
            return result;
        } catch (Exception e) {
            ALog.I(e);
        }
        return null;
    }

    public static String getProcessName(Context mContext) {
        return ProcessUtils.getCurrentProcessName(mContext);
    }

    /**
     * Checks six directories, each joined with a fixed file name, and returns true at the first
     * entry that exists and is executable.
     */
    public static boolean isRooted() {
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/",
                "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            File file;
            String path;
            for (int i = 0; i < 6; i++) {
                path = paths[i];
                file = new File(path + "");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getNetworkType() {
        // The carrier type from NetworkStateHelper is remapped by NetworkTypeMapper; both use the
        // application context.
        int type = NetworkStateHelper.getInstance(AppContext.getAppContext()).getCarrierType(AppContext.getAppContext());
        int newType = NetworkTypeMapper.mapType(AppContext.getAppContext(), type);
        return newType;
    }

    /**
     * 设置默认渠道
     *
     * @param context 上下文
     * @param channel 渠道code
     */
    public static void setChannelIfAbsent(Context context, String channel) {
        // Only the first call writes, because it sets the channel-set flag. setChannel ignores
        // that flag and overwrites.
        UserSettings prefs = UserSettings.init(context);
        if (!prefs.isChannelRetSet()) {
            prefs.setChannelRetSet(true);
            String defc = channel;
            if (defc == null) {
                defc = "";
            }
            prefs.putString("dz.app.channel", defc);
        }
    }

    /**
     * 获取渠道code
     *
     * @param context 上下文
     * @return 渠道code
     */
    public static String getChannelOrDefault(Context context) {
        // Returns the stored channel if present. Otherwise it takes the default channel code and
        // persists it, so later calls skip ChannelUtils2. Any exception gives "".
        try {
            UserSettings prefs = UserSettings.init(context);
            String channel = prefs.getStringValue("dz.app.channel");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
            channel = getChannelCode();
            prefs.putString("dz.app.channel", channel);
            return channel;
        } catch (Exception e) {
            ALog.I(e);
        }
        return "";

    }


    /**
     * 渠道code
     *
     * @return 渠道
     */
    public static String getChannelCode() {
        String channelCode = ChannelUtils2.getDefaultChannel();
        // An empty default from ChannelUtils2 is replaced by a fixed code.
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "";
        }
        return channelCode;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static void notifyTimeChanged(long readingTime) {
        // The reading time is saved before event 400004 is posted, so listeners read the new
        // value.
        UserSettings.init(AppContext.getAppContext()).setReadingTime(readingTime);
        EventBusUtils.sendMessage(400004, "", null);
    }

    public static void setUpdateFlag(boolean signInResult) {
        // Passing -1 means only the signed-in flag changes and the stored day count stays as it
        // was.
        setUpdateFlagWithValue(signInResult, -1);

    }

    public static void setUpdateFlagWithValue(boolean signInResult, int days) {
        UserSettings prefs = UserSettings.init(AppContext.getAppContext());
        prefs.setSignedInToday(signInResult);
        // Only a day count of zero or more is written; in every case event 400005 is posted after
        // the flag is saved.
        if (days > -1) {
            prefs.setDaysSign(days);
        }

        EventBusUtils.sendMessage(400005);
    }

    public static int getNotificationState() {
        if (notificationState > 0) {
            return notificationState;
        }
        // Read once from NotificationManagerCompat and cached as 1 or 2.
        notificationState = NotificationManagerCompat.from(AppContext.getAppContext()).areNotificationsEnabled() ? 1 : 2;
        return notificationState;
    }

    public static void updateSingleOrderInfo(PaySingleOrderBeanInfo.OrderPageBean orderPage) {
        if (orderPage == null) {
            return;
        }
        // Each amount is written only when its unit is non-empty and the amount is zero or more,
        // so a missing value of -1 never overwrites the stored balance.
        if (!TextUtils.isEmpty(orderPage.rUnit) && orderPage.remain > -1) {
            UserSettings.init(AppContext.getAppContext()).setRechargeRemain(orderPage.remain, orderPage.rUnit);
        }
        if (!TextUtils.isEmpty(orderPage.vUnit) && orderPage.vouchers > -1) {
            UserSettings.init(AppContext.getAppContext()).setVouchers(orderPage.vouchers, orderPage.vUnit);
        }

    }


    /**
     * Same balance rule as updateSingleOrderInfo, applied to the VIP open-list bean.
     */
    public static void updateVipOpenInfo(VipOpenListBeanInfo bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.rUnit) && bean.remain > -1) {
            UserSettings.init(AppContext.getAppContext()).setRechargeRemain(bean.remain, bean.rUnit);
        }
        if (!TextUtils.isEmpty(bean.vUnit) && bean.vouchers > -1) {
            UserSettings.init(AppContext.getAppContext()).setVouchers(bean.vouchers, bean.vUnit);
        }
    }

    /**
     * Same balance rule, applied to account operation results.
     */
    public static void updateAccountOperateInfo(AccountOperateBeanInfo bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.rUnit) && bean.remain > -1) {
            UserSettings.init(AppContext.getAppContext()).setRechargeRemain(bean.remain, bean.rUnit);
        }
        if (!TextUtils.isEmpty(bean.vUnit) && bean.vouchers > -1) {
            UserSettings.init(AppContext.getAppContext()).setVouchers(bean.vouchers, bean.vUnit);
        }
    }

    /**
     * Same balance rule, applied to user info.
     */
    public static void updateUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.rUnit) && userInfo.remain > -1) {
            UserSettings.init(AppContext.getAppContext()).setRechargeRemain(userInfo.remain, userInfo.rUnit);
        }
        if (!TextUtils.isEmpty(userInfo.vUnit) && userInfo.vouchers > -1) {
            UserSettings.init(AppContext.getAppContext()).setVouchers(userInfo.vouchers, userInfo.vUnit);
        }
    }

    /**
     * Same balance rule, applied to comic order pages.
     */
    public static void updateComicOrderInfo(ComicPayOrderBeanInfo.ComicOrderPageBean orderPage) {
        if (orderPage == null) {
            return;
        }
        if (!TextUtils.isEmpty(orderPage.rUnit) && orderPage.remain > -1) {
            UserSettings.init(AppContext.getAppContext()).setRechargeRemain(orderPage.remain, orderPage.rUnit);
        }
        if (!TextUtils.isEmpty(orderPage.vUnit) && orderPage.vouchers > -1) {
            UserSettings.init(AppContext.getAppContext()).setVouchers(orderPage.vouchers, orderPage.vUnit);
        }
    }

    /**
     * Same balance rule, applied to batch order pages.
     */
    public static void updatePayLotOrderInfo(PayLotOrderPageBeanInfo orderPage) {
        if (orderPage == null) {
            return;
        }
        if (!TextUtils.isEmpty(orderPage.rUnit) && orderPage.remain > -1) {
            UserSettings.init(AppContext.getAppContext()).setRechargeRemain(orderPage.remain, orderPage.rUnit);
        }
        if (!TextUtils.isEmpty(orderPage.vUnit) && orderPage.vouchers > -1) {
            UserSettings.init(AppContext.getAppContext()).setVouchers(orderPage.vouchers, orderPage.vUnit);
        }
    }

    public static String getDeviceDescription() {
        StringBuilder desc = new StringBuilder();
        // Produces SDK, brand and model joined by semicolons, for example "android30;brand;model".
        String versionName = "android" + Build.VERSION.SDK_INT;
        desc.append(versionName)
                .append(";").append(Build.BRAND)
                .append(";").append(Build.MODEL);
        return desc.toString();

    }

    /**
     * Synchronized, so only one thread at a time can use and increment the retry counter. Order:
     * gate, override, cache, persisted sp.imsi, permission check, then a single live query.
     */
    public static synchronized String getImsi(Context context) {
        if (UserSettings.getInstance().needsAgreementDialog()) {
            return "";
        }
        if (AppContext.isOverrideEnabled() && AppContext.isOverrideArmed()) {
            if (!TextUtils.isEmpty(AppContext.getImsiOverride())) {
                return AppContext.getImsiOverride();
            }
        }
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        String saveImsi = UserSettings.init(context).getStringOr("sp.imsi", "");
        imsi = saveImsi;
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        boolean hasPermission = new PermissionUtils().checkPermission("android.permission.READ_PHONE_STATE");
        if (!hasPermission) {
            return imsi;
        }
        if (imsiRetryCount >= 1) {
            return imsi;
        }
        imsiRetryCount++;
        try {
            String newImsi = UtilDzpay.getDefault().getIMSI(context);
            // Only a non-empty IMSI is cached and persisted; a failed or empty query leaves imsi
            // empty, and imsiRetryCount then blocks further live queries.
            if (!TextUtils.isEmpty(newImsi)) {
                imsi = newImsi;
                UserSettings.init(context).putString("sp.imsi", imsi);
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    public static String getDeviceId(Context context) {
        if (UserSettings.getInstance().needsAgreementDialog()) {
            return "";
        }
        // When a persisted OAID exists, this returns "" and skips the Android ID entirely.
        String oaid = UserSettings.getInstance().getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            ALog.c("getAndroidId", "获取到oaid 不再获取 android");
            return "";
        }

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            // ApiInvokeLimiter decides whether a live Android ID read is allowed. When it is not,
            // the persisted value is used. A live read that comes back empty is not persisted.
            if (ApiInvokeLimiter.canInvoke(ApiInvokeLimiter.androidKey)) {
                androidId = DeviceUtils.getAndroidId();
                if (!TextUtils.isEmpty(androidId)) {
                    UserSettings.getInstance().setAndroidId(androidId);
                }
            } else {
                androidId = UserSettings.getInstance().getAndroidId();
            }

        } catch (Exception e) {
            androidId = "";
        }
        return androidId;
    }

}
