/*
 * Posts the app's system notifications: a custom-layout download progress bar that becomes a
 * completion notice, an app-update prompt, push messages routed by type, and share reminders.
 * getInstance must run first, because it fills the static manager that the instance methods call
 * notify on; showShareNotification is the exception and looks up its own manager. Each posted
 * notification is reported to the tracking helper right after notify. The static push helpers turn
 * a received push into a main-screen intent carrying an action scheme and log its show or click
 * event. initChannels creates the "activity" channel that every builder here posts to on Android
 * 8.0 and above.
 */
package app.helper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.HandlePushActivity;
import com.tormedex.activity.LogoActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.bean.CloudyNotication;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.functions.bonus.ui.ShareBonusActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import analytics.StatisticsManager;

public class NotificationHelper {

    /**
     * Shared by the two download methods. showDownloadProgress reuses it while it holds a progress
     * notification (FLAG_NO_CLEAR set), and
     * showDownloadComplete assigns a new instance to it.
     */
    public static Notification notification;
    /**
     * Filled on the first getInstance call from that call's context; later contexts don't replace
     * it.
     */
    public static NotificationManager notificationManager;
    public static NotificationHelper instance;

    /**
     * Returns the single helper. If no manager is stored yet, it also fetches the notification
     * service from the given context.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * @param context        上下文
     * @param icon           图标
     * @param id             相当于Notification的ID
     * @param progress       下载进度
     * @param title          通知标题
     * @param done           已下载
     * @param total          总大小
     * @param speed          下载速度
     * @param isSpeedInBytes 是否为字节显示
     */
    public void showDownloadProgress(Context context, int icon, int id,
                                     int progress, String title, Integer done, Integer total,
                                     Integer speed, boolean isSpeedInBytes) {
        // A new notification is built only when none is stored or the stored one lacks
        // FLAG_NO_CLEAR, as after showDownloadComplete replaced it. Otherwise the ongoing one is
        // updated in place, so repeated progress calls keep one notification object and its
        // content intent.
        if (notification == null || (notification.flags & Notification.FLAG_NO_CLEAR) == 0) {
            notification = new NotificationCompat.Builder(context, "activity").build();

            // Brand and model are joined to pick a dedicated layout for one device string; every
            // other device gets notice_view.
            String lowerCaseVersion = DeviceHelper.getBrand() + DeviceHelper.getModel();
            lowerCaseVersion.replaceAll(" ", "");
            if (!TextUtils.isEmpty(lowerCaseVersion) && "vivovivo X20A".equals(lowerCaseVersion)) {
                notification.contentView = new RemoteViews(context.getPackageName(),
                        R.layout.notice_view_vivox);
            } else {
                notification.contentView = new RemoteViews(context.getPackageName(),
                        R.layout.notice_view);
            }


            if (icon != 0) {
                notification.icon = icon;
            }

            notification.when = System.currentTimeMillis();

            // FLAG_NO_CLEAR stops the user from swiping the progress away, and it is also the
            // marker tested at the top of this method.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // An intent with no target or action is wrapped with request code 0, so the
            // notification has a content intent; FLAG_UPDATE_CURRENT refreshes the same
            // PendingIntent on later calls.
            Intent i = new Intent();

            Context applicationContext = context.getApplicationContext();
            // The tracking hooks take the same arguments as getActivity, one call before it and
            // one after; keep all three in step when changing the flags or request code.
            PushAutoTrackHelper.hookIntentGetActivity(applicationContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    applicationContext, 0,
                    i, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, applicationContext, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
        }

        // The text fields are rewritten on every call, so the caller must pass current values each
        // time, not only the changed ones.
        if (icon != 0) {
            notification.contentView.setImageViewResource(R.id.notice_view_image, icon);
        }
        // With isSpeedInBytes the speed is formatted as a size per second; otherwise it is shown
        // raw as kilobytes, so 512 becomes "512K/S".
        if (isSpeedInBytes) {
            notification.contentView.setTextViewText(R.id.txtview_download_speed, (FileUtils.formatSize(speed)) + "/S");
        } else {
            notification.contentView.setTextViewText(R.id.txtview_download_speed, speed + "K/S");
        }
        notification.contentView.setTextViewText(R.id.txtview_file_name,  title);
        notification.contentView.setTextViewText(R.id.txtview_download_size,
                (FileUtils.formatSize(done)) + "/" + (FileUtils.formatSize(total)));
        // The maximum is fixed at 100, so progress must be a percentage from 0 to 100.
        notification.contentView.setProgressBar(R.id.notice_view_progress, 100,
                progress, false);

        // Posting under the same id replaces the earlier progress notification instead of adding a
        // new one.
        notificationManager.notify(id, notification);
        PushAutoTrackHelper.onNotify(notificationManager, id, notification);
    }

    /**
     * 显示更新通知
     *
     * @param context   上下文
     * @param title     标题
     * @param message   信息
     * @param id        相当于Notification的ID
     * @param updateUrl 下载地址
     * @param isDown    是否显示下载进度
     */
    public void showUpdateNotification(Context context, String title, String message, int id, String updateUrl,
                                       boolean isDown) {

        // 打开一个本地activity
        Intent intent = new Intent(context, HandlePushActivity.class);
        // The message, not the title, is passed as notiTitle, along with the download URL and the
        // progress choice, for HandlePushActivity to read.
        intent.putExtra("notiTitle", message);
        intent.putExtra("updateUrl", updateUrl);
        intent.putExtra("showDownloadProgress", isDown);
        // NEW_TASK lets the activity start from outside an activity context; CLEAR_TOP closes any
        // activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, 134217728);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 134217728);
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, intent, 134217728);

        // 构建一个状态消息
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "activity");
        builder.setContentTitle(title);
        builder.setTicker(message);
        builder.setSmallIcon(R.drawable.push);
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notice once it is tapped.
        builder.setAutoCancel(true);
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();

