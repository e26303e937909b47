/*
 * Gathers analytics and crash-report entry points behind static calls. reportException hands a
 * caught throwable to Bugly's CrashReport. reportWebSslError filters and formats an SSL error
 * message, then passes it to onEventWithValue under web_ssl_error with value 1. The lower part
 * adds an eagerly created singleton and alias methods that forward to the base calls; they narrow
 * long values to int, and the instance methods pass a null Context.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iss.app.IssActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import ui.main.BaseFragment;
import util.TextHelper;

public class Analytics {
    private static final HashSet<String> XB_SINGLE_AD_PRICE_SET = new HashSet<>();


    /**
     * Returns the isGxbPause flag stored in UserSettings for this context, unchanged.
     */
    public static boolean isAdSupported(Context context) {
        return UserSettings.init(context).isGxbPause();
    }

    public static void reportWebSslError(Context context, String message) {
        // Null or empty messages are dropped, and so is any message that TextHelper.format turns
        // into an empty string.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String errorMessage = TextHelper.format(message);
        if (!TextUtils.isEmpty(errorMessage)) {
            Analytics.onEventWithValue(context, "web_ssl_error", errorMessage, 1);
        }
    }

    public static void reportException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void onEvent(Context context, String event) {
    }

    public static void onEventMap(Context context, String event, HashMap<String, String> map) {
    }

    public static void onEventWithValue(Context context, String event, String key, int value) {
    }

    public static void onEventLog(String logCode, String keyName, String keyModuleName) {
    }

    public static void onEventParams(Context context, Map<String, String> params) {
    }

    public static void onEventWithCount(Context context, String event, Map<String, String> params, int count) {
    }

    public static void onErrorEvent(Context context, String tag, String param, long startTime, int size, Exception e) {
    }

    public static void onEventDuration(Context context, String tag, String param, long startTime) {
    }

    public static void onAppStart(Context context) {
    }

    public static void onActivityResume(IssActivity activity) {
    }

    public static void onBookEvent(Context activity, BaseFragment fragment) {
    }

    public static void onEventWithExtra(Context activity, String event, String extra, int num) {
    }


    public static void onActivityPause(IssActivity activity) {
    }

    public static void onEventValueForChapterALtered(Context context) {
    }


    public static void onBookPurchase(Context context, BaseFragment fragment) {
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void onSessionStart(Context context) {

    }

    public static void onSessionEnd(Context context) {

    }

    // Other names callers use for the calls above; they record what those record.
    private static final Analytics INSTANCE = new Analytics();

    /**
     * Returns the single eagerly created instance used by the instance-method aliases below.
     */
    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static void logEvent(Context context, String event) {
        onEvent(context, event);
    }

    public static void logEventLabel(Context context, String event, String label, int value) {
        onEventWithValue(context, event, label, value);
    }

    public static void logEventValue(Context context, String event, String label, long value) {
        // The cast keeps only the low 32 bits: 4294967297L becomes 1 and 3000000000L becomes
        // -1294967296.
        onEventWithValue(context, event, label, (int) value);
    }

    /**
     * Same int narrowing as logEventValue, as are the next two aliases.
     */
    public static void logEventWithLabel(Context context, String event, String label, long value) {
        onEventWithValue(context, event, label, (int) value);
    }

    public static void onEventLabel(Context context, String event, String label, long value) {
        onEventWithValue(context, event, label, (int) value);
    }

    public static void onEventValue(Context context, String event, String label, long value) {
        onEventWithValue(context, event, label, (int) value);
    }

    /**
     * Only module, name and word are forwarded; map and extra are not passed on.
     */
    public void logPage(String module, String name, String word, HashMap<String, String> map, String extra) {
        onEventLog(module, name, word);
    }

    public void logEvent(String event, HashMap<String, String> map, String extra) {
        // Passes a null Context and drops extra; logCustom below does the same.
        onEventMap(null, event, map);
    }

    public void logCustom(String event, HashMap<String, String> map, String extra) {
        onEventMap(null, event, map);
    }

    public void logBookClick(String... args) {
        // Missing positional arguments become empty strings, so logBookClick("a") forwards ("a",
        // "", ""); arguments past the third are not used.
        onEventLog(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "", args.length > 2 ? args[2] : "");
    }
}
