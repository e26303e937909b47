/*
 * Drives the teenager-mode bookshelf: it loads the shelf from the local database in the user's
 * chosen sort order, deletes books, and opens a book in the reader. Opening goes from onOpenBook
 * to openBookChapter. That method uses a locally available chapter directly, downloads an
 * unavailable one through loadChapterFromNet, or, when no catalog row exists, fetches chapter info
 * with requestChapterInfo first. Successful paths end in openBookReader. Network work runs on the
 * io scheduler with results on the main thread, and its observers are tracked in a
 * RequestManager2.
 */
package app.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.view.HeaderAndFooterRecyclerView;
import com.tormedex.view.teenager.TeeShelfItemBookView;

import java.util.ArrayList;
import java.util.List;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.AppExecutor;
import app.helper.AdSwitchUtils;
import app.helper.Analytics;
import app.helper.BookDao;
import app.helper.IntentUtils;
import app.helper.UserSettings;
import app.init.BookAddHelper;
import task.LoadParams;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import app.helper.RequestManager2;
import app.shelf.ShelfManager;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.ShelfEditView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

public class TeeShelfPresenter {
    public ShelfEditView view;
    public Activity activity;
    /**
     * Holds the subscriptions of requestChapterInfo and loadChapterFromNet under the keys
     * requestBooKCate and loadChapter.
     */
    public RequestManager2 disposables = new RequestManager2();
    public ShelfManager shelfManager;
    /**
     * Uptime stamps of the last two open attempts that reach the debounce in openBookReader,
     * oldest first.
     */
    public long[] clickTimes = new long[2];

    public TeeShelfPresenter(FragmentActivity activity, ShelfEditView view) {
        this.view = view;
        this.activity = activity;
        shelfManager = new ShelfManager(activity);
    }


    /**
     * Sort "1" opens the current shelf book without a cover view. Sort "0" scans only the children
     * the RecyclerView currently has laid out, looking for the TeeShelfItemBookView whose book id
     * matches shelfManager.getShelfId, and passes its cover image. If that book is scrolled out of
     * view, it falls back to no cover. Any other sort value opens nothing.
     */
    public void openVisibleBook(HeaderAndFooterRecyclerView headerAndFooterRecyclerView) {
        String sort = UserSettings.init(view.getContext()).getBooksSort();

        if ("1".equals(sort)) {
            shelfManager.openShelfBook(null, 110016, "TeeShelfFragment");
        } else if ("0".equals(sort)) {
            boolean havePanelData = false;
            RecyclerView.LayoutManager layoutManager = headerAndFooterRecyclerView.getLayoutManager();
            int l = layoutManager.getChildCount();

            for (int i = 0; i < l; ++i) {
                // This local view shadows the presenter's view field inside the loop.
                View view = layoutManager.getChildAt(i);
                ImageView imageView = null;

                if (view instanceof TeeShelfItemBookView) {
                    TeeShelfItemBookView bookView = (TeeShelfItemBookView) view;
                    BookInfo bookInfo = bookView.getBookInfo();
                    if (bookInfo != null && TextUtils.equals(bookInfo.bookid, shelfManager.getShelfId())) {
                        imageView = bookView.getImageViewBookCover();
                    }
                }

                // The loop stops at the first match, so at most one openShelfBook call is made
                // from inside it.
                if (imageView != null) {
                    havePanelData = true;
                    shelfManager.openShelfBook(imageView, 110016, "TeeShelfFragment");
                    break;
                }
            }

            if (!havePanelData) {
                shelfManager.openShelfBook(null, 110016, "TeeShelfFragment");
            }
        }
    }

    public void openFragmentBook() {
        shelfManager.openFragment(110016, "TeeShelfFragment");
    }

    /**
     * Reloads the shelf from the database 2000 ms after being scheduled; openBookReader calls this
     * after each accepted open.
     */
    public final void scheduleRefresh() {
        ThreadHelper.runDelayed(new Runnable() {
            @Override
            public void run() {
                loadBooksFromLocal();
            }
        }, 2000L);
    }

    /**
     * The delete is posted to a background thread, so the dialog is dismissed, edit mode is set
     * and the success toast is shown without waiting for the delete to finish.
     */
    public void deleteBooks(final List<BookInfo> books) {
        TeenagerActivity currentActivity = (TeenagerActivity) view.getContext();
        if (currentActivity != null) {
            currentActivity.showDialog(view.getContext().getString(R.string.str_deletebooks));
        }

        deleteBooksFromDb(books);

        currentActivity.dissMissDialog();

        view.setEditMode(true);
        ToastUtils.show("删除书籍成功");
    }

