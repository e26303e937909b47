/*
 * Writes start-up steps to logcat. start records the elapsed-realtime clock under a step name, and
 * end removes that entry and logs the time in between. The other methods each format a single
 * attribution line. Only start and end share state, the step map, and both lock on the class while
 * using it.
 */
package app.helper;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up flow log: timed steps (start/end) and the attribution steps of a cold start (clipboard,
 * OCPC book, channel reset), written to logcat under one tag.
 */
public class EventLog {

    private static final String TAG = "EventLog";
    /**
     * Keyed by step name; a second start of the same step before its end overwrites the first
     * time.
     */
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static synchronized void start(String step) {
        STARTS.put(step, SystemClock.elapsedRealtime());
        Log.i(TAG, step + " start");
    }

    public static synchronized void end(String step) {
        Long begin = STARTS.remove(step);
        // An end without a matching start, or a second end for the same step, logs -1 ms.
        // elapsedRealtime is used because it does not jump when the wall clock is changed.
        long cost = begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
        Log.i(TAG, step + " end, " + cost + " ms");
    }

    public static void log(String bookId, boolean success, String message) {
        Log.i(TAG, "book " + bookId + (success ? " ok: " : " failed: ") + message);
    }

    public static void logColdStart(String type, String clip) {
        Log.i(TAG, "cold start " + type + ", clip=" + clip);
    }

    public static void logBookOpen(String type, String bookId, String chapterId, String channelId) {
        Log.i(TAG, "open book " + type + ": book=" + bookId + " chapter=" + chapterId + " channel=" + channelId);
    }

    public static void logResetChannel(String type, String bookId, String chapterId, String channelCode) {
        Log.i(TAG, "reset channel " + type + ": book=" + bookId + " chapter=" + chapterId + " channel=" + channelCode);
    }

    public static void logChannelChangeStart(String from) {
        Log.i(TAG, "channel change start " + from);
    }

    public static void logChannelChangeEnd(String from) {
        Log.i(TAG, "channel change end " + from);
    }

    public static void logPendingBook(String from) {
        Log.i(TAG, "pending book " + from);
    }
}
