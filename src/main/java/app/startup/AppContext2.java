package app.startup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormedex.bean.LaunchActionBean;
import com.tormedex.bean.ShelfTopSignBean;

import app.helper.NetworkStateHelper;
import app.helper.VersionChecker;

/**
 * The process-wide state of the app: the application context (set by the Application class at
 * start) and the values the start-up calls and the screens hand to each other while the process
 * lives. Nothing here is saved; what must outlive the process goes through SharedPrefs.
 */
public class AppContext2 {
    private static Application application;

    // ---- start-up and registration ----
    public static boolean initialized;
    public static boolean isNewInstall;
    public static String readTime;
    public static String inviteResult;
    /**
     * Where a new user picks the reading preference (register answer): 1 on the shelf (the sex
     * guide), 2 nowhere; either skips the guide page. Any other value keeps the guide page.
     */
    public static int sexPageConfig;
    public static int oldUserSex;
    public static String startupParam;
    public static String mediaName;
    public static boolean clientIdReported;
    public static boolean gexinReported;
    public static boolean requestDisabled;

    // ---- launch: splash, deep links, widgets, shortcuts ----
    public static int launchState;
    public static String launchFrom;
    public static String entryTag;
    public static String deepLinkUrl;
    public static String lastH5Uri;
    public static boolean qnjFlag;
    public static boolean fromQnjScheme;
    public static String acCode;
    public static String activateCode;
    public static LaunchActionBean launchAction;
    public static String launchActionUrl;
    public static String launchBookId;
    public static boolean launchIntoVideoStream;
    public static boolean openBookOnLaunch;
    public static boolean isOpenBook;
    public static boolean isOpenVideo;
    public static String openBookId;
    public static boolean showVideoLaunch;
    public static int newInstallDelay;
    public static boolean newInstallStarted;
    public static boolean newInstallServiceStarted;
    public static boolean installServiceStarted;
    public static boolean installServiceDisabled;

    // ---- channel attribution (OCPC book, clipboard) ----
    public static String bookId;
    public static String chapterId;
    public static String ocpcBookId;
    public static String ocpcChapterId;
    public static String resetChannelKey;
    public static String clipStr;
    public static String clipChannel;
    public static String fromBid;

    // ---- modes ----
    public static boolean teenagerModeOpen;
    public static boolean limitedMode;
    public static int layoutMode;
    public static int pageStyle;

    // ---- reader ----
    public static String currentBookId;
    public static boolean readerOpened;
    public static boolean listPlayEnabled;
    public static boolean listPlayPending;
    public static boolean commentDisabled;

    // ---- shelf, store and personal center ----
    public static boolean shelfInflated;
    public static RcbBean rcbBean;
    public static RcbBean shelfRcbBean;
    public static boolean forceStoreStyle6;
    public static int defaultChannelPosition;
    public static String adFreeTip;
    public static String adFreeUserTip;
    public static String bindPhoneUrl;
    public static boolean hasMsgOrCoupon;
    public static boolean hasWdMsgOrCoupon;
    public static String vipTitle;
    public static String vipSubTitle;
    public static String vipActTitle;

    // ---- sign-in ----
    public static String signNum;
    public static String signType;
    public static String signTip;
    public static String signinTip;
    public static String unSignTip;
    public static String unSigninTip;
    public static String signTipType;
    public static String signTipStyle;
    /**
     * Platform tag for which the sign cell shows no badge; empty, so every platform shows it.
     */
    public static String signTipHiddenTag = "";
    public static boolean hasShelfTopSign;
    public static boolean shelfTopSignFixed;
    public static ShelfTopSignBean shelfTopSignBean;
    public static ShelfTopSignBean topSignBean;

    /**
     * The book the shelf recommends from (its id is sent with the shelf recommendation request).
     */
    public static class RcbBean {
        public String rcbBookId;
    }

    /**
     * Called once by the Application class before anything else runs.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context b() {
        return getContext();
    }

    /**
     * The label the app is installed under.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNightMode() {
        return NetworkStateHelper.getInstance(getContext()).isNightMode();
    }

    public static boolean isDayMode() {
        return !isNightMode();
    }

    /**
     * True when the theme style forces the shelf's show mode (the shelf sets mode 1 for styles 12
     * and 14, mode 2 for styles 15 and 19), so the server's mode is not applied.
     */
    public static boolean isShowTypeLocked() {
        return VersionChecker.isStyle12() || VersionChecker.isStyle14()
                || VersionChecker.isStyle15() || VersionChecker.isStyle19();
    }

    /**
     * Reloads the saved values this class mirrors (the teenager mode switch, which UserSettings
     * keeps under "dz.sp.teenager.mode.open" in its "ishugui.shareInfo" file).
     */
    public static void refreshAppData() {
        if (application == null) {
            return;
        }
        teenagerModeOpen = application.getSharedPreferences("ishugui.shareInfo", Context.MODE_PRIVATE)
                .getBoolean("dz.sp.teenager.mode.open", false);
    }
}
