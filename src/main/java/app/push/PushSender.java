/*
 * Posts a local notification that opens the app when tapped, storing the push type on the opening
 * intent as "from_msg". Callers reach one lazily created shared instance through getInstance.
 * sendPush makes sure the channel exists, builds the launch intent, wraps it in a PendingIntent
 * and posts the notification.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts a local push: a notification that opens the app.
 */
public class PushSender {

    private static final String CHANNEL = "activity";

    private static volatile PushSender instance;

    public static PushSender getInstance() {
        if (instance == null) {
            synchronized (PushSender.class) {
                if (instance == null) {
                    instance = new PushSender();
                }
            }
        }
        return instance;
    }

    /**
     * @param type  the kind of push ("push"), kept on the opening intent as "from_msg"
     */
    public void sendPush(String type, String title, String content, Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist only from Android O on, and a notification on those versions
        // is shown only if its channel exists, so the channel is created on first use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra("from_msg", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Keeps the low 16 bits of the clock (0..65535) and uses them as both request code and
        // notification id, e.g. millis 0x1234ABCD gives 0xABCD, 43981.
        int id = (int) (System.currentTimeMillis() & 0xffff);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
