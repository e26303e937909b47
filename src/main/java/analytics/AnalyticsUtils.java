package analytics;

/**
 * Events and the recharge location of an operate-from code; each call is recorded through StatisticsManager.
 */
public class AnalyticsUtils {

    /**
     * See {@link AdErrorReporter#getRechargeLocation(String)}.
     */
    public static String getRechargeLocation(String channelId) {
        return AdErrorReporter.getRechargeLocation(channelId);
    }

    public static void onEvent(Object... args) {
        StatisticsManager.getInstance().logEvent("AnalyticsUtils.onEvent", args);
    }
}
