/*
 * Drives the shelf's recommended-books panel and the actions a user can take on a recommended
 * book. It loads recommendations on an io thread and shows them, or a loading, empty or error
 * state, through a ShelfRecommendView on the main thread. Adding a book to the shelf, opening its
 * detail page and opening the reader each log a statistics click that carries the list position.
 * Several of these steps also send a usage report through reportBookAction. Each Rx request is
 * kept under a fixed key in the shared RequestManager2, so dispose() should be called when the
 * view goes away to cancel work still in flight.
 */
package app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookDetailListBeanInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.ShelfRcbBooksInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.event.EventBusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.init.BookAddHelper;
import app.helper.BookLoadResult;
import app.helper.BookLoader;
import app.helper.RequestManager2;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.view.ShelfRecommendView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Presenter for the recommended books shown on the shelf.
 */
public class BookShelfPresenter {


    /**
     * Holds the Rx subscriptions under the keys "requestShelfRcb", "addToShelf" and
     * "skipToReader", so that dispose() can cancel all of them in one call.
     */
    public RequestManager2 disposables;
    /**
     * Callbacks on the main thread and subscribe bodies on the io thread both reach the Activity
     * through this view.
     */
    public ShelfRecommendView view;

    public BookShelfPresenter(ShelfRecommendView view) {
        this.disposables = new RequestManager2();
        this.view = view;
    }

