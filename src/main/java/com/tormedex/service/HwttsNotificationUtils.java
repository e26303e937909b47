/*
 * A single lazily created instance posts, replaces and removes one notification under a fixed id.
 * Both show and update go through notify, so calling either again replaces the shown notification
 * instead of adding a second one, and cancel removes it.
 */
package com.tormedex.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tormedex.activity.reader.ReaderActivity;

/**
 * The listening notification: book and chapter being read aloud, playing (state 0) or paused
 * (state 1). Tapping it brings the reader back; it goes away when listening stops.
 */
public class HwttsNotificationUtils {

    /**
     * Every post and cancel uses this one id, which is what lets a later notify replace the
     * earlier notification.
     */
    public static final int NOTIFICATION_ID = 0x7715;

    public static final String CHANNEL_ID = "dz_tts_listen";

    private static HwttsNotificationUtils instance;

    /**
     * Synchronized so that two threads asking at once still share one instance; the object keeps
     * no state of its own.
     */
    public static synchronized HwttsNotificationUtils getInstance() {
        if (instance == null) {
            instance = new HwttsNotificationUtils();
        }
        return instance;
    }

    public void show(Activity activity, String bookName, String chapterName, int state) {
        notify(activity, bookName, chapterName, state);
    }

    public void update(Activity activity, String bookName, String chapterName, int state) {
        notify(activity, bookName, chapterName, state);
    }

    public void cancel(Activity activity) {
        if (activity == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private void notify(Activity activity, String bookName, String chapterName, int state) {
        if (activity == null) {
            return;
        }
        // The application context builds the channel, the notification and the pending intent, so
        // nothing built here keeps the activity itself.
        Context context = activity.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From API 26 a notification needs a channel. It is created once, on the first post, at
        // low importance and with no sound, so state changes stay quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "听书", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, ReaderActivity.class);
        // Reorder-to-front and single-top bring an existing reader back instead of starting a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0, FLAG_UPDATE_CURRENT keeps a single pending intent and refreshes it.
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, flags);
        // Only state 0 counts as playing. Any other value, 1 or not, shows the pause icon and
        // label and lets the user swipe the notification away.
        boolean playing = state == 0;
        builder.setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(bookName)
                .setContentText((playing ? "正在朗读：" : "已暂停：") + (chapterName == null ? "" : chapterName))
                .setContentIntent(pending)
                .setOngoing(playing)
                .setOnlyAlertOnce(true);
        // Posting under the same id replaces the previous notification, and setOnlyAlertOnce keeps
        // the replacement from alerting again.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
