package analytics;

/**
 * Builds the parameter map of a reader event; each call is recorded through StatisticsManager.
 */
public class ReaderParams {

    public static void build(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderParams.build", args);
    }

    public static void create(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderParams.create", args);
    }
}
