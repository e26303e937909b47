/*
 * Keeps one eagerly created instance, returned alike by getInstance and getReporter, and sends
 * every public log method into the private record method. record flattens the arguments into a
 * JSONObject and hands it to SensorsDataAPI.track. Static helpers make random track ids and read
 * page names from the open activities in ActivityStack, and getUserId reads UserSettings. The only
 * field is set once at class load, so calls need no particular order.
 */
package analytics;

import android.app.Activity;

import com.dz.lib.utils.ActivityStack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * The app's event log. Every call records one event, named after the call, with its arguments
 * (strings in order, maps merged in), through the SensorsData SDK; the SDK only sends once it has
 * been started with a server url.
 */
public class StatisticsManager {

    /**
     * Built at class load, so every caller shares this instance, and this class has no init step
     * of its own.
     */
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public static StatisticsManager getReporter() {
        return INSTANCE;
    }

    // ---- ids and pages

    public static String generateTrackId() {
        // A random UUID's 36-character text minus its four hyphens gives 32 lowercase hex
        // characters; newTrackId and generateTraceId each return a fresh id on every call, not a
        // shared one.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newTrackId() {
        return generateTrackId();
    }

    public static String generateTraceId() {
        return generateTrackId();
    }

    public static String getPageSource() {
        // Both static page helpers delegate to getTopPage on the instance, so they return the same
        // name.
        return INSTANCE.getTopPage();
    }

    public static String getSourceId() {
        return INSTANCE.getTopPage();
    }

