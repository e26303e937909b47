/*
 * Gives the app's start-up, VIP and ad flows one set of static entry points. Three lookups,
 * getRechargeLocation, getChannelOrigin and queryChannelName, all answer from the shared static
 * track data in TrackData. Every other method hands its arguments to the StatisticsManager
 * singleton under an event name made of the class name and the method name, so reports differ only
 * by that string. The class keeps no state of its own.
 */
package analytics;

/**
 * Error, attribution and state reports of the start-up, VIP and ad flows; each call is recorded through StatisticsManager.
 */
public class AdErrorReporter {

    /**
     * Where a recharge started: the name of the channel the user came from, when the current
     * track data is that channel's; else "".
     */
    public static String getRechargeLocation(String channelId) {
        // The track data is read afresh on each call, so the answer follows whatever was last
        // stored there; nothing is cached here.
        org.json.JSONObject track = app.helper.TrackData.currentTrackData;
        // Three cases give an empty string: no track data, a null id, or an id that differs from
        // the track's channel_id. optString returns an empty string for a missing key, so track
        // data without channel_id matches only an empty id.
        if (track == null || channelId == null || !channelId.equals(track.optString("channel_id"))) {
            return "";
        }
        // optString gives an empty string when channel_name is missing, so a matching track
        // without a name also yields one.
        return track.optString("channel_name");
    }

    /**
     * Gives the same answer as getRechargeLocation for the same id, since both read the same track
     * data.
     */
    public static String getChannelOrigin(String channelId) {
        return getRechargeLocation(channelId);
    }

    /**
     * Each log method passes its varargs array as the event's arguments; a call with no arguments
     * logs an empty array. The event name is a fixed string, so renaming the method leaves the
     * logged name as it was.
     */
    public static void init(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.init", args);
    }

    public static void logActivityClick(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logActivityClick", args);
    }

    public static void logBookOpened(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logBookOpened", args);
    }

    public static void logEntrance(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logEntrance", args);
    }

    /**
     * Errors go through the same logEvent call as other events; only the event name marks them as
     * errors.
     */
    public static void logError(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logError", args);
    }

    public static void logFloatClick(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logFloatClick", args);
    }

    public static void logFloatShow(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logFloatShow", args);
    }

    public static void logLoadBookError(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logLoadBookError", args);
    }

    public static void logOpenBook(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logOpenBook", args);
    }

    public static void logRedDotClick(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logRedDotClick", args);
    }

    public static void logShare(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logShare", args);
    }

    public static void logSource(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.logSource", args);
    }

    public static void onEvent(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.onEvent", args);
    }

    public static void onUserInfoUpdated(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.onUserInfoUpdated", args);
    }

    public static void onVipOpenSuccess(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.onVipOpenSuccess", args);
    }

    public static void onVipOpened(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.onVipOpened", args);
    }

    /**
     * The name of a channel id, as getRechargeLocation finds it ("" when unknown: callers fall
     * back to their own name).
     */
    public static String queryChannelName(String channelId) {
        return getRechargeLocation(channelId);
    }

    public static void recordEntry(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.recordEntry", args);
    }

    public static void refreshState(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.refreshState", args);
    }

    public static void refreshVipState(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.refreshVipState", args);
    }

    /**
     * Its event name is a prefix of every other report event name, such as
     * AdErrorReporter.reportAdEnter, so matching on that prefix catches all of them.
     */
    public static void report(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.report", args);
    }

    public static void reportAdEnter(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportAdEnter", args);
    }

    public static void reportBasic(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportBasic", args);
    }

    public static void reportBookInit(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportBookInit", args);
    }

    public static void reportChannel(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportChannel", args);
    }

    public static void reportClickResult(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportClickResult", args);
    }

    public static void reportClip(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportClip", args);
    }

    /**
     * Logged under its own name, apart from logError, so the two error reports arrive as separate
     * events.
     */
    public static void reportError(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportError", args);
    }

    public static void reportEvent(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportEvent", args);
    }

    public static void reportFreeUser(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportFreeUser", args);
    }

    public static void reportGuideFinish(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportGuideFinish", args);
    }

    public static void reportInfo(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportInfo", args);
    }

    public static void reportLoadResult(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportLoadResult", args);
    }

    public static void reportLogoExposure(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportLogoExposure", args);
    }

    public static void reportMakeUpLoaded(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportMakeUpLoaded", args);
    }

    public static void reportNewUserTimeout(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportNewUserTimeout", args);
    }

    public static void reportOpenInfo(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportOpenInfo", args);
    }

    public static void reportOpenScreen(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportOpenScreen", args);
    }

    public static void reportOrderSuccess(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportOrderSuccess", args);
    }

    public static void reportPosition(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportPosition", args);
    }

    public static void reportRechargeSuccess(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportRechargeSuccess", args);
    }

    public static void reportSignStyle(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportSignStyle", args);
    }

    public static void reportSkip(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportSkip", args);
    }

    public static void reportSplashDuration(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportSplashDuration", args);
    }

    public static void reportStep(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportStep", args);
    }

    public static void reportTransform(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportTransform", args);
    }

    /**
     * onVipOpenSuccess and this method log separately named events, so a caller using both records
     * the same moment twice under two names.
     */
    public static void reportVipOpenSuccess(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.reportVipOpenSuccess", args);
    }

    /**
     * Like setUserId and setVipEntrance, this keeps no value: it only logs its arguments, and
     * nothing in this class can read the source back.
     */
    public static void setSource(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.setSource", args);
    }

    /**
     * Stores nothing despite its name; the id is only logged as an event.
     */
    public static void setUserId(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.setUserId", args);
    }

    public static void setVipEntrance(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.setVipEntrance", args);
    }

    /**
     * Nothing is returned and nothing is caught here, so any exception thrown inside logEvent
     * reaches the caller.
     */
    public static void trackClick(Object... args) {
        StatisticsManager.getInstance().logEvent("AdErrorReporter.trackClick", args);
    }
}
