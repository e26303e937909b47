/*
 * Raises a local notification that opens the app's launch activity, reached through a lazily
 * created singleton. showLaunchNotify and launchPush both go through notifyLaunch, using
 * notification ids one apart, so each keeps its own notice and PendingIntent. notifyLaunch reads
 * the context from AppContext2 and returns quietly when that context, the notification service or
 * a launch intent is missing.
 */
package app.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;


import app.startup.AppContext2;

/**
 * Local push notices: the launch notice shown when the remote config asks for it, and the one a
 * "launch push" action raises; both open the app.
 */
public class PushManager {

    /**
     * Serves as both the channel id and the channel name the user sees.
     */
    private static final String CHANNEL_ID = "activity";
    private static final int LAUNCH_NOTIFY_ID = 2001;
    private static PushManager instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void showLaunchNotify() {
        notifyLaunch(LAUNCH_NOTIFY_ID);
    }

    public void launchPush() {
        // Id 2002 keeps this notice from replacing the one with id 2001, and the other way round.
        notifyLaunch(LAUNCH_NOTIFY_ID + 1);
    }

    private void notifyLaunch(int id) {
        Context context = AppContext2.getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Channels exist only from API 26; creating the same channel id again keeps the existing
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // The notification id is also the request code, so the two notices get separate
        // PendingIntents; FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // An app info icon of 0 means no icon is set, so the system info drawable is used instead;
        // auto-cancel removes the notice on tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(appName)
                .setContentText("点击继续阅读")
                .setAutoCancel(true)
                .setContentIntent(pi);
        // Posting again under the same id replaces the earlier notice.
        nm.notify(id, builder.build());
    }
}
