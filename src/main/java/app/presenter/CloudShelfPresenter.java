/*
 * Drives a cloud bookshelf screen: it pages a remote book search into a BookDetailListView, adds a
 * listed book to the local shelf, and reopens a book in the reader, the audio player or the comic
 * reader. Page requests run on the io scheduler and report to the main thread, where the view
 * shows data, an empty view, a no-network view or a message, and is then told to stop refreshing.
 * pageIndex, sortType and bookIds are shared by every request, and callers set the page with
 * updatePageIndex before calling loadCloudShelf. Adding to the shelf runs as a task on AppExecutor
 * that fetches book info, stores the chapters and a shelf record, and then refreshes the adapter.
 */
package app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.AbsLoadActivity;
import com.tormedex.activity.audio.AudioActivity;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.search.SearchBooksBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;

import java.util.ArrayList;
import java.util.List;

import app.api.BookApi;
import app.helper.AppExecutor;
import app.helper.Analytics;
import app.helper.BookDao;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.init.BookAddHelper;
import app.init.ChapterLoadInfo;
import app.init.ComicAddHelper;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import app.helper.RequestManager2;
import app.helper.ToastUtils;
import app.view.BookDetailListView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * 云书架presenter类
 */
public class CloudShelfPresenter {

    /**
     * The only link to the screen; several methods cast its context to Activity or
     * AbsLoadActivity, so it has to be one of those.
     */
    private  BookDetailListView view;

    /**
     * Page number sent with each search; starts at 1 and changes only through updatePageIndex.
     */
    private int pageIndex = 1;
    /**
     * Sort preference read once from UserSettings in the constructor and sent unchanged with every
     * page.
     */
    private int sortType;
    /**
     * Comma-joined ids of every local book, built once in the constructor and reused by every page
     * request.
     */
    private String bookIds;
    /**
     * Holds the running shelf request under a key so that cancelRequests can clear it.
     */
    private RequestManager2 requestManager = new RequestManager2();

    /**
     * view is assigned before joinBookIds runs because that method reads the view's context.
     */
    public CloudShelfPresenter(BookDetailListView booksView) {
        this.view = booksView;
        sortType = UserSettings.getInstance().getKeyPersonReadPref();
        bookIds = joinBookIds();
    }

    /**
     * Fetches one book's info and chapter list, then writes the chapters and a shelf record; every
     * exit from run dismisses the dialog that addBookToShelf showed.
     */
    private class AddToShelfTask implements Runnable {
        private String bookId;
        private boolean isComic;

        public AddToShelfTask(String bookId, boolean isComic) {
            this.bookId = bookId;
            this.isComic = isComic;
        }

