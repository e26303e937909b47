package analytics;

/**
 * Events and the recharge location of an operate-from code; each call is recorded through StatisticsManager.
 */
public class AnalyticsUtils {

    public static void getRechargeLocation(Object... args) {
        StatisticsManager.getInstance().logEvent("AnalyticsUtils.getRechargeLocation", args);
    }

    public static void onEvent(Object... args) {
        StatisticsManager.getInstance().logEvent("AnalyticsUtils.onEvent", args);
    }
}
