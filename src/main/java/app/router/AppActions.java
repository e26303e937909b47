package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ActivityStack;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import app.helper.ActivityUtils;
import app.helper.BookDao;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;

/**
 * App-wide actions: open a book (its detail page, or the reader at a chapter), leave the reader,
 * leave the app, and answer a failed start-up request.
 */
public class AppActions {

    /**
     * "where" of a book's detail page; other values open the reader.
     */
    public static final int WHERE_DETAIL = 3;

    private static final String DETAIL_ACTIVITY = "com.tormedex.activity.detail.BookDetailActivity";
    private static final String MAIN_ACTIVITY = "com.tormedex.activity.Main2Activity";

    /**
     * Opens the book: its detail page for WHERE_DETAIL, else the reader at chapterId (or the
     * book's current chapter) and position pos, loading the book first when needed.
     *
     * @param from       where the request came from, for the log
     * @param fromLaunch opened while the app starts
     * @return whether the book is being opened (false without a book id)
     */
    public static boolean openBook(Activity activity, int where, int from, String bookId, String chapterId,
                                   long pos, boolean fromLaunch) {
        return openReader(activity, where, from, bookId, chapterId, pos, fromLaunch, 0, null, false);
    }

    public static boolean openBook(Activity activity, int where, int from, String bookId, String chapterId,
                                   long pos, boolean fromLaunch, int readerFrom) {
        return openReader(activity, where, from, bookId, chapterId, pos, fromLaunch, readerFrom, null, false);
    }

    /**
     * @param readerFrom  the entry code of the read
     * @param trackSource the track data the read is counted under
     * @param fromShelf   the book is opened from the shelf, so it stays on it
     */
    public static boolean openReader(final Activity activity, int where, int from, final String bookId,
                                     final String chapterId, final long pos, boolean fromLaunch, int readerFrom,
                                     final String trackSource, final boolean fromShelf) {
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return false;
        }
        ALog.debug("AppActions", "open book " + bookId + " where=" + where + " from=" + from + " launch=" + fromLaunch
                + " readerFrom=" + readerFrom);
        if (where == WHERE_DETAIL) {
            Intent intent = new Intent().setClassName(activity, DETAIL_ACTIVITY);
            intent.putExtra("bookId", bookId);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
            return true;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                BookLoadResult result = BookLoader.getInstance().loadBook(activity, bookId, chapterId, fromShelf, trackSource);
                if (!result.isSuccess() || result.catelogInfo == null) {
                    ToastUtils.showToast(result.getMessage(activity));
                    return;
                }
                CatelogInfo chapter = result.catelogInfo;
                if (pos > 0) {
                    CatelogInfo update = new CatelogInfo(chapter.bookid, chapter.catelogid);
                    update.currentPos = pos;
                    BookDao.insertCatalog(activity, update);
                    chapter.currentPos = pos;
                }
                BookInfo book = result.bookInfo;
                BookLoader.getInstance().openBook(activity, book, chapter);
            }
        });
        return true;
    }

    /**
     * Closes the app's screens: every open one when finishAll is set, else this one.
     */
    public static void exitApp(Activity activity, boolean finishAll) {
        if (activity == null) {
            return;
        }
        if (finishAll) {
            ActivityUtils.finishAll(activity);
        }
        activity.finish();
    }

    /**
     * The start-up config request failed: the user is told the network is not working.
     */
    public static void onInitFailed(Context context) {
        ToastUtils.showToast("网络异常，请检查网络后重试");
    }

    /**
     * Leaving the reader: when it is the last screen (opened from outside the app), the main
     * screen opens in its place.
     */
    public static void onReaderExit(Activity reader) {
        if (reader == null) {
            return;
        }
        if (ActivityStack.getInstance().getActivityCount() <= 1) {
            Intent intent = new Intent().setClassName(reader, MAIN_ACTIVITY);
            try {
                reader.startActivity(intent);
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
    }
}