    public final void deleteBooksFromDb(final List<BookInfo> books) {
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // An empty list skips both deletions; otherwise book rows are removed first, then
                // their catalog rows.
                if (books.size() > 0) {
                    BookDao.deleteBooksInDb(activity, books);
                    BookDao.deleteCatelogsInDb(activity, books);
                }
            }
        });
    }

    public void loadBooksFromLocal() {
        ALog.log("TeeShelfPresenter getBookFromLocal");

        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the sort value is neither "0" nor "1", or when the query throws.
                // In both cases the view is left unchanged, and a thrown error is reported under
                // dz:getBookFromLocal.
                List<BookInfo> bookShelfInfos = null;

                try {
                    bookShelfInfos = getShelfBooks();
                } catch (Throwable throwable) {
                    Analytics.reportException(new Throwable("dz:getBookFromLocal", throwable));
                }
                if (bookShelfInfos != null) {
                    view.showBooks(bookShelfInfos);
                    ALog.logWithTag("refreshShelf", "getBookFromLocal  setBookShlefData addItems");
                }
            }
        });
    }

    public final List<BookInfo> getShelfBooks() {
        String sort = UserSettings.init(view.getContext()).getBooksSort();
        List<BookInfo> bookShelfInfos = null;
        if (TextUtils.equals(sort, "0")) {
            bookShelfInfos = BookDao.getBookList(view.getContext());
        } else if (TextUtils.equals(sort, "1")) {
            bookShelfInfos = BookDao.queryBooksByName(view.getContext());
        }
        return bookShelfInfos;
    }

    public CharSequence getShelfId() {
        if (shelfManager != null) {
            return shelfManager.getShelfId();
        }

        return "";
    }

    /**
     * Shows a dialog, then on the io thread fetches chapter info for the book's current catalog
     * id. It stores the returned chapters through BookAddHelper and emits the matching catalog
     * row, or the book's first catalog when that id is not stored. The main-thread observer
     * continues with loadChapterFromNet, which dismisses the dialog; a failure dismisses it here
     * with the preload-failure toast.
     */
    public final void requestChapterInfo(final BookInfo bookInfo, final ImageView cover) {
        final TeenagerActivity currentActivity = (TeenagerActivity) view.getContext();
        if (currentActivity != null) {
            currentActivity.showDialog();
        }
        Observable.create(new ObservableOnSubscribe<CatelogInfo>() {
            @Override
            public void subscribe(ObservableEmitter<CatelogInfo> emitter) {
                CatelogInfo catelogInfo;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(currentActivity);
                    BookInfoResBeanInfo.ChapterInfoResBeanInfo chapterInfoResBeanInfo = bookApi.getChapterInfo(bookInfo, bookInfo.marketId, "", "", bookInfo.currentCatelogId, "");
                    // Only status "0" counts as success; any other status yields no catalog and
                    // ends in the preload-failure toast with the dialog dismissed.
                    if ("0".equals(chapterInfoResBeanInfo.getPublicBean().getStatus())) {
                        List<BookInfoResBeanInfo.ChapterInfo> chapterInfos = chapterInfoResBeanInfo.getChapterInfoList();
                        if (chapterInfos != null && !chapterInfos.isEmpty()) {
                            // The response's chapters are copied into a new ArrayList before being
                            // handed to addChapters.
                            List<BookInfoResBeanInfo.ChapterInfo> validChapters = new ArrayList();
                            validChapters.addAll(chapterInfos);
                            BookAddHelper.addChapters(currentActivity, validChapters, bookInfo.bookid, null);
                        }
                        // Looked up after the insert so chapters just added can be found. For
                        // example, if currentCatelogId is not among them, queryFirstCatelog
                        // supplies the book's first chapter instead.
                        catelogInfo = BookDao.findCatalog(currentActivity, bookInfo.bookid, bookInfo.currentCatelogId);
                        if (catelogInfo == null) {
                            catelogInfo = BookDao.queryFirstCatelog(currentActivity, bookInfo.bookid);
                        }
                    } else {
                        catelogInfo = null;
                    }
                    emitter.onNext(catelogInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CatelogInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (!d.isDisposed()) {
                    disposables.add("requestBooKCate", d);
                }
            }

            @Override
            public void onNext(CatelogInfo info) {
                if (info != null) {
                    loadChapterFromNet(currentActivity, bookInfo, info, cover);
                } else {
                    ToastUtils.show(currentActivity.getResources().getString(R.string.preload_loading_fail));
                    currentActivity.dissMissDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(currentActivity.getResources().getString(R.string.preload_loading_fail));
                currentActivity.dissMissDialog();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public void refreshViewData() {
        view.deleteSelected();
    }


    /**
     * Builds the read request with LoadParams type "3", source "10", and fromPage set to the
     * hosting activity's simple class name. A non-null result gets catelogInfo attached. A null
     * result is still emitted, and the observer shows the network message for it.
     */
    public Observable<BookLoadResult> createReadObservable(final TeenagerActivity activity, final BookInfo bookInfo, final CatelogInfo catelogInfo) {
        return Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) throws Exception {
                LoadParams params = new LoadParams("3", bookInfo);
                params.fromPage = ((TeenagerActivity) view.getContext()).getActivity().getClass().getSimpleName();
                params.source = "10";
                BookLoadResult result = BookLoader.getInstance().loadChapter(TeeShelfPresenter.this.activity, bookInfo, catelogInfo, params);
                if (result != null) {
                    result.catelogInfo = catelogInfo;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }


    public final void openTextBook(final TeenagerActivity activity, final BookInfo bookInfo, final CatelogInfo catelogInfo, ImageView cover) {
        openBookReader(activity, bookInfo, catelogInfo, null, cover);
    }

    public final void openBookReader(final TeenagerActivity activity, final BookInfo bookInfo, final CatelogInfo catelogInfo, final ComicCatalogInfo comicCatalog, final ImageView cover) {

        // A record holding only the book id and the current time is written first, on every path,
        // so the book's time field is updated even when the reader is entered directly.
        BookInfo bookRecord = new BookInfo();
        bookRecord.time = System.currentTimeMillis() + "";
        bookRecord.bookid = bookInfo.bookid;
        BookDao.updateBook(activity, bookRecord);

        // When both ad switches are on, or free memory is below the threshold, the reader opens
        // directly through ReaderUtils, with no cover, debounce or scheduled refresh.
        if (AdSwitchUtils.isAdEnabled(activity) && AdSwitchUtils.isReaderAdEnabled(activity)) {
            if (bookInfo.isComic()) {
                ReaderUtils.intoReader(activity, comicCatalog, true);
            } else {
                ReaderUtils.intoReader(activity, catelogInfo, catelogInfo.currentPos);
            }
            return;
        }

        if (IntentUtils.getFreeMemory() < 512L) {
            if (bookInfo.isComic()) {
                ReaderUtils.intoReader(activity, comicCatalog, true);
            } else {
                ReaderUtils.intoReader(activity, catelogInfo, catelogInfo.currentPos);
            }
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (clickTimes == null) {
                    clickTimes = new long[2];
                }
                // 500ms 内的重复点击不处理
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // With two slots, each new click is compared to the click before it, and ignored
                // clicks still shift in their stamp. For example, clicks at 10000 and 10300 give
                // [10000, 10300]; 10300 is below 10500, so the second click is ignored. A third
                // click at 10900 gives [10300, 10900] and passes.
                if (clickTimes[clickTimes.length - 1] >= (clickTimes[0] + 500)) {
                    Bundle bundle = new Bundle();
                    if (bookInfo.isComic()) {
                        bundle.putSerializable("catelog_info", comicCatalog);
                        bundle.putBoolean("is_comic_catelog", true);
                    } else {
                        bundle.putSerializable("catelog_info", catelogInfo);
                    }
                    // openReader receives the cover view and the catalog bundle and reports
                    // whether it opened the reader; on false the reader is entered directly
                    // through ReaderUtils instead.
                    boolean openReader = shelfManager.openReader(cover, 110015, "TeeShelfFragment", bundle, bookRecord.bookid);
                    if (!openReader) {
                        if (bookInfo.isComic()) {
                            ReaderUtils.intoReader(activity, comicCatalog, true);
                        } else {
                            ReaderUtils.intoReader(activity, catelogInfo, catelogInfo.currentPos);
                        }
                    }
                    // Runs for accepted clicks only, whichever way the reader was opened.
                    scheduleRefresh();
                }
            }
        });
    }

    /**
     * Runs createReadObservable on the io scheduler and handles the result on the main thread. The
     * dialog opened by the caller is dismissed on error and at the start of onNext.
     */
    public final void loadChapterFromNet(final TeenagerActivity activity, final BookInfo bookInfo, final CatelogInfo catelogInfo, final ImageView cover) {
        Observable<BookLoadResult> observable = createReadObservable(activity, bookInfo, catelogInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<BookLoadResult> observer = new DisposableObserver<BookLoadResult>() {
            @Override
            public void onComplete() {
                ALog.debug("load onComplete");
            }

            @Override
            public void onError(Throwable e) {
                ALog.w("load ex:" + e.getMessage());
                activity.dissMissDialog();
            }

            @Override
            public void onNext(BookLoadResult result) {
                activity.dissMissDialog();
                if (result == null) {
                    ALog.debug("LoadResult null");
                    activity.showMessage(R.string.net_work_notcool);
                } else {
                    if (result.isSuccess()) {
                        // The catalog is read again from the database after a successful load
                        // rather than reusing the argument, so openTextBook gets the row as the
                        // load stored it.
                        CatelogInfo catelog = BookDao.findCatalog(activity, catelogInfo.bookid, catelogInfo.catelogid);
                        openTextBook(activity, bookInfo, catelog, cover);
                    } else {
                        ALog.debug("LoadResult:" + result.code);
                        // A failed load shows the result's own message, as a dialog or a toast
                        // depending on ReaderUtils.
                        ReaderUtils.dialogOrToast(activity, result.getMessage(view.getContext()));
                    }
                }
            }
        };
        observable.subscribe(observer);
        disposables.add("loadChapter", observer);
    }

    public final void openBookChapter(BookInfo bookInfo, ImageView cover) {
        CatelogInfo catelogInfo = BookDao.findCatalog(view.getContext(), bookInfo.bookid, bookInfo.currentCatelogId);
        if (catelogInfo != null) {
            // isAvailable is checked against the book's isSing flag. An available chapter opens at
            // once with no dialog. An unavailable one shows the dialog, is flagged as downloaded,
            // and is fetched by loadChapterFromNet.
            if (catelogInfo.isAvailable(bookInfo.isSing())) {
                openTextBook((TeenagerActivity) view.getContext(), bookInfo, catelogInfo, cover);
            } else {
                TeenagerActivity activity = (TeenagerActivity) view.getContext();
                activity.showDialog();
                markCatalogDownloaded(bookInfo, catelogInfo);
                loadChapterFromNet(activity, bookInfo, catelogInfo, cover);
            }
        } else {
            // With no catalog row, bookfrom 2 shows the local_book_no_chapters_please_retry_add
            // toast and makes no request; other books fetch chapter info from the server.
            if (bookInfo.bookfrom == 2) {
                ToastUtils.showRes(R.string.local_book_no_chapters_please_retry_add);
                view.dissMissDialog();
            } else {
                requestChapterInfo(bookInfo, cover);
            }
        }
    }

    public void onOpenBook(BookInfo bookInfo, ImageView cover) {
        StatisticsManager.getInstance().recordEvent(
                "sj",
                "book",
                bookInfo.bookid, null, null);
        Analytics.onEventWithValue(view.getContext(), "c002", "打开图书", 1);
        Analytics.onEventDuration(view.getContext(), "b_shelf", "book_shelf_readerinto_value", 1L);

        // Resets ShelfManager's click lock to false before opening; the check means it is written
        // only when it is currently true.
        if (shelfManager.getClickLock().get()) {
            shelfManager.getClickLock().set(false);
        }

        openBookChapter(bookInfo, cover);
    }


    public void showMessage(String message) {
        view.showMessage(message);
    }

    /**
     * Only a catalog whose isdownload is "0" changes. The passed object is set to "1" in memory,
     * and a new CatelogInfo carrying just the book id, catalog id and flag is handed to
     * insertCatalog.
     */
    public final void markCatalogDownloaded(BookInfo bookInfo, CatelogInfo catelogInfo) {
        if (catelogInfo != null && "0".equals(catelogInfo.isdownload)) {
            catelogInfo.isdownload = "1";
            CatelogInfo tempInfo = new CatelogInfo(bookInfo.bookid, catelogInfo.catelogid);
            tempInfo.isdownload = catelogInfo.isdownload;
            BookDao.insertCatalog(view.getContext(), tempInfo);
        }
    }
}
