/*
 * Restores books named in a sync bean into the local store. run() fetches their details through
 * BookApi.getMultiBookInfo with up to two attempts. For each book not yet stored, it builds a
 * BookInfo with either comic or plain chapter catalogs, then batch-inserts them. Progress reaches
 * SyncCallback through runOnUiThread. onStart is always posted, followed by exactly one of onFail
 * or onFinish, except when the id list is null or empty, where nothing follows onStart.
 */
package app.init;

import android.app.Activity;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookDetailListBeanInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.LoginStatuCloudSysnBookBeanInfo;
import com.tormedex.bean.comic.ComicChapterBean;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.TrackData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudSyncTask implements Runnable {

    public Activity activity;
    public LoginStatuCloudSysnBookBeanInfo syncInfo;
    /**
     * May be null: every callback call is guarded by a null check.
     */
    public SyncCallback callback;

    public CloudSyncTask(final Activity activity, LoginStatuCloudSysnBookBeanInfo info, SyncCallback callback) {
        this.activity = activity;
        this.syncInfo = info;
        this.callback = callback;
    }

    /**
     * Starts from the current time. When getBackUser() equals "1" and a latest book exists with a
     * non-empty time, that time is parsed as a long instead, so "12345" gives 12345. A parse
     * failure is ignored and the current time is kept.
     */
    public final long getLastReadTime(Activity activity) {
        long lastReadTime = System.currentTimeMillis();
        if (TextUtils.equals(UserSettings.getInstance().getBackUser(), "1")) {
            BookInfo lastBook = BookDao.getLatestBook(activity);
            if (lastBook != null) {
                ALog.debug("syncCloudBook", "lastBook:" + lastBook.bookname);
                if (!TextUtils.isEmpty(lastBook.time)) {
                    try {
                        lastReadTime = Long.valueOf(lastBook.time);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return lastReadTime;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        // With no network, onFail gets the net_work_notuse string and the request is never made.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(activity.getString(R.string.net_work_notuse));
                    }
                }
            });
            return;
        }

        // This path returns silently, so the caller receives onStart but never onFinish or onFail.
        if (syncInfo == null || syncInfo.bookList == null || syncInfo.bookList.size() <= 0) {
            return;
        }
        final int maxRepeatCount = 2;
        BookDetailListBeanInfo beanInfo = null;
        try {
            // Each exception is logged and the call is tried again. The loop stops early once a
            // non-empty detail list arrives; after two failures beanInfo may still be null or
            // empty.
            for (int j = 1; j <= maxRepeatCount; j++) {
                try {
                    beanInfo = BookApi.getInstanceFor(activity).getMultiBookInfo(syncInfo.bookList);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                if (beanInfo != null && beanInfo.listBookDetailBean != null && beanInfo.listBookDetailBean.size() > 0) {
                    break;
                }
            }
            long lastReadTime = getLastReadTime(activity);

            // Both attempts failed or returned nothing, so the user-facing failure message is
            // posted.
            if (beanInfo == null || beanInfo.listBookDetailBean == null || beanInfo.listBookDetailBean.size() <= 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail("阅读记录同步书籍信息失败，请手动从阅读记录页面中添加");
                        }
                    }
                });
                return;
            }

            int bookSize = beanInfo.listBookDetailBean.size();

            List<BookInfoResBeanInfo.BookInfoResBean> detailBeans = beanInfo.listBookDetailBean;
            List<BookInfo> bookInfoList = new ArrayList<>();
            List<CatelogInfo> catalogInfoList = new ArrayList<>();
            List<ComicCatalogInfo> comicCatalogInfoList = new ArrayList<>();

            // Iterates in reverse and adds 1 before each book, so later list entries get earlier
            // times. For a base of 1000 and 3 books, index 2 gets 1001, index 1 gets 1002 and
            // index 0 gets 1003. The increment also runs for skipped books, which leaves gaps.
            for (int i = bookSize - 1; i >= 0; i--) {
                // each synced book gets a slightly later time than the previous one
                lastReadTime = lastReadTime + 1L;
                BookInfoResBeanInfo.BookInfoResBean detailBean = detailBeans.get(i);
                String bookId = detailBean.getBookDetailInfoResBean().getBookId();
                String bookName = detailBean.getBookDetailInfoResBean().getBookName();
                // The position recorded is bookSize - 1 - i, so the last list entry is position 0.
                // A null result is replaced by "" when stored.
                JSONObject readerFromJo = TrackData.buildTrackObject(getClass().getSimpleName(), "cloud_sync", "云书架同步",
                        "0", "zone_cloud_sync", "云书架同步",
                        "0", bookId, bookName, (bookSize - 1 - i) + "", "5");

                if (TextUtils.isEmpty(bookId)) {
                    continue;
                }
                // Books already in the store are left untouched, so a repeated sync adds nothing
                // for them.
                BookInfo bookExist = BookDao.findBook(activity, bookId);
                if (bookExist != null) {
                    continue;
                }
                List<ComicChapterBean> comicChapterBeans = detailBean.getComicChapters();
                // A non-empty comic chapter list selects the comic path. Only the plain-book path
                // below sets hasRead to 3.
                if (!ListUtils.isEmpty(comicChapterBeans)) {
                    //构建 BOOKInFO
                    BookInfo bookInfo = ComicBookConverter.buildBookInfo(comicChapterBeans, detailBean.getBookDetailInfoResBean(), true, false, readerFromJo != null ? readerFromJo.toString() : "");
                    bookInfo.time = lastReadTime + "";
                    bookInfoList.add(bookInfo);
                    int catalogSize = comicChapterBeans.size();
                    for (int j = 0; j < catalogSize; j++) {
                        ComicChapterBean catalog = comicChapterBeans.get(j);
                        if (catalog != null) {
                            comicCatalogInfoList.add(ComicBookConverter.buildCatalogInfo(catalog, bookId));
                        }
                    }
                } else {
                    List<BookInfoResBeanInfo.ChapterInfo> chapterInfoList = detailBean.getBookChapterBeanList();
                    //构建 BOOKInFO
                    BookInfo bookInfo = BookInfoConverter.buildBookInfoWithReaderFrom(chapterInfoList, detailBean.getBookDetailInfoResBean(),
                            true, false, readerFromJo != null ? readerFromJo.toString() : "");
                    bookInfo.hasRead = 3;
                    bookInfo.time = lastReadTime + "";
                    bookInfoList.add(bookInfo);
                    int catalogSize = chapterInfoList == null ? 0 : chapterInfoList.size();
                    for (int j = 0; j < catalogSize; j++) {
                        BookInfoResBeanInfo.ChapterInfo catalog = chapterInfoList.get(j);
                        if (catalog != null) {
                            catalogInfoList.add(BookInfoConverter.buildCatalogInfo(catalog, bookId));
                        }
                    }

                }
            }
            // Books are inserted first, then comic catalogs, then plain catalogs. onFinish follows
            // even when every book was skipped and all lists are empty.
            BookDao.insertBooks(activity, bookInfoList);
            BookDao.insertComicCatalogs(activity, comicCatalogInfoList);
            BookDao.insertCatalogs(activity, catalogInfoList);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinish();
                    }

                }
            });
        } catch (Exception e) {
            // Any exception while fetching, converting or inserting gives the same failure message
            // as an empty fetch result.
            ALog.printStackTrace(e);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail("阅读记录同步书籍信息失败，请手动从阅读记录页面中添加");
                    }
                }
            });
        }
    }


    /**
     * Each method is invoked on the activity's UI thread.
     */
    public interface SyncCallback {
        public void onStart();

        public void onFinish();

        public void onFail(String error);
    }
}