    /** Simple class name of the activity on top, or "". */
    public String getTopPage() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        // An anonymous activity class would also give "" here, since its simple name is empty.
        return top == null ? "" : top.getClass().getSimpleName();
    }

    public String getCurrentPage() {
        return getTopPage();
    }

    /** The open activities from bottom to top, joined by "_". */
    public String getPagePath() {
        StringBuilder sb = new StringBuilder();
        for (Activity a : ActivityStack.getInstance().activities) {
            // The separator goes only before the second and later names: MainActivity then
            // ReaderActivity give "MainActivity_ReaderActivity", and an empty stack gives "".
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(a.getClass().getSimpleName());
        }
        return sb.toString();
    }

    public static String getUserId() {
        return app.helper.UserSettings.getInstance().getUserId();
    }

    // ---- recording

    private void record(String event, Object... args) {
        try {
            JSONObject props = new JSONObject();
            JSONArray values = new JSONArray();
            if (args != null) {
                for (Object arg : args) {
                    // Arguments are read left to right and props.put replaces existing values, so
                    // a later map or Activity overwrites an earlier value for the same key; the
                    // "args" key, written last, overrides any map entry named args.
                    if (arg instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                            if (e.getKey() != null) {
                                props.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                            }
                        }
                    } else if (arg instanceof Activity) {
                        props.put("page", arg.getClass().getSimpleName());
                    } else if (arg != null && !(arg instanceof String) && !(arg instanceof Number) && !(arg instanceof Boolean)) {
                        props.put("object", arg.getClass().getSimpleName());
                    } else {
                        // Strings, numbers, booleans and null go into the ordered list as text:
                        // record("e", "a", 3, null, map) gives args ["a","3",""] plus the map's
                        // entries as properties.
                        values.put(arg == null ? "" : String.valueOf(arg));
                    }
                }
            }
            props.put("args", values.toString());
            // The event name is used as given, so the wrappers' "Class.method" names and the names
            // of the methods below become SensorsData event names unchanged.
            SensorsDataAPI.sharedInstance().track(event, props);
        } catch (Exception e) {
            // a failed record never reaches the caller
        }
    }

    /**
     * Overload resolution picks logEvent(String, Object[]) only for exactly a String and an
     * Object[]; any other call comes here and is named "logEvent". So
     * logEvent("ReaderParams.build", map) records its first string inside args and merges the map
     * into the properties.
     */
    public void logEvent(Object... args) { record("logEvent", args); }

    /** The wrappers' form: the event is named after the wrapper's call and its own arguments are recorded. */
    public void logEvent(String event, Object[] args) { record(event, args); }

    /**
     * Each method below is only a name for record: the arguments are flattened the same way and
     * the event is named after the method.
     */
    public void logAdEvent(Object... args) { record("logAdEvent", args); }

    public void logBookEvent(Object... args) { record("logBookEvent", args); }

    public void logClick(Object... args) { record("logClick", args); }

    public void logClickEvent(Object... args) { record("logClickEvent", args); }

    public void logExpose(Object... args) { record("logExpose", args); }

    public void logExposure(Object... args) { record("logExposure", args); }

    public void logItemShow(Object... args) { record("logItemShow", args); }

    public void logModuleClick(Object... args) { record("logModuleClick", args); }

    public void logOperation(Object... args) { record("logOperation", args); }

    public void logPage(Object... args) { record("logPage", args); }

    public void logPageEvent(Object... args) { record("logPageEvent", args); }

    public void logPageView(Object... args) { record("logPageView", args); }

    public void logParams(Object... args) { record("logParams", args); }

    public void logPositionEvent(Object... args) { record("logPositionEvent", args); }

    public void logRecharge(Object... args) { record("logRecharge", args); }

    public void logRecommendItemShow(Object... args) { record("logRecommendItemShow", args); }

    public void logResultEvent(Object... args) { record("logResultEvent", args); }

    public void logTemplateEvent(Object... args) { record("logTemplateEvent", args); }

    public void logTypedEvent(Object... args) { record("logTypedEvent", args); }

    public void onEvent(Object... args) { record("onEvent", args); }

    public void onPageResume(Object... args) { record("onPageResume", args); }

    public void recordEvent(Object... args) { record("recordEvent", args); }

    public void recordEventMap(Object... args) { record("recordEventMap", args); }

    public void report(Object... args) { record("report", args); }

    public void reportAction(Object... args) { record("reportAction", args); }

    public void reportAd(Object... args) { record("reportAd", args); }

    public void reportClick(Object... args) { record("reportClick", args); }

    public void reportDialogExpo(Object... args) { record("reportDialogExpo", args); }

    public void reportEvent(Object... args) { record("reportEvent", args); }

    public void reportEventDetail(Object... args) { record("reportEventDetail", args); }

    public void reportMap(Object... args) { record("reportMap", args); }

    public void reportRechargeOrder(Object... args) { record("reportRechargeOrder", args); }

    /**
     * The int is boxed to an Integer, so it goes into args as text; for example, 2 becomes ["2"].
     */
    public void sendLaunchType(int type) { record("sendLaunchType", type); }

    public void trackAppStart(Object... args) { record("trackAppStart", args); }

    public void trackClick(Object... args) { record("trackClick", args); }

    public void trackDetail(Object... args) { record("trackDetail", args); }

    public void trackEvent(Object... args) { record("trackEvent", args); }

    public void trackLogoExpo(Object... args) { record("trackLogoExpo", args); }

    public void trackOperationAction(Object... args) { record("trackOperationAction", args); }

    public void trackOperationBasic(Object... args) { record("trackOperationBasic", args); }

    public void trackOperationDetail(Object... args) { record("trackOperationDetail", args); }

    public void trackOperationPress(Object... args) { record("trackOperationPress", args); }

    public void trackOrder(Object... args) { record("trackOrder", args); }

    public void trackOrderExit(Object... args) { record("trackOrderExit", args); }

    public void trackPayEvent(Object... args) { record("trackPayEvent", args); }

    public void trackQdy(Object... args) { record("trackQdy", args); }

    /**
     * Like every method here, it takes any arguments, and nothing checks their count or types
     * before recording.
     */
    public void trackRechargePage(Object... args) { record("trackRechargePage", args); }
}
