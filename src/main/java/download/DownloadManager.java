/*
 * Downloads comic chapter pictures in the background and records the progress in the database.
 * startDownload marks the chapters as downloading, saves them, and hands them to one worker
 * thread. For each chapter, downloadChapter takes the pictures not yet on disk and fetches each
 * with save, storing each new path. Finally it writes the picture count, the downloaded count and
 * the done status.
 */
package download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.database.bean.ComicCatalogPic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.helper.BookDao;
import app.helper.CacheDirHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the pictures of comic chapters, one chapter after the other on a single worker, and
 * keeps each chapter's count of downloaded pictures in the database.
 */
public class DownloadManager {

    /**
     * currentDownLoadStatus of a chapter that is queued or downloading, and of one that is done.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * One thread: chapters from separate startDownload calls run one at a time, in the order they
     * were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The pictures not on disk yet: no path, or no file at the path.
     */
    public static ArrayList<ComicCatalogPic> getPendingPics(ArrayList<ComicCatalogPic> pics) {
        ArrayList<ComicCatalogPic> pending = new ArrayList<>();
        if (pics == null) {
            return pending;
        }
        for (ComicCatalogPic pic : pics) {
            // Null entries are skipped; a picture is pending when its path is empty or no file
            // exists there.
            if (pic != null && (TextUtils.isEmpty(pic.path) || !new File(pic.path).exists())) {
                pending.add(pic);
            }
        }
        return pending;
    }

    public void startDownload(Activity activity, List<ComicCatalogInfo> chapters) {
        if (activity == null || chapters == null || chapters.isEmpty()) {
            return;
        }
        // The application context lets the background task run without holding the Activity.
        final Context context = activity.getApplicationContext();
        // The copy keeps the queued chapters fixed if the caller later changes its list.
        final List<ComicCatalogInfo> queue = new ArrayList<>(chapters);
        for (ComicCatalogInfo chapter : queue) {
            chapter.currentDownLoadStatus = STATUS_DOWNLOADING;
        }
        // The downloading status is stored before queueing, so waiting chapters already show it.
        BookDao.insertComicCatalogs(context, queue);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (ComicCatalogInfo chapter : queue) {
                    downloadChapter(context, chapter);
                }
            }
        });
    }

    private void downloadChapter(Context context, ComicCatalogInfo chapter) {
        ArrayList<ComicCatalogPic> pics = BookDao.getComicCatalogPics(context, chapter);
        List<ComicCatalogPic> pending = getPendingPics(pics);
        // The count starts with pictures already on disk: 20 pictures with 5 pending start at 15,
        // and 4 successful saves give downloadedPics 19 and picCount 20.
        int done = pics.size() - pending.size();
        String dir = CacheDirHelper.createCacheDir("comic/" + chapter.bookid + "/" + chapter.catalogid);
        for (ComicCatalogPic pic : pending) {
            // A picture with no path gets "<index>.jpg" in the chapter's cache folder; a path
            // whose file is gone is reused.
            File target = TextUtils.isEmpty(pic.path) ? new File(dir, pic.index + ".jpg") : new File(pic.path);
            if (save(pic.url, target)) {
                pic.path = target.getAbsolutePath();
                BookDao.updateComicCatalogPic(context, pic);
                done++;
            }
        }
        // The chapter is marked done even when some saves failed; downloadedPics shows how many
        // succeeded.
        chapter.picCount = pics.size();
        chapter.downloadedPics = done;
        chapter.currentDownLoadStatus = STATUS_DONE;
        List<ComicCatalogInfo> one = new ArrayList<>();
        one.add(chapter);
        BookDao.insertComicCatalogs(context, one);
    }

    /**
     * Returns true only after the whole body is written; an empty URL, a failed response or any
     * exception gives false, and exceptions are logged.
     */
    private boolean save(String url, File target) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    // Creates the folder when needed; the file is only opened once the response is
                    // known to be good.
                    parent.mkdirs();
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The finally blocks close the file and the response even when copying throws.
                    out.close();
                }
                return true;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return false;
        }
    }
}
