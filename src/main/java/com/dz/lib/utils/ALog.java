/*
 * Every log call goes through one of two private writers, and both check one static switch:
 * write(priority, tag, msg) for text and write(tag, throwable) for exceptions. The public methods
 * are aliases that differ only in the priority they pass and in whether they take a tag, so adding
 * or changing an alias only means choosing the priority and tag. logStack alone calls Log directly
 * and checks the switch itself.
 */
package com.dz.lib.utils;

import android.util.Log;

/**
 * The app's log: every method writes through android.util.Log. Single-argument messages go under
 * the default tag; the two-argument forms take (tag, message). Logging can be switched off as a
 * whole with {@link #setLogEnabled(boolean)}.
 */
public class ALog {
    private static final String TAG = "ALog";

    /**
     * Starts true, so logs are written until setLogEnabled(false) is called.
     */
    private static boolean logEnabled = true;

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * A null message is written as the text "null" and a null tag as "ALog", so callers may pass
     * either.
     */
    private static void write(int priority, String tag, String msg) {
        if (!logEnabled) {
            return;
        }
        Log.println(priority, tag == null ? TAG : tag, msg == null ? "null" : msg);
    }

    /**
     * Exceptions always go out at error level with the throwable's toString as the message, and
     * Log.e adds the stack trace; unlike the text writer, this one keeps the tag as given.
     */
    private static void write(String tag, Throwable throwable) {
        if (!logEnabled) {
            return;
        }
        Log.e(tag, throwable == null ? "null" : throwable.toString(), throwable);
    }

    // ---- debug ----

    public static void d(String msg) {
        // Every method in this group, down to trace, writes at DEBUG; they differ only in name and
        // in whether the caller supplies the tag.
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void tagDebug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void A(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void c(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void o(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void b(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void f(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void h(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void j(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void J(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void m(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void p(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void u(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void print(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void printLog(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void tag(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * logFlow, logSplash and logTimer put their messages under the fixed tags Flow, Splash and
     * Timer, so those streams can be filtered apart from the default tag.
     */
    public static void logFlow(String msg) {
        write(Log.DEBUG, "Flow", msg);
    }

    public static void logSplash(String msg) {
        write(Log.DEBUG, "Splash", msg);
    }

    public static void logTimer(String msg) {
        write(Log.DEBUG, "Timer", msg);
    }

    public static void logResult(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void mark(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void trace(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    // ---- info ----

    public static void i(String msg) {
        // INFO level; infoTag and tagInfo both take the tag first.
        write(Log.INFO, TAG, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void infoTag(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void tagInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String msg) {
        write(Log.INFO, TAG, msg);
    }

    // ---- verbose ----

    public static void verbose(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void logVerbose(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    // ---- warn ----

    public static void w(String msg) {
        // WARN level with the default tag only; no tagged warn form exists here.
        write(Log.WARN, TAG, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, TAG, msg);
    }

    // ---- error ----

    public static void e(String msg) {
        // ERROR level for text; logError(Throwable) below goes through the exception writer
        // instead.
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void logError(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void logError(Throwable throwable) {
        write(TAG, throwable);
    }

    /**
     * Logs the current call stack under the message.
     */
    public static void logStack(String msg) {
        // Checks the switch itself because it calls Log.d directly rather than a private writer.
        if (!logEnabled) {
            return;
        }
        // The new Throwable is never thrown; it only records where logStack was called, and Log.d
        // prints its stack trace under the message.
        Log.d(TAG, msg, new Throwable("stack"));
    }

    // ---- exceptions ----

    public static void G(Throwable throwable) {
        // Exception aliases at error level: all but the last use the default tag, and
        // logException(String, Throwable) passes its tag to Log.e unchanged.
        write(TAG, throwable);
    }

    public static void I(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void printException(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void printThrowable(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void logThrowable(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void logException(Throwable throwable) {
        write(TAG, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        write(tag, throwable);
    }
}
