/*
 * Reports growth tasks to the server through a queued task and keeps a static count of reading
 * time for the process. Reading is timed in stretches: readStart holds the elapsedRealtime when
 * the running stretch began, or 0 when none runs, and stopCounting adds a finished stretch to
 * readDuration. The timing methods are synchronized on the class because they share these static
 * fields.
 */
package com.tormedex.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;

import app.api.BookApi;
import app.helper.ThreadHelper;

/**
 * The user's growth: tasks done (searching, adding to the shelf, visiting the store ...) are
 * reported to the server by their type, and the reading time of this session is counted between
 * opening or resuming a chapter and pausing or ending it.
 */
public class UserGrow {

    public enum EnumReadChapterAction {
        OPEN_BOOK, CHAPTER_END, UPLOAD_SUCCESS, PAUSE, RESUME
    }

    public enum EnumUserGrowAction {
        PAUSE, RESUME
    }

    private static long readDuration;
    private static long readStart;
    private static boolean background;

    public static void reportTask(Context context, final String type) {
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        // The queued task holds the application context rather than the caller's, which may be an
        // Activity that is finishing.
        final Context appContext = context.getApplicationContext();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BookApi.getInstanceFor(appContext).getUserGrow(type, "", "");
                } catch (Exception e) {
                    // Failures are only logged, and the caller gets no result either way.
                    ALog.printStackTrace(e);
                }
            }
        });
    }

    public static void addShelfGrow(Context context, String type) {
        reportTask(context, type);
    }

    public static void recordGrow(Context context, String type) {
        reportTask(context, type);
    }

    public static synchronized void onReadChapter(EnumReadChapterAction action, String bookId, String chapterId) {
        switch (action) {
            case OPEN_BOOK:
            case RESUME:
                // While in the background, opening or resuming starts no stretch, and
                // setBackground(false) does not start one either.
                if (!background) {
                    readStart = SystemClock.elapsedRealtime();
                }
                break;
            case PAUSE:
            case CHAPTER_END:
                stopCounting();
                break;
            default:
                break;
        }
    }

    public static synchronized void onUserGrow(EnumUserGrowAction action, String extra) {
        // Only PAUSE has an effect; RESUME leaves the count as it is.
        if (action == EnumUserGrowAction.PAUSE) {
            stopCounting();
        }
    }

    public static synchronized void setBackground(boolean isBackground) {
        background = isBackground;
        if (isBackground) {
            stopCounting();
        }
    }

    /**
     * Milliseconds read in this session, the running stretch included.
     */
    public static synchronized long getReadDuration() {
        // With 60000 ms stored and a stretch that began 5000 ms ago, the result is 65000.
        return readStart > 0 ? readDuration + SystemClock.elapsedRealtime() - readStart : readDuration;
    }

    private static void stopCounting() {
        // The 0 check makes repeated stops harmless; elapsedRealtime keeps counting through sleep
        // and does not change when the wall clock is changed.
        if (readStart > 0) {
            readDuration += SystemClock.elapsedRealtime() - readStart;
            readStart = 0;
        }
    }
}
