/*
 * Downloads a URL to a local path on a ThreadHelper task, streaming into a sibling ".tmp" file
 * that is renamed over the target only after the whole body has been read. Progress and completion
 * leave through post, which wraps the values in a DownloadEvent on the default EventBus. Each
 * download call works only on its own locals, so the shared instance from getInstance holds no
 * per-download state.
 */
package helper;

import com.dz.lib.utils.ALog;
import com.tormedex.event.EventBus;
import com.tormedex.event.type.DownloadEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.helper.CacheDirHelper;
import app.helper.ThreadHelper;

/**
 * Downloads a file to a path in the background; the file appears whole once the download has
 * finished (it is written beside it first). Its progress goes out as DownloadEvents: state 2 at
 * each further percent (when the size is known), 3 once the file is in place.
 */
public class DownloadHelper {

    /**
     * Volatile so that a thread reading it in getInstance without the lock sees a fully
     * constructed instance.
     */
    private static volatile DownloadHelper instance;

    public static DownloadHelper getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once and gives the caller nothing back; results arrive only as events. A null url
     * or path does nothing and posts no event.
     */
    public void download(final String url, final String path) {
        if (url == null || path == null) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                // For example "/books/a.epub" is written as "/books/a.epub.tmp", so the target
                // path never holds a half-written file.
                File temp = new File(path + ".tmp");
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // A connect wait over 15 s, or a single read wait over 30 s, throws and ends
                    // in the catch below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    in = connection.getInputStream();
                    out = new FileOutputStream(temp);
                    // This is -1 when the server sends no length, which makes total > 0 false, so
                    // no state-2 events go out.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        // Posts only when the whole percent rises. With total 1,000,000, done 8192
                        // (0%) and n 8192, the new value is 1638400 / 1000000 = 1 > 0, so it
                        // posts. A read that skips several percents still posts once.
                        if (total > 0 && (done + n) * 100 / total > done * 100 / total) {
                            post(url, path, 2, done + n, total);
                        }
                        // Updated after the check, which needs the count from before this read.
                        done += n;
                    }
                    // Closed before the rename so every byte is flushed. Setting it to null keeps
                    // the finally block from closing it a second time.
                    out.close();
                    out = null;
                    // File.renameTo is not guaranteed to replace an existing file, so any old
                    // target is removed first.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (temp.renameTo(target)) {
                        // The byte count is passed as both sizes, so a listener gets the real size
                        // even when the content length was unknown.
                        post(url, path, 3, done, done);
                    } else {
                        ALog.debug("DownloadHelper", "cannot move " + temp + " to " + target);
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL, an HTTP error thrown by getInputStream
                    // or a write error, is logged and the partial temp file removed. No event is
                    // posted.
                    ALog.printStackTrace(e);
                    temp.delete();
                } finally {
                    CacheDirHelper.closeQuietly(in);
                    CacheDirHelper.closeQuietly(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void post(String url, String path, int state, long downloadSize, long totalSize) {
        DownloadEvent event = new DownloadEvent();
        event.downloadUrl = url;
        event.path = path;
        event.state = state;
        event.downloadSize = downloadSize;
        event.totalSize = totalSize;
        EventBus.getDefault().post(event);
    }
}
