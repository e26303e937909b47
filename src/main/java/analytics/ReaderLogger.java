/*
 * Gives each reader event its own static entry point, which passes the argument array unchanged to
 * StatisticsManager.logEvent(String, Object[]) under "ReaderLogger." plus the method name; no
 * state is kept and nothing is added to the arguments.
 */
package analytics;

/**
 * Reader events: chapters, book opens, notes, settings and errors; each call is recorded through StatisticsManager.
 */
public class ReaderLogger {

    /**
     * A map argument, such as one built by ReaderParams.build, has its entries merged into the
     * event's properties, and null values are recorded as empty strings.
     */
    public static void logAddShelf(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logAddShelf", args);
    }

    public static void logBookError(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logBookError", args);
    }

    public static void logChapterDownload(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logChapterDownload", args);
    }

    public static void logChapterEnd(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logChapterEnd", args);
    }

    public static void logChapterOpen(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logChapterOpen", args);
    }

    public static void logChaseEnd(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logChaseEnd", args);
    }

    public static void logNoteAction(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logNoteAction", args);
    }

    public static void logReaderClose(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logReaderClose", args);
    }

    /**
     * logReaderError and logBookError differ only in the recorded name; an exception passed in is
     * recorded only by its simple class name under "object", not by its message.
     */
    public static void logReaderError(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logReaderError", args);
    }

    public static void logTts(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logTts", args);
    }

    public static void logUserInfoUpdated(Object... args) {
        StatisticsManager.getInstance().logEvent("ReaderLogger.logUserInfoUpdated", args);
    }
}
