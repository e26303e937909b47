/*
 * Decides what happens when the user asks to leave the app. Each request is counted per day in
 * UserSettings. While that count is within the daily maximum and no exit dialog has been shown
 * yet, it tries a recommendation dialog. That is the prebuilt web dialog when recommendId is set
 * and showExitDialog has already built it; otherwise it is a native dialog. When no dialog
 * appears, it falls back to a press-back-twice-to-exit rule. All state lives on the singleton, so
 * setRecommendId and showExitDialog must run before onExitRequested for the web dialog to be
 * reused.
 */
package app.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.audio.AudioPlayer;
import com.tormedex.dialog.DialogCommonWithButton;

import app.dialog.WebViewDialog;
import app.startup.AppContext2;
import analytics.StatisticsManager;
import app.router.AppActions;
import app.helper.ToastUtils;
import app.helper.ActivityUtils;

public class ExitAppManager {
    /**
     * Created eagerly, so every activity shares the same dialog flag, recommendation and
     * back-press timestamp.
     */
    public static ExitAppManager instance = new ExitAppManager();
    /**
     * Starts at 0, so the first press always shows the hint toast, because current minus 0 is far
     * above 2000.
     */
    public long lastBackPressTime = 0;
    /**
     * Within this class it only ever becomes true, so once a dialog has appeared, later requests
     * go straight to handleBackPress.
     */
    public boolean exitDialogShown;
    /**
     * An empty value selects the native dialog path; otherwise it is the address passed to
     * showWithUrl.
     */
    public String recommendId = "";
    public WebViewDialog exitDialog;

    public static ExitAppManager getInstance() {
        return instance;
    }

    /**
     * 处理退出应用
     */
    public void onExitRequested(Activity activity) {
        if (activity == null) {
            return;
        }
        final UserSettings cacheDefaultPref = UserSettings.getInstance();
        // Incremented before it is read, so the first request of the day counts as 1. With a
        // maximum of 2, the first two requests may show a dialog and the third goes to back
        // handling.
        cacheDefaultPref.incrementAppExitTime();
        boolean inExitTime = cacheDefaultPref.getAppExitTimeToday() <= cacheDefaultPref.getAppExitTimeMax();
        if (inExitTime && !exitDialogShown) {
            if (TextUtils.isEmpty(recommendId)) {
                // showRecommendDialog may show nothing, and then this request falls to regular back
                // handling.
                showRecommendDialog(activity);
                if (!exitDialogShown) {
                    handleBackPress(activity);
                }
            } else {
                if (exitDialog != null) {
                    // Passes the current exit type to the page before it becomes visible, so the
                    // page can pick its content.
                    exitDialog.callJs("immediateShow", getExitType());
                    exitDialog.show();
                    exitDialogShown = true;
                } else {
                    // A recommendation is set but showExitDialog has not built the web dialog yet,
                    // so the native dialog is tried instead.
                    showRecommendDialog(activity);
                    if (!exitDialogShown) {
                        handleBackPress(activity);
                    }
                }
            }
        } else {
            // 否则按常规返回键处理
            handleBackPress(activity);
        }
    }

    /**
     * Returns "1" when no book was opened today, "2" when one was opened but today's sign-in is
     * missing, and an empty string when both are done.
     */
    public final String getExitType() {
        String exitType = "";
        UserSettings pref = UserSettings.getInstance();
        boolean isTodayOpenBook = pref.isDateToday("reader.is.open.book");
        boolean readTodayUserMission = pref.isTodaySigned();
        if (!isTodayOpenBook) {// 今日没有打开过书籍
            return "1";
        } else if (!readTodayUserMission) {
            return "2";
        }
        return exitType;
    }

    public void showExitDialog(Activity activity) {
        if (!TextUtils.isEmpty(recommendId)) {
            // Each call builds a new dialog and replaces any earlier one.
            exitDialog = new WebViewDialog(activity, true, true);
            exitDialog.setDisplayType(1);
            exitDialog.showWithUrl(recommendId, "-1", "-1", "-1",
                    "退出APP");
        }
    }

    public void exitApp(Activity activity) {
        if (activity == null) {
            return;
        }

        // Runs the back-press handling first, then exits regardless of the double-press timing.
        ActivityUtils.onBackPressed(activity);

        AppActions.exitApp(activity, true);
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public final void showRecommendDialog(Activity activity) {
        // Shown only when no books are stored and the user is not ad-free. Otherwise nothing is
        // shown, exitDialogShown stays false, and callers fall back to handleBackPress.
        if (!BookDao.hasBooks(AppContext2.b()) && !UserSettings.getInstance().isAdFreeUser()) {
            DialogCommonWithButton dialog = new DialogCommonWithButton(activity, 3);
            // Logs the exposure before the dialog is shown.
            StatisticsManager.getInstance().logExposure(
                    "sj", "1",
                    "sj", "书架",
                    "0", "apptctj", "app退出推荐",
                    "0", "apptctj", "app退出推荐",
                    "0", "2", DateUtils.nowCompact());
            dialog.show();
            exitDialogShown = true;
        }
    }

    public void handleBackPress(Activity activity) {
        if (activity == null) {
            return;
        }
        // Runs on every press, before the double-press check decides between the toast and
        // exiting.
        ActivityUtils.onBackPressed(activity);

        long current = System.currentTimeMillis();
        // Presses at t=10000 and t=11500 ms differ by 1500, which is not above 2000, so the app
        // exits. A second press at t=12500 would instead show the toast again and restart the
        // window.
        if (current - lastBackPressTime > 2000) {
            // 第一次按下返回键
            ToastUtils.showMessage(CompanyInfoUtils.fillCompanyInfo(activity,
                    activity.getResources().getString(R.string.press_back_again)));
            lastBackPressTime = current;
        } else {
            // 连续按下返回键，退出应用
            AudioPlayer.getInstance().stopPlayer();

            AppActions.exitApp(activity, true);
        }
    }

}
