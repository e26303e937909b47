/*
 * Reads the shelf from the database on an AppExecutor worker thread and posts the result to the
 * BookShelfView through runOnUi, which drops the result once the activity is finishing. Each
 * server refresh creates a new ShelfDataUpdater and disposes the previous one. The banner, dialog
 * and operation views are drawn only from the last answer stored under "231_data". After login,
 * onResume fetches the cloud list into the settings and announces it. syncCloudBooks then copies
 * the books through CloudSyncTask. destroy() sets a flag that stops new loads and late results.
 */
package app.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookShelfActivityBean;
import com.tormedex.bean.LoginStatuCloudSysnBookBeanInfo;
import com.tormedex.bean.MakeUp231BeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.event.EventBusUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.helper.AppExecutor;
import app.helper.BookDao;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.init.BookAddHelper;
import app.init.CloudSyncTask;
import app.init.ShelfDataUpdater;
import app.shelf.ShelfManager;
import app.startup.AppContext2;
import app.view.BookShelfView;
import task.LoadParams;

/**
 * The bookshelf tab's presenter: the shelf from the database, the server's shelf data ("231",
 * through ShelfDataUpdater), opening and deleting books, and the cloud shelf sync after login.
 */
public class ShelfPresenter implements MainShelfPresenter {
    /**
     * Used as the sender tag for this class's EventBus messages and reader calls.
     */
    public static final String TAG = "MainShelfFragment";

    public Activity activity;
    public BookShelfView view;
    /**
     * The constructor casts the activity to FragmentActivity, so the presenter must be built with
     * one.
     */
    public ShelfManager shelfManager;
    /**
     * The updater of the latest server request. It stays null until requestShelfData first runs,
     * and destroy() disposes it.
     */
    public ShelfDataUpdater updater;
    /**
     * 1 when the user pulled to refresh, 0 for the other shelf requests.
     */
    public int fromType = 0;
    public int topBookIndex = -1;
    /**
     * The synced cloud list (as stored in "sp.synch.cloud.books.json") until the shelf shows it.
     */
    public String cloudSyncData;
    /**
     * Set by cacheCloudSyncData. The next onResume then clears cloudSyncData and reloads the
     * shelf.
     */
    public boolean cloudSyncCached = false;
    /**
     * Keeps loadCloudSyncList from starting a second fetch while one is under way. It is reset on
     * the UI thread when the fetch ends, whether or not the fetch succeeded.
     */
    public boolean cloudListLoading = false;
    /**
     * Set by onBookOpened and consumed once by onResume, which reports that the book was closed.
     */
    public boolean bookOpened = false;
    /**
     * Written only by destroy(). Requests and sync results check it so that nothing is loaded or
     * stored afterwards.
     */
    public boolean destroyed = false;

    public ShelfPresenter(Activity activity, BookShelfView view) {
        this.activity = activity;
        this.view = view;
        shelfManager = new ShelfManager((FragmentActivity) activity);
    }

    /**
     * Returns the value recorded by the latest requestShelfData call.
     */
    public int getFromType() {
        return fromType;
    }