        @Override
        public void run() {
            AbsLoadActivity activity = (AbsLoadActivity) view.getContext();

            BookInfoResBeanInfo bookInfo = null;
            try {
                // A failed fetch is logged and leaves bookInfo null, which falls through to the
                // retry toast below.
                bookInfo = BookApi.getInstanceFor(activity).getBookInfo(bookId, 1);
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }

            if (bookInfo != null && bookInfo.getBookInfoBean() != null && bookInfo.getBookInfoBean().getBookDetailInfoResBean() != null) {
                // A market status of 2 or 10 stops the add with the book_down_shelf toast, before
                // any chapters are read.
                if (bookInfo.getBookInfoBean().getBookDetailInfoResBean().getMarketStatus() == 2
                        || bookInfo.getBookInfoBean().getBookDetailInfoResBean().getMarketStatus() == 10) {
                    ToastUtils.showToastText(activity.getString(R.string.book_down_shelf));
                    activity.dissMissDialog();
                    return;
                }
            }
            // Raw List so that one variable can hold either the comic chapter list or the normal
            // chapter list.
            List bookChapterBeanList;
            if (bookInfo != null && bookInfo.getBookInfoBean() != null && bookInfo.getBookInfoBean().getBookDetailInfoResBean() != null) {
                if (isComic)
                    bookChapterBeanList = bookInfo.getBookInfoBean().getComicChapters();
                else
                    bookChapterBeanList = bookInfo.getBookInfoBean().getBookChapterBeanList();
                // A null or empty chapter list counts as a failed add, and nothing is written.
                if (!ListUtils.isEmpty(bookChapterBeanList)) {
                    if (isComic)
                        ComicAddHelper.addBook(activity, bookChapterBeanList, bookInfo.getBookInfoBean().getBookDetailInfoResBean(), true, null);
                    else
                        BookAddHelper.addBook(activity, bookChapterBeanList, bookInfo.getBookInfoBean().getBookDetailInfoResBean(), true, null);

                    // A new record with only the id, the read flag, the shelf flag and the source
                    // set is passed to BookDao.updateBook after the helper has stored the
                    // chapters.
                    BookInfo myBook = new BookInfo();
                    myBook.bookid = bookId;
                    myBook.hasRead = 1;
                    myBook.addBookToShelf();
                    // readerFrom stays unset when there is no current TrackData.
                    if (TrackData.currentTrackData != null)
                        myBook.readerFrom = TrackData.currentTrackData.toString();

                    BookDao.updateBook(activity, myBook);
                    // The view refreshes its adapter only after the record has been saved.
                    view.referenceAdapter();
                } else {
                    ToastUtils.showToastText(activity.getResources().getString(R.string.add_book_shelf_fail_retry));
                }
            } else {
                ToastUtils.showToastText(activity.getResources().getString(R.string.add_book_shelf_fail_retry));
            }
            activity.dissMissDialog();
        }
    }

