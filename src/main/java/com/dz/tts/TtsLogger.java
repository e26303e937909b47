/*
 * Sends Android log output under the tag tts_dev, gated by a global enabled flag and a minimum
 * level. Each method logs only when enabled and when its fixed priority (debug 3, info 4, error 6)
 * is at least level.
 */
package com.dz.tts;

import android.util.Log;

public class TtsLogger {

    public static boolean enabled = false;

    /**
     * The default of 4 suppresses debug but passes info and error once logging is enabled.
     */
    public static int level = 4;

    public static void configure(boolean enabled, int level) {
        TtsLogger.enabled = enabled;
        TtsLogger.level = level;
    }

    public static void debug(String msg) {
        if (enabled && 3 >= level) {
            Log.d("tts_dev", msg);
        }
    }

    public static void error(String msg) {
        if (enabled && 6 >= level) {
            Log.e("tts_dev", msg);
        }
    }

    public static void info(String msg) {
        if (enabled && 4 >= level) {
            Log.i("tts_dev", msg);
        }
    }
}
