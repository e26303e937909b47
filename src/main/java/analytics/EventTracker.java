/*
 * Gives recharge, VIP, listening, page and settings events their own static entry points. Each one
 * passes its varargs array unchanged to StatisticsManager.logEvent(String, Object[]), naming the
 * event "EventTracker." plus the method name. StatisticsManager then turns the array into one
 * SensorsData event: map arguments become properties, and strings, numbers and booleans become the
 * args list. No state is kept here, so the order of calls does not matter.
 */
package analytics;

/**
 * Recharge, VIP and listening events; each call is recorded through StatisticsManager.
 */
public class EventTracker {

    /**
     * The array is passed as a single Object[], so the two-argument overload is chosen; a call
     * with no arguments gives an empty array, and the event records args as [].
     */
    public static void logNotifyEnabled(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.logNotifyEnabled", args);
    }

    public static void logSignAwardSetDialog(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.logSignAwardSetDialog", args);
    }

    public static void reportEvent(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.reportEvent", args);
    }

    public static void reportRecharge(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.reportRecharge", args);
    }

    public static void trackAction(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackAction", args);
    }

    public static void trackNoteAction(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackNoteAction", args);
    }

    public static void trackPage(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackPage", args);
    }

    public static void trackReaderSettings(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackReaderSettings", args);
    }

    /**
     * trackRecharge, trackRechargeResult, reportRecharge and trackVipRecharge differ only in the
     * recorded event name, since nothing is added to the caller's arguments.
     */
    public static void trackRecharge(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackRecharge", args);
    }

    public static void trackRechargeResult(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackRechargeResult", args);
    }

    public static void trackRecommendError(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackRecommendError", args);
    }

    public static void trackTtsEnd(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackTtsEnd", args);
    }

    public static void trackTtsError(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackTtsError", args);
    }

    public static void trackTtsStart(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackTtsStart", args);
    }

    public static void trackVipRecharge(Object... args) {
        StatisticsManager.getInstance().logEvent("EventTracker.trackVipRecharge", args);
    }
}