    /**
     * 将书籍添加到书架
     * @param bookId
     * @param isComic
     */
    public void addBookToShelf(String bookId, boolean isComic) {
        AbsLoadActivity activity = (AbsLoadActivity) view.getContext();
        // The analytics event is recorded before the network check, so it is logged even when
        // there is no network.
        Analytics.onEventDuration(activity, "p_center_cloudself", "person_center_cloudself_addself_value", 1L);
        // When offline, the method returns before the dialog is shown, so there is nothing to
        // dismiss.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(R.string.net_work_notuse);
            return;
        }
        activity.showDialog();
        AddToShelfTask addToShelfTask = new AddToShelfTask(bookId, isComic);
        // The task, not this method, dismisses the dialog when it ends.
        AppExecutor.execute(addToShelfTask);
    }

    /**
     * 继续阅读
     */
    public void continueReading(BookInfo bookInfo) {
        Activity activity = (Activity) view.getContext();
        Analytics.onEventDuration(activity, "p_center_cloudself", "person_center_cloudself_continueread_value", 1L);

        // Comic books open from their comic catalog; the normal path also handles audio books.
        if (bookInfo != null && bookInfo.isComic())
            readComicBook(bookInfo, activity);
        else
            readNormalBook(bookInfo, activity);
    }

    public void cancelRequests() {
            // Clears the shelf request that requestShelfBooks registered.
            requestManager.clear();
    }

    public void loadCloudShelf(boolean isRefresh){
        // Without a network the view only shows the network_invalid message, and no request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showMessage(view.getContext().getString(com.dz.push.R.string.network_invalid));
        } else {
            requestShelfBooks(isRefresh);
        }
    }

    public Activity getActivity() {
        return (Activity) view.getContext();
    }

    /**
     * Builds the search on the io scheduler and sends its single result to the view on the main
     * thread; isRefresh is passed on to setBooksData and, on empty or failed results, chooses
     * full-page views over messages.
     */
    private void requestShelfBooks(final boolean isRefresh) {
        Observable<SearchBooksBeanInfo> observable = Observable.create(new ObservableOnSubscribe<SearchBooksBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SearchBooksBeanInfo> emitter) {
                SearchBooksBeanInfo fuzzyBack = null;
                // A failed search is logged, and null is emitted in place of a result. RxJava
                // rejects null, so onError treats it like an unsuccessful response.
                try {
                    // pageIndex is read when the io work runs, not when requestShelfBooks is
                    // called.
                    fuzzyBack = BookApi.getInstanceFor(view.getContext()).searchBooks(pageIndex + "", "20", sortType, bookIds, view.getBooksId());
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(fuzzyBack);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver<SearchBooksBeanInfo> observer = new DisposableObserver<SearchBooksBeanInfo>() {
            @Override
            public void onNext(SearchBooksBeanInfo books) {
                // Cases: a success with data fills the list; a success without data shows the
                // empty view on refresh or no_more_data on load-more; a failure shows the
                // no-network view on refresh or request_data_failed on load-more.
                if (books != null && books.isSuccess()) {
                    if (books.isContailData()) {
                        if (isRefresh) {
                            view.setBooksData(books.list, true);
                        } else {
                            view.setBooksData(books.list, false);
                        }
                        // Only hasMore equal to 1 keeps load-more on; 0 or any other value turns
                        // it off.
                        if (books.hasMore != 1) {
                            view.setLoadMore(false);
                        } else {
                            view.setLoadMore(true);
                        }
                    } else {
                        if (isRefresh) {
                            view.showEmptyView();
                        } else {
                            view.showMessage(R.string.no_more_data);
                        }
                    }
                } else {
                    if (isRefresh) {
                        view.showNoNetView();
                    } else {
                        view.showMessage(R.string.request_data_failed);
                    }
                }
                // Called on every onNext path and in onError, so the view's refresh state always
                // ends.
                view.stopReference();
            }

            @Override
            public void onError(Throwable e) {
                // Same split as a failed response: the no-network view on refresh and a message on
                // load-more.
                if (isRefresh) {
                    view.showNoNetView();
                } else {
                    view.showMessage(R.string.request_data_failed);
                }
                view.stopReference();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribe(observer);
        // Registered under a fixed key after subscribing, and cleared through cancelRequests.
        requestManager.add("getCloudBookShelfInfo", observer);
    }

    /**
     * Runs before loadCloudShelf; for example, a refresh sets 1, and two load-mores after it give
     * 2 and then 3.
     */
    public void updatePageIndex(boolean isLoadMore){
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
    }

    /**
     * Adds each local book id followed by a comma, so ids a and b give "a,b,", and no books give
     * an empty string.
     */
    private String joinBookIds() {
        String bids = "";
        ArrayList<BookInfo> myBookInfos = BookDao.getAllBooks(view.getContext());
        if (myBookInfos != null && myBookInfos.size() > 0) {
            for (int i = 0; i < myBookInfos.size(); i++) {
                bids = bids + myBookInfos.get(i).bookid + ",";
            }
        }
        return bids;
    }

    /**
     * If the target chapter is the book's current catalog entry, the whole book is reloaded
     * through BookLoader and then opened; otherwise the activity's loadChapter fetches that
     * chapter.
     */
    private void loadChapterAndRead(final BookInfo bookInfo, final CatelogInfo catelogInfo) {
        final AbsLoadActivity context = (AbsLoadActivity) view.getContext();
        CatelogInfo currentCatelog = BookDao.getCurrentCatalog(context,bookInfo.bookid);
        // TextUtils.equals is used, so two null chapter ids also count as the same.
        if (TextUtils.equals(catelogInfo.catelogid, currentCatelog.catelogid)) {
            Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
                @Override
                public void subscribe(ObservableEmitter<BookLoadResult> emitter) throws Exception {
                    // The sing flag is copied from the shelf record onto the result so that onNext
                    // can pick the audio player.
                    BookLoadResult bookLoadResult = BookLoader.getInstance().loadBook(context, bookInfo.bookid, false);
                    bookLoadResult.setSing(bookInfo.isSing());
                    emitter.onNext(bookLoadResult);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BookLoadResult>() {
                        @Override
                        public void onNext(BookLoadResult loadResult) {
                            // The dialog shown in onStart is dismissed first, whatever the result.
                            context.dissMissDialog();
                            if (loadResult == null) {
                                ALog.debug("LoadResult null");
                                context.showMessage(R.string.net_work_notcool);
                                return;
                            }
                            if (loadResult.isSuccess()) {
                                if (loadResult.isSing()) {
                                    AudioActivity.launch(context, bookInfo, false);
                                } else {
                                    // Reads the catalog from the database again, using the loaded
                                    // result's ids, so the reader gets the stored position.
                                    CatelogInfo catelogInfo = BookDao.findCatalog(context, loadResult.catelogInfo.bookid, loadResult.catelogInfo.catelogid);
                                    ReaderUtils.intoReader(context, catelogInfo, catelogInfo.currentPos);
                                }
                            } else {
                                ALog.debug("LoadResult:" + loadResult.code);
                                // The failure code is logged, and the result's own message is
                                // shown as a dialog or a toast.
                                ReaderUtils.dialogOrToast(context, loadResult.getMessage(context), true, bookInfo.bookid);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            context.dissMissDialog();
                            context.showMessage(R.string.net_work_notcool);
                        }

                        @Override
                        public void onStart() {
                            // onStart runs at subscription, before the load begins, so the dialog
                            // covers the whole load.
                            context.showDialog();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // The two string codes go unchanged into ChapterLoadInfo, and the page name is the
            // activity's simple class name.
            ChapterLoadInfo chapterLoader = new ChapterLoadInfo("3", bookInfo);
            chapterLoader.pageName = context.getClass().getSimpleName();
            chapterLoader.fromType = "10";
            context.loadChapter(context, catelogInfo, bookInfo, chapterLoader);
        }
    }

    /**
     * 阅读普通书
     */
    private void readNormalBook(BookInfo bookInfo, Activity activity) {
        // Audio books skip the catalog lookup and open the player directly.
        if(bookInfo.isSing()){
            AudioActivity.launch(view.getContext(), bookInfo, false);
            return;
        }
        // Looks up the stored chapter for the book's current chapter id; if there is no entry, the
        // preload_loading_fail toast is shown.
        CatelogInfo catelogInfo = BookDao.findCatalog(activity, bookInfo.bookid, bookInfo.currentCatelogId);
        if (catelogInfo != null) {
            catelogInfo.openFrom = "云书架";
            // An unavailable chapter has to be loaded first; an available one opens straight in
            // the reader at its saved position.
            if (!catelogInfo.isAvailable(bookInfo.isSing())) {
                // When isdownload is "0", a new entry for the same book and chapter with
                // isdownload "1" is inserted before loading.
                if ("0".equals(catelogInfo.isdownload)) {
                    CatelogInfo catelog = new CatelogInfo(bookInfo.bookid, catelogInfo.catelogid);
                    catelog.isdownload = "1";
                    BookDao.insertCatalog(activity, catelog);
                }
                loadChapterAndRead(bookInfo, catelogInfo);
            }else {
                ReaderUtils.intoReader(activity, catelogInfo, catelogInfo.currentPos);
            }
        } else {
            ToastUtils.showToastText(activity.getResources().getString(R.string.preload_loading_fail));
        }
    }

    /**
     * 阅读漫画书
     */
    private void readComicBook(BookInfo bookInfo, Activity activity) {
        // Comic books read their own catalog and open the comic reader with this shelf activity's
        // simple name as the source.
        ComicCatalogInfo catelogInfoNew = BookDao.getComicCatalog(activity, bookInfo.bookid, bookInfo.currentCatelogId);
        if (catelogInfoNew != null) {
            ReaderUtils.intoReader(activity, catelogInfoNew, true, CloudBookShelfActivity.class.getSimpleName());
        } else {
            ToastUtils.showToastText(activity.getResources().getString(R.string.preload_loading_fail));
        }
    }
}