        notificationManager.notify(id, notification);
        PushAutoTrackHelper.onNotify(notificationManager, id, notification);
    }

    /**
     * 推送通知消息
     *
     * @param context   上下文
     * @param bookId    书籍id
     * @param title     标题
     * @param message   信息
     * @param url       网页地址
     * @param id        消息类型，同时作为Notification的ID
     * @param showStyle 提醒方式
     */
    public void showPushNotification(Context context, String bookId, String title, String message, String url,
                                     int id, int showStyle) {
        if (context == null) {
            return;
        }

        Intent intent1;

        // The id selects the destination: 1 opens book details for bookId, 2 opens the web detail
        // screen with url and title, and 4 opens the launch screen. Any other id also opens the
        // launch screen, but replaces the caller's title and message with fixed promotional text.
        switch (id) {
            case 4:
                intent1 = new Intent(context, LogoActivity.class);
                break;

            case 2:
                intent1 = new Intent(context, CenterDetailActivity.class);
                intent1.putExtra("url", url);
                intent1.putExtra("notiTitle", title);
                intent1.putExtra("web", "1018");
                break;

            case 1:
                intent1 = new Intent(context, BookDetailActivity.class);
                intent1.putExtra("bookId", bookId);
                break;

            default:
                intent1 = new Intent(context, LogoActivity.class);
                message = "快来看看我吧，好想你哦！";
                title = "备好免费、限免、特价好书等你来！";
                break;
        }

        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Using id as the request code keeps the PendingIntents of different push types apart.
        PushAutoTrackHelper.hookIntentGetActivity(context, id, intent1, 134217728);
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, id, intent1, 134217728);
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, id, intent1, 134217728);

        // 构建一个状态消息
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "activity");
        builder.setContentTitle(title);
        builder.setTicker(message);
        builder.setSmallIcon(R.drawable.push);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentText(message);
        builder.setContentIntent(contentIntent);

        // showStyle maps to the default alerts: 0 none, 1 vibrate, 2 sound, 3 both; any other
        // value falls back to sound.
        switch (showStyle) {
            case 0:
                break;
            case 1:
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;
            case 2:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;
            case 3:
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
                break;
            default:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;
        }

        Notification notification = builder.build();
        // The type id is also the notification id, so a new push of the same type replaces the
        // previous one on screen.
        notificationManager.notify(id, notification);
        PushAutoTrackHelper.onNotify(notificationManager, id, notification);
    }

    /**
     * 显示下载完成的通知
     *
     * @param context  上下文
     * @param icon     图标
     * @param id       相当于Notification的ID
     * @param title    通知标题
     * @param file     文件
     * @param autoOpen 是否以安装包方式打开
     */
    public void showDownloadComplete(Context context, int icon, int id, String title, File file,
                                     boolean autoOpen) {
        // This assignment runs on every call and the new notification has no FLAG_NO_CLEAR, so the
        // next showDownloadProgress call builds a fresh progress notification.
        notification = new NotificationCompat.Builder(context, "activity").build();

        String lowerCaseVersion = DeviceHelper.getBrand() + DeviceHelper.getModel();
        lowerCaseVersion.replaceAll(" ", "");
        if (!TextUtils.isEmpty(lowerCaseVersion) && "vivovivo X20A".equals(lowerCaseVersion)) {
            notification.contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notice_view_vivox);
        } else {
            notification.contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notice_view);
        }

        if (icon != 0) {
            notification.icon = icon;
        }

        notification.when = System.currentTimeMillis();

        // Auto-cancel lets a tap dismiss the finished notice.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With autoOpen the package-archive MIME type is set, so the system offers to install the
        // file; otherwise only the data URI is set and the handling app is resolved from it.
        if (autoOpen) {
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", file);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }
            i.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setData(FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", file));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                i.setData(Uri.fromFile(file));
            }
        }

        Context applicationContext = context.getApplicationContext();
        PushAutoTrackHelper.hookIntentGetActivity(applicationContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                applicationContext, 0,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, applicationContext, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;

        if (icon != 0) {
            notification.contentView.setImageViewResource(R.id.notice_view_image, icon);
        }

        notification.contentView.setTextViewText(R.id.txtview_file_name, title);
        notification.contentView.setTextViewText(R.id.txtview_download_size,
                "下载完成");
        // The layout is the one used for progress, so the speed text is hidden and the bar is set
        // to full.
        notification.contentView.setViewVisibility(R.id.txtview_download_speed, View.GONE);
        notification.contentView.setProgressBar(R.id.notice_view_progress, 100,
                100,
                false);

        // Posting under the download's id replaces its progress notification in place.
        notificationManager.notify(id, notification);
        PushAutoTrackHelper.onNotify(notificationManager, id, notification);
    }

    public void showShareNotification(Context context, String sherdShareType, String title, String message,
                                      String url, int id, int showStyle) {
        if (context == null) {
            return;
        }

        // Looks up its own manager instead of the static one, so this method works even if
        // getInstance was never called.
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1;

        // Only id 5 opens the share bonus screen; any other id opens the launch screen with fixed
        // replacement text.
        switch (id) {
            case 5:
                intent1 = new Intent(context, ShareBonusActivity.class);
                break;
            default:
                intent1 = new Intent(context, LogoActivity.class);
                message = "快来看看我吧，好想你哦！";
                title = "备好免费、限免、特价好书等你来！";
                break;
        }

        // 构建一个状态消息
        NotificationCompat.Builder builder = null;
        NotificationChannel notificationChannel;
        // On Android 8.0 and above, when the user has turned the "activity" channel off, a toast
        // hint is shown and nothing is posted; a channel that doesn't exist yet still gets a
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotifyMgr != null) {
                notificationChannel = mNotifyMgr.getNotificationChannel("activity");
                if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager
                        .IMPORTANCE_NONE) {
                    ToastUtils.showShort(R.string.toast_push_tips);
                } else {
                    builder = new NotificationCompat.Builder(context, "activity");
                }
            }
        } else {
            //适配8.0以下的代码
            builder = new NotificationCompat.Builder(context);
        }
        // builder stays null when the channel is off or no manager is available, and then nothing
        // is posted.
        if (builder != null && mNotifyMgr != null) {
            PendingIntent contentIntent = null;
            int randomNum = 0;
            try {
                // The int cast keeps only the low 32 bits of the clock, so the value can be
                // negative. A random offset below 100000 is added so that each share PendingIntent
                // gets its own request code.
                randomNum = (int) System.currentTimeMillis();
                Random r = new Random();
                randomNum += r.nextInt(100000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PushAutoTrackHelper.hookIntentGetActivity(context, randomNum, intent1, 134217728);
            contentIntent = PendingIntent
                    .getActivity(context, randomNum, intent1, 134217728);
            PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, randomNum, intent1, 134217728);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setSmallIcon(R.drawable.push);
            builder.setTicker(message);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            Analytics.onEvent(context, "gt001");
            // The notification id is a separate random number below 100000, so share notices
            // usually stack instead of replacing each other.
            int shareNotificationID = new Random().nextInt(100000);
            Notification notification = builder.build();
            mNotifyMgr.notify(shareNotificationID, notification);
            PushAutoTrackHelper.onNotify(mNotifyMgr, shareNotificationID, notification);
        }
    }

    // ---- push

    /**
     * Where a tapped push leads: the main screen, which routes its scheme ("schemeUri").
     */
    public static class NotificationResult {
        public Intent intent;
    }

    /**
     * Creates the channel pushes and share notices post on ("activity").
     */
    public void initChannels(Activity activity) {
        // Notification channels exist only from Android 8.0, so earlier versions and a null
        // activity return early.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when it is missing, so repeated calls leave the existing
        // channel as it is.
        if (manager != null && manager.getNotificationChannel("activity") == null) {
            manager.createNotificationChannel(new NotificationChannel("activity",
                    activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * @return the main-screen intent carrying the push's scheme, or null without a push
     */
    public static NotificationResult parseNotification(Context context, CloudyNotication notication, boolean isClick) {
        // Returns null when the context, the push or its type is missing, so callers must check
        // for null before using result.intent.
        if (context == null || notication == null || TextUtils.isEmpty(notication.getType())) {
            return null;
        }
        Intent intent = new Intent(context, Main2Activity.class);
        intent.putExtra("schemeUri", "dz://android?action=" + notication.getType() + "&param="
                + (notication.getActionParam() == null ? "" : Uri.encode(notication.getActionParam())));
        // isClick only switches the from_msg extra between push_click and push; the whole push
        // object is attached as notifyData.
        intent.putExtra("from_msg", isClick ? "push_click" : "push");
        intent.putExtra("notifyData", notication);
        NotificationResult result = new NotificationResult();
        result.intent = intent;
        return result;
    }

    /**
     * Records that a push from the given channel ("hms", "vivo", "oppo", "xiaomi") was opened.
     */
    public static void handleNotification(Activity activity, CloudyNotication notication, boolean isClick, String from,
                                          Uri uri) {
        if (notication == null) {
            return;
        }
        // Null fields become empty strings, so the event always carries all four keys; isClick
        // chooses push_click or push_show as the event name.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from == null ? "" : from);
        map.put("type", notication.getType() == null ? "" : notication.getType());
        map.put("title", notication.title == null ? "" : notication.title);
        map.put("uri", uri == null ? "" : uri.toString());
        StatisticsManager.getInstance().logEvent(isClick ? "push_click" : "push_show", map);
    }
}