    //获取书架上的推荐书籍
    public void loadShelfRecommend() {

        // Does nothing when AppContext2.rcbBean is null, because the request needs its rcbBookId.
        // In that case no loading indicator and no empty view is shown.
        if (AppContext2.rcbBean != null) {
            Observable.create(new ObservableOnSubscribe<ShelfRcbBooksInfo>() {
                @Override
                public void subscribe(ObservableEmitter<ShelfRcbBooksInfo> emitter) {
                    try {

                        // Runs on the io thread. It reads the shelf sort preference and loads the
                        // local book list in that order: "0" gives last-read order and "1" gives
                        // the order books were added.
                        UserSettings sp = UserSettings.init(view.getActivity());
                        String sortType = sp.getBooksSort();
                        List<BookInfo> booksList = null;
                        if (TextUtils.equals(sortType, "0")) {
                            //按照最后阅读
                            booksList = BookDao.getBookList(view.getActivity());
                        } else if (TextUtils.equals(sortType, "1")) {
                            //添加顺序
                            booksList = BookDao.getBooksByAddTime(view.getActivity());
                        }
                        List<String> hasReadBooks = new ArrayList<>();
                        // Looks at no more than the first 50 shelf books in the chosen order and
                        // keeps only those whose bookfrom equals 1. For example, a shelf of 80
                        // books where 30 of the first 50 have bookfrom 1 sends 30 ids.
                        for (int i = 0; i < 50 && i < booksList.size(); i++) {
                            BookInfo bi = booksList.get(i);
                            if (bi != null && bi.bookfrom == 1) {
                                hasReadBooks.add(bi.bookid);
                            }
                        }
                        // The read preference becomes a string through concatenation and is sent
                        // as the channel. The last argument is always 0.
                        String channel = sp.getKeyPersonReadPref() + "";
                        ShelfRcbBooksInfo yunInfo = BookApi.getInstanceFor(view.getActivity()).getShelfRecommendBooks(hasReadBooks, AppContext2.rcbBean.rcbBookId, channel, 0);
                        // Emits once and never calls onComplete, so the observer's empty
                        // onComplete is never reached. Any exception, including one from the API
                        // call, goes to onError.
                        emitter.onNext(yunInfo);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ShelfRcbBooksInfo>() {

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Registers the subscription under "requestShelfRcb" before the request runs,
                    // so dispose() can cancel it, and then shows the loading state.
                    if (!disposable.isDisposed()) {
                        disposables.addDisposable("requestShelfRcb", disposable);
                    }
                    view.showRcbLoadding();
                }

                @Override
                public void onNext(ShelfRcbBooksInfo info) {
                    // A result is used only if it is non-null, reports success and contains books.
                    // Any other result replaces the list with the empty view.
                    if (info != null && info.isSuccess() && info.isContailBooks()) {
                        view.hideRcbLoadding();
                        view.setRcbBooksData(info);
                    } else {
                        view.showEmptyView();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    view.hideRcbLoadding();
                    // On error, an online device gets the load-failed toast and an offline device
                    // gets the empty view. The loading indicator is hidden first in both cases.
                    if (NetworkUtils.isNetworkAvailable(view.getActivity())) {
                        view.showToastMsg(view.getActivity().getString(R.string.load_data_failed));
                    } else {
                        view.showEmptyView();
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Cancels every subscription held in disposables. The tasks started by reportBookAction are
     * not registered there, so they keep running.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.disposeAll();
        }
    }

    //上报入库/点击/跳转阅读事件
    public final void reportBookAction(final String bookid, final int status) {
        // Runs the report on ThreadHelper's executor and ignores any exception, so the UI never
        // hears about a failed report. This file uses status 5 after adding a book to the shelf, 2
        // after opening the detail page and 10 after entering the reader through the load path.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //上报一些数据
                    BookApi.getInstanceFor(view.getActivity()).reportAppUse(bookid, status);
                } catch (Exception e) {

                }
            }
        });
    }

    // 加入到书架
    public void addToShelf(final BookDetailInfoResBean bi, int pos) {
        // A null book does nothing: no click is logged and no request is made.
        if (bi == null) {
            return;
        }
        // The click is logged before any network work, so it is counted even if adding the book
        // fails.
        HashMap<String, String> pro = new HashMap<>();
        pro.put("position", pos + "");
        StatisticsManager.getInstance().logClick("sjsjtj", "tjsj", bi.bookId, pro, "");

        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    // An empty bookId emits nothing, so neither the success path nor the failure
                    // toast runs. Otherwise this fetches full details for the single id and
                    // continues only when the response status is "0".
                    if (bi != null && !TextUtils.isEmpty(bi.bookId)) {
                        List<String> bookIdList = new ArrayList<String>();
                        bookIdList.add(bi.bookId);
                        BookDetailListBeanInfo detailListBean = BookApi
                                .getInstanceFor(view.getActivity()).getMultiBookInfo(
                                        bookIdList);
                        if (detailListBean != null
                                && detailListBean.publicBean != null
                                && "0".equals(detailListBean.publicBean
                                .getStatus())) {
                            List<BookInfoResBeanInfo.BookInfoResBean> listBookDetailBean = detailListBean.listBookDetailBean;
                            if (null != listBookDetailBean
                                    && listBookDetailBean.size() > 0) {
                                // Each non-null entry that comes back emits its own book id. A
                                // response with several entries would update the view and send a
                                // report several times.
                                for (BookInfoResBeanInfo.BookInfoResBean bookInfoResBean : listBookDetailBean) {
                                    if (null != bookInfoResBean) {
                                        // Stores the chapter list and the detail record first.
                                        // After that, a fresh BookInfo holding only the id, the
                                        // hasRead flag, the shelf flag and the optional readerFrom
                                        // is passed to BookDao.updateBook.
                                        BookAddHelper.addBook(view.getActivity(), bookInfoResBean
                                                        .getBookChapterBeanList(),
                                                bookInfoResBean.getBookDetailInfoResBean(), true, null);

                                        //加入书架
                                        BookInfo bookInfo = new BookInfo();
                                        bookInfo.bookid = bookInfoResBean.getBookDetailInfoResBean().bookId;
                                        bookInfo.hasRead = 1;//加入到书架
                                        bookInfo.addBookToShelf();
                                        if (TrackData.currentTrackData != null) {//上报书籍阅读信息
                                            bookInfo.readerFrom = TrackData.currentTrackData.toString();
                                        }

                                        // The database write comes before the event, so anything
                                        // that handles event 110116 for "MainShelfFragment" reads
                                        // the updated shelf.
                                        BookDao.updateBook(view.getActivity(), bookInfo);
                                        EventBusUtils.sendMessage(110116, "MainShelfFragment", null);
                                        emitter.onNext(bookInfo.bookid);
                                    }
                                }

                            } else {
                                // Both this branch and the non-"0" status branch end in onError,
                                // which the observer turns into the add-to-shelf-failed toast.
                                emitter.onError(null);
                            }
                        } else {
                            emitter.onError(null);
                        }
                    }

                } catch (Exception e) {
                    emitter.onError(null);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (!disposable.isDisposed()) {
                            disposables.addDisposable("addToShelf", disposable);
                        }
                    }

                    @Override
                    public void onNext(String bookId) {
                        // Runs on the main thread: it marks that book as shelved in the view and
                        // then reports status 5.
                        if (!TextUtils.isEmpty(bookId)) {
                            view.updateShelfViewStatus(bookId);
                            //上报入库顺序id
                            reportBookAction(bookId, 5);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any failure on the io side, including an exception while saving, shows
                        // only this toast. Nothing already written is undone.
                        view.showToastMsg(view.getActivity().getString(R.string.str_addshelf_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //详情页
    public void openBookDetail(final BookDetailInfoResBean bi, int pos) {
        // A null book does nothing.
        if (bi == null) {
            return;
        }
        HashMap<String, String> pro = new HashMap<>();
        pro.put("position", pos + "");
        StatisticsManager.getInstance().logClick("sjsjtj", "tjxq", bi.bookId, pro, "");
        // The view's context is cast to Activity, so getActivity() must return an Activity or this
        // line throws. The status 2 report runs only after the launch call returns.
        BookDetailActivity.launch((Activity) view.getActivity(), bi.bookId);
        //统计书籍点击
        reportBookAction(bi.bookId, 2);
    }

    //阅读
    public void openReader(final BookDetailInfoResBean bi, int pos) {

        if (bi == null) {
            return;
        }
        HashMap<String, String> pro = new HashMap<>();
        pro.put("position", pos + "");
        StatisticsManager.getInstance().logClick("sjsjtj", "tjydq", bi.bookId, pro, "");
        // Fast path for a book already stored locally. If its current chapter exists and is
        // available for its isSing() state, the reader opens at the saved position straight away,
        // with no network call and no status 10 report.
        BookInfo bookInfo = BookDao.findBook(view.getActivity(), bi.bookId);
        if (bookInfo != null) {
            CatelogInfo currentCatelog = BookDao.findCatalog(view.getActivity(), bookInfo.bookid, bookInfo.currentCatelogId);
            if (currentCatelog != null && currentCatelog.isAvailable(bookInfo.isSing())) {
                ReaderUtils.intoReader(view.getActivity(), currentCatelog, currentCatelog.currentPos);
                return;
            }
        }

        // Otherwise BookLoader loads the book on the io thread. Any exception is passed on as
        // onError, which shows the open-reader-failed toast.
        Observable.create(new ObservableOnSubscribe<BookLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookLoadResult> emitter) {
                try {
                    BookLoadResult result = BookLoader.getInstance().loadBook(view.getActivity(), bi.bookId, false);
                    emitter.onNext(result);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookLoadResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (!disposable.isDisposed()) {
                            disposables.addDisposable("skipToReader", disposable);
                        }
                    }

                    @Override
                    public void onNext(BookLoadResult result) {
                        // A successful load is not used directly: the record is read back from
                        // BookDao so the reader starts at its currentCatelogId and currentPos.
                        if (result != null && result.isSuccess() && result.bookInfo != null) { //跳转阅读
                            BookInfo bookInfo = BookDao.findBook(view.getActivity(), result.bookInfo.bookid);
                            if (bookInfo != null) {
                                CatelogInfo currentCatelog = BookDao.findCatalog(view.getActivity(), bookInfo.bookid, bookInfo.currentCatelogId);
                                // The reader opens and status 10 is reported only when both the
                                // stored book and its current chapter entry are found.
                                if (currentCatelog != null) {
                                    ReaderUtils.intoReader(view.getActivity(), currentCatelog, currentCatelog.currentPos);
                                    //上报书籍阅读
                                    reportBookAction(bookInfo.bookid, 10);
                                }
                            } else {
                                view.showToastMsg(view.getActivity().getString(R.string.str_openreader_fail));
                            }
                        } else {    //跳转失败
                            view.showToastMsg(view.getActivity().getString(R.string.str_openreader_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.showToastMsg(view.getActivity().getString(R.string.str_openreader_fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