    public void setTopBookIndex(int index) {
        topBookIndex = index;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void initShelf() {
        // Only reads the database; the server request is a separate call.
        loadLocalBooks();
    }

    @Override
    public void refreshShelfData(boolean fromServer, int operationIndex) {
        // The local reload runs asynchronously, so the server request below is sent before the
        // local list reaches the view.
        loadLocalBooks();
        if (fromServer) {
            // Passes no catalog (sent as an empty string), resumed false and reloadLocal false,
            // because the reload above has already started. It also passes silent true.
            requestShelfData(null, false, false, true, operationIndex);
        }
    }

    @Override
    public void requestShelfData(String catalog, boolean resumed, boolean reloadLocal, boolean silent,
            int operationIndex) {
        if (destroyed) {
            return;
        }
        if (reloadLocal) {
            loadLocalBooks();
        }
        // For example, a call with resumed true stores 1 and one with resumed false stores 0.
        fromType = resumed ? 1 : 0;
        // The books on the shelf now are named in the request, so the answer tells their status.
        StringBuilder ids = new StringBuilder();
        // Unlike loadLocalBooks, this read runs on the caller's thread. For books "a" and "b" the
        // ids become "a,b,", with a trailing comma. Null books and empty ids are skipped, and an
        // empty or unreadable shelf sends "".
        List<BookInfo> books = readShelfBooks();
        if (books != null) {
            for (BookInfo book : books) {
                if (book != null && !TextUtils.isEmpty(book.bookid)) {
                    ids.append(book.bookid).append(",");
                }
            }
        }
        // Disposes the previous updater before replacing it, so only one updater is kept per
        // presenter.
        if (updater != null) {
            updater.dispose();
        }
        updater = new ShelfDataUpdater(resumed, view, activity, this);
        updater.loadShelfData(catalog == null ? "" : catalog, ids.toString(), operationIndex, silent);
    }

    /**
     * The shelf's books in the stored order; null when they cannot be read.
     */
    private ArrayList<BookInfo> readShelfBooks() {
        try {
            String sort = UserSettings.init(AppContext2.getContext()).getBooksSort();
            // Builds a throwaway updater that is not stored in the updater field, only to sort the
            // books by the saved sort setting. Any exception makes the result null.
            return new ShelfDataUpdater(false, view, activity, this).loadSortedBooks(sort);
        } catch (Exception e) {
            ALog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Reads the shelf in the stored order on a worker thread and hands it to the view; an empty
     * shelf shows the empty page.
     */
    public final void loadLocalBooks() {
        if (destroyed) {
            return;
        }
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BookInfo> books = readShelfBooks();
                // A failed read is treated as an empty shelf, so the view still receives a list.
                final ArrayList<BookInfo> list = books == null ? new ArrayList<BookInfo>() : books;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list only dismisses the loading view, while a non-empty one
                        // refreshes the shelf first. showBooks is called in both cases.
                        if (list.isEmpty()) {
                            view.dismissLoading();
                        } else {
                            view.refreshShelf();
                        }
                        view.showBooks(list);
                    }
                });
            }
        });
    }

    /**
     * The shelf data of the last "231" answer, kept in the settings, or null.
     */
    public final MakeUp231BeanInfo getCached231() {
        // Parses the stored JSON again on every call.
        String json = UserSettings.init(AppContext2.getContext()).getStringValue("231_data");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new MakeUp231BeanInfo().parseJSON(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void requestOperation() {
        // Makes no network request. It redraws the stored operation with the flag false, where
        // requestSignStatus passes true.
        MakeUp231BeanInfo bean = getCached231();
        if (bean != null && bean.mShelfOperation != null) {
            view.showOperation(bean.mShelfOperation, false);
        }
    }

    @Override
    public void requestCellRecharge() {
        MakeUp231BeanInfo bean = getCached231();
        if (bean == null) {
            return;
        }
        // The recharge dialog and the bottom-right tip are checked independently, so either, both
        // or neither may appear.
        if (bean.mCellRechargeBean != null) {
            view.showCellRechargeDialog(bean.mCellRechargeBean);
        }
        if (bean.shelfBottomRightBean != null) {
            view.showCellRechargeTip(bean.shelfBottomRightBean);
        }
    }

    @Override
    public void requestShelfActivity() {
        MakeUp231BeanInfo bean = getCached231();
        // The banner appears only when the stored activity reports isValid().
        if (bean != null && bean.bookShelfActivityBean != null && bean.bookShelfActivityBean.isValid()) {
            view.showActivityBanner(bean.bookShelfActivityBean);
        }
    }

    /**
     * The sign state comes with the shelf operation; the stored one is shown again.
     */
    @Override
    public void requestSignStatus() {
        MakeUp231BeanInfo bean = getCached231();
        if (bean != null && bean.mShelfOperation != null) {
            view.showOperation(bean.mShelfOperation, true);
        }
    }

    @Override
    public void syncCloudBooks(final String json) {
        final LoginStatuCloudSysnBookBeanInfo info;
        try {
            // Unparsable JSON returns silently without setting the no-repeat flag, so the offer
            // can be made again.
            info = new LoginStatuCloudSysnBookBeanInfo().parseJSON(new JSONObject(json));
        } catch (Exception e) {
            return;
        }
        final UserSettings sp = UserSettings.init(activity);
        if (info.bookList == null || info.bookList.isEmpty()) {
            // Nothing to copy: the offer is not made again for this account.
            sp.putBoolean("sp.is.already.show.cloud.dialog" + sp.getUserId(), true);
            return;
        }
        // A non-empty list is copied by CloudSyncTask on the executor, and the dialog is driven by
        // its callbacks.
        AppExecutor.execute(new CloudSyncTask(activity, info, new CloudSyncTask.SyncCallback() {
            @Override
            public void onStart() {
                view.showDialog();
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed before destroyed is checked, so it closes even after
                // destroy().
                view.dissMissDialog();
                if (destroyed) {
                    return;
                }
                // Keeps the raw JSON until showCloudSyncData or a resume after cacheCloudSyncData
                // clears it.
                cloudSyncData = json;
                view.showCloudSyncResult(info);
                EventBusUtils.sendMessage(10013, TAG, null);
            }

            @Override
            public void onFail(String error) {
                // A failure leaves cloudSyncData and the no-repeat flag untouched and shows a
                // toast only when there is error text.
                view.dissMissDialog();
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showText(error);
                }
            }
        }));
    }

    /**
     * After a login the server's cloud shelf list is fetched once and stored where the shelf page
     * looks for it; the page is then told (30024) to offer it.
     */
    public final void loadCloudSyncList() {
        final UserSettings sp = UserSettings.init(activity);
        // Returns early in four cases: a fetch is under way, the bound account is not logged in, a
        // list is already stored, or the offer was already made for this user id. Because onResume
        // calls this method every time, these guards keep it to one fetch.
        if (cloudListLoading || !sp.isBindAccountLoggedIn()
                || !TextUtils.isEmpty(sp.getStringValue("sp.synch.cloud.books.json"))
                || sp.getBoolValue("sp.is.already.show.cloud.dialog" + sp.getUserId())) {
            return;
        }
        cloudListLoading = true;
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    LoginStatuCloudSysnBookBeanInfo info = BookApi.getInstanceFor(activity).syncCloudBooks(activity);
                    if (info != null && info.isSuccess()) {
                        // Rebuilds the answer in a "pub"/"pri" shape with status "0". A null book
                        // list is written as an empty array.
                        JSONObject pri = new JSONObject();
                        pri.put("bookList", new JSONArray(info.bookList == null ? new ArrayList<String>() : info.bookList));
                        pri.put("isMore", info.isMore);
                        JSONObject pub = new JSONObject();
                        pub.put("status", "0");
                        JSONObject root = new JSONObject();
                        root.put("pub", pub);
                        root.put("pri", pri);
                        json = root.toString();
                    }
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                final String result = json;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. The result is stored and event 30024 is sent only
                        // when the fetch succeeded and the presenter is still alive.
                        cloudListLoading = false;
                        if (result != null && !destroyed) {
                            sp.putString("sp.synch.cloud.books.json", result);
                            EventBusUtils.sendMessage(30024, TAG, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getCloudSyncData() {
        return cloudSyncData;
    }

    @Override
    public void cacheCloudSyncData() {
        cloudSyncCached = true;
    }

    @Override
    public void showCloudSyncData(RecyclerView recyclerView) {
        // Clears both the pending data and the deferred flag, reloads the shelf, and scrolls to
        // the top when a list is given.
        cloudSyncData = null;
        cloudSyncCached = false;
        loadLocalBooks();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void deleteBooks(final List<BookInfo> books) {
        // The progress dialog opens on the caller's thread before the worker deletes anything.
        view.showDialog(activity.getString(R.string.str_deletebooks));
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes the book rows first and then their catalogs, both on the worker thread.
                BookDao.deleteBooksInDb(activity, books);
                BookDao.deleteCatelogsInDb(activity, books);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the UI thread, the dialog closes, the pull refresh stops and the
                        // shelf reloads before the toast appears.
                        view.dissMissDialog();
                        view.stopRefresh();
                        loadLocalBooks();
                        ToastUtils.showText("删除书籍成功");
                    }
                });
            }
        });
    }

    /**
     * The books of a shelf activity are put on the shelf (marketing type 3, removed again when no
     * activity runs).
     */
    @Override
    public void handleShelfActivity(final BookShelfActivityBean bean) {
        // A null bean or a null list of activities does nothing.
        if (bean == null || bean.bookActivities == null) {
            return;
        }
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean added = false;
                for (BookShelfActivityBean.ActivityItemBean item : bean.bookActivities) {
                    // Null items and books already in the database are skipped, so repeating the
                    // call does not add a book twice.
                    if (item == null || item.bookDetailInfoResBean == null
                            || BookDao.findBook(activity, item.bookDetailInfoResBean.getBookId()) != null) {
                        continue;
                    }
                    BookInfo book = BookAddHelper.addBook(activity, item.chapterList, item.bookDetailInfoResBean, true, null);
                    if (book != null) {
                        // The update object carries only the book id and marketingType 3.
                        BookInfo update = new BookInfo();
                        update.bookid = book.bookid;
                        update.marketingType = 3;
                        BookDao.updateBook(activity, update);
                        added = true;
                    }
                }
                // Event 410012 is sent once per call, and only when at least one book was added.
                if (added) {
                    EventBusUtils.sendMessage(410012, TAG, null);
                }
            }
        });
    }

    /**
     * The floating activity view of the list styles opens the book the shelf recommends.
     */
    @Override
    public void onActivityViewClick() {
        // Reads the recommendation from the static AppContext2.shelfRcbBean and does nothing
        // without a book id.
        if (AppContext2.shelfRcbBean != null && !TextUtils.isEmpty(AppContext2.shelfRcbBean.rcbBookId)) {
            BookDetailActivity.launch(activity, AppContext2.shelfRcbBean.rcbBookId);
        }
    }

    /**
     * Opens the book at its current chapter: the shelf page gets event 110015 with the catalog and
     * starts the reader. A book without stored chapters gets them from the server first, and a
     * chapter without its text gets the text.
     */
    @Override
    public void openBook(final BookInfo book, final ImageView cover) {
        if (book == null) {
            return;
        }
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object catalog = findOpenCatalog(book);
                // The server is asked for chapters only for a non-comic book whose bookfrom is not
                // 2 and which has no stored chapter. After the chapters are added, the lookup runs
                // again. A failure is logged and leaves catalog null.
                if (catalog == null && !book.isComic() && book.bookfrom != 2) {
                    try {
                        BookInfoResBeanInfo.ChapterInfoResBeanInfo res = BookApi.getInstanceFor(activity)
                                .getChapterInfo(book, book.marketId, "", "", book.currentCatelogId, "");
                        if (res != null && res.isAvailable()) {
                            BookAddHelper.addChapters(activity, res.getChapterInfoList(), book.bookid, null);
                            catalog = findOpenCatalog(book);
                        }
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                    }
                }
                // A chapter never read has no text yet: it is loaded first, as the teen shelf does.
                BookLoadResult loaded = null;
                // Only text chapters are checked, with isAvailable(book.isSing()). The blocking
                // load runs on this worker thread.
                if (catalog instanceof CatelogInfo && !((CatelogInfo) catalog).isAvailable(book.isSing())) {
                    loaded = BookLoader.getInstance().loadChapter(activity, book, (CatelogInfo) catalog,
                            new LoadParams("3", book));
                    // A successful load replaces the catalog with the loaded one. A failed load
                    // sets it to null but keeps the result for its message.
                    catalog = loaded.isSuccess() ? loaded.catelogInfo : null;
                }
                final Object found = catalog;
                final BookLoadResult failed = loaded;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // There are two failure messages. A failed chapter load shows its own
                        // message, and any other missing chapter shows preload_loading_fail.
                        if (found == null && failed != null) {
                            ReaderUtils.dialogOrToast(activity, failed.getMessage(activity));
                            return;
                        }
                        if (found == null) {
                            ToastUtils.showText(activity.getString(R.string.preload_loading_fail));
                            return;
                        }
                        // Only the id and the current time in milliseconds are written, recording
                        // when the book was opened.
                        BookInfo record = new BookInfo();
                        record.bookid = book.bookid;
                        record.time = String.valueOf(System.currentTimeMillis());
                        BookDao.updateBook(activity, record);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("catelog_info", (java.io.Serializable) found);
                        // Comic catalogs get an extra flag in the bundle, next to the catalog
                        // itself.
                        if (found instanceof ComicCatalogInfo) {
                            bundle.putBoolean("is_comic_catelog", true);
                        }
                        shelfManager.openReader(cover, 110015, TAG, bundle, book.bookid);
                    }
                });
            }
        });
    }

    /**
     * The stored chapter the book is at, else its first one, or null.
     */
    public final Object findOpenCatalog(BookInfo book) {
        // For a comic, the current chapter id is looked up first. An empty id or a missing chapter
        // falls back to the first entry of the list, and an empty list gives null.
        if (book.isComic()) {
            ComicCatalogInfo comic = TextUtils.isEmpty(book.currentCatelogId) ? null
                    : BookDao.getComicCatalog(activity, book.bookid, book.currentCatelogId);
            if (comic == null) {
                List<ComicCatalogInfo> list = BookDao.getComicCatalogList(activity, book.bookid);
                comic = list == null || list.isEmpty() ? null : list.get(0);
            }
            return comic;
        }
        // Text books use the same order: the current chapter first, then queryFirstCatelog.
        CatelogInfo catalog = TextUtils.isEmpty(book.currentCatelogId) ? null
                : BookDao.findCatalog(activity, book.bookid, book.currentCatelogId);
        if (catalog == null) {
            catalog = BookDao.queryFirstCatelog(activity, book.bookid);
        }
        return catalog;
    }

    @Override
    public void onBookLongClick(BookInfo book) {
        // Passes only the book id on to the view.
        view.showMessage(book.bookid);
    }

    @Override
    public void onBookOpened() {
        bookOpened = true;
    }

    /**
     * Without a configured "more" action the add-book entry leads to the store tab.
     */
    @Override
    public void onAddBookClick() {
        // The bundle asks for the "store" type, and the event is tagged "MainShelfPresenterImpl"
        // rather than TAG.
        Bundle bundle = new Bundle();
        bundle.putString("event_bookstore_type", "store");
        EventBusUtils.sendMessage(30025, "MainShelfPresenterImpl", bundle);
    }

    @Override
    public void onResume() {
        // Back from the reader: the shelf is told that the book was closed.
        if (bookOpened) {
            bookOpened = false;
            // Sends event 110016 with no cover view.
            shelfManager.openShelfBook(null, 110016, TAG);
        }
        // The reload postponed by cacheCloudSyncData happens here, on the first resume after it.
        if (cloudSyncCached) {
            cloudSyncCached = false;
            cloudSyncData = null;
            loadLocalBooks();
        }
        // Runs on every resume; the guards in loadCloudSyncList decide whether a fetch starts.
        loadCloudSyncList();
    }

    @Override
    public void destroy() {
        // Tasks already running on the executor keep going, but their results are checked against
        // this flag or dropped by runOnUi.
        destroyed = true;
        if (updater != null) {
            updater.dispose();
        }
    }

    public final void runOnUi(Runnable runnable) {
        // Does nothing when the activity is null or finishing, and the runnable is dropped.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }
}
