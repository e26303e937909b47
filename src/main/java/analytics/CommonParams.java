package analytics;

/**
 * Fills the common and book parameters of analytics maps; each call is recorded through StatisticsManager.
 */
public class CommonParams {

    public static void addBookParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.addBookParams", args);
    }

    public static void addCommonParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.addCommonParams", args);
    }

    public static void appendBookParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.appendBookParams", args);
    }

    public static void appendDefaultParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.appendDefaultParams", args);
    }

    public static void buildParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.buildParams", args);
    }

    public static void fillBookInfo(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.fillBookInfo", args);
    }

    public static void fillByItem(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.fillByItem", args);
    }

    public static void fillCommon(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.fillCommon", args);
    }

    public static void fillDefault(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.fillDefault", args);
    }

    public static void putBookParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.putBookParams", args);
    }

    public static void putDefaultParams(Object... args) {
        StatisticsManager.getInstance().logEvent("CommonParams.putDefaultParams", args);
    }
}
