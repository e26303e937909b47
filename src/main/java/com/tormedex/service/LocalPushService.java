/*
 * Work arrives as intents whose int extra "type" picks the job, and IntentService runs them one at
 * a time on its worker thread, so the blocking download stays off the main thread. Type 3 reads
 * the update saved in UserSettings and posts it. Type 4 streams the package at "updateUrl" into
 * apk/update.apk under the root directory. Its progress notification is refreshed until the
 * install offer replaces it, or it is cancelled on failure. Any other type is ignored.
 */
package com.tormedex.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.UpdateAppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.helper.CacheDirHelper;
import app.helper.FileUtils;
import app.helper.NotificationHelper;
import app.helper.UserSettings;

/**
 * The app's own notices. Type 3: an app update the server announced is offered in the
 * notification bar (tapping it downloads, through HandlePushActivity). Type 4: the update's
 * package is downloaded with a progress notification, then offered for install.
 */
public class LocalPushService extends IntentService {

    /**
     * These are the values of the "type" extra. The two ids keep the update offer and the download
     * progress as separate notifications.
     */
    public static final int TYPE_UPDATE = 3;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int UPDATE_NOTIFY_ID = 0x3001;
    public static final int DOWNLOAD_NOTIFY_ID = 0x3002;

    public LocalPushService() {
        super("LocalPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("type", 0);
        if (type == TYPE_UPDATE) {
            showUpdate(intent.getStringExtra("notiTitle"));
        } else if (type == TYPE_DOWNLOAD) {
            download(intent.getStringExtra("updateUrl"), intent.getStringExtra("notiTitle"));
        }
    }

    private void showUpdate(String title) {
        // Without a saved update or its url there is nothing to offer, so nothing is posted.
        UpdateAppBean bean = UserSettings.getInstance().getAppVersionUpdate();
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            ALog.debugTag("LocalPushService", "no update");
            return;
        }
        // With no title, the message is a new-version label followed by the version, e.g. version
        // 2.1 appends "2.1"; a null version appends nothing.
        String message = TextUtils.isEmpty(bean.title) ? "发现新版本" + (bean.version == null ? "" : bean.version) : bean.title;
        NotificationHelper.getInstance(this).showUpdateNotification(this, TextUtils.isEmpty(title) ? "应用更新" : title,
                message, UPDATE_NOTIFY_ID, bean.url, true);
    }

    private void download(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The app's name stands in when the intent gave no title.
        String name = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
        NotificationHelper helper = NotificationHelper.getInstance(this);
        // A 0% notification goes up before connecting, so the download shows as started even while
        // the connection is slow.
        helper.showDownloadProgress(this, R.drawable.push, DOWNLOAD_NOTIFY_ID, 0, name, 0, 0, 0, true);
        File dir = new File(FileUtils.getRootDir(), "apk");
        // Every download writes over the same file, so a newer package replaces the last one.
        File file = new File(dir, "update.apk");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The length is -1 when the server sends none; progress then stays at 0 while the byte
            // count and speed still update.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int done = 0;
            int read;
            long start = System.currentTimeMillis();
            long lastShown = start;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                // The notification is refreshed at most every 500 ms, not after every 8 KB chunk.
                if (now - lastShown >= 500) {
                    lastShown = now;
                    // Speed is average bytes per second since the start: 2,000,000 bytes after
                    // 4,000 ms gives 500,000. Progress for 1,500,000 of 6,000,000 bytes is 25. The
                    // max(1, …) keeps the divisor from being zero.
                    int speed = (int) (done * 1000L / Math.max(1, now - start));
                    int progress = total > 0 ? (int) (done * 100L / total) : 0;
                    helper.showDownloadProgress(this, R.drawable.push, DOWNLOAD_NOTIFY_ID, progress, name, done, total, speed, true);
                }
            }
            // The file is closed before the install offer, so it is complete when offered; the
            // finally block closes it again quietly.
            out.close();
            in.close();
            helper.showDownloadComplete(this, R.drawable.push, DOWNLOAD_NOTIFY_ID, name, file, true);
        } catch (Exception e) {
            ALog.printStackTrace(e);
            // On any failure the progress notification is removed and no install is offered.
            helper.getNotificationManager().cancel(DOWNLOAD_NOTIFY_ID);
        } finally {
            // This runs on success and failure alike, releasing the streams and the connection.
            CacheDirHelper.closeQuietly(out);
            CacheDirHelper.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
