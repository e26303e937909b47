/*
 * Loads a book's chapter list page by page for a ChapterListView, starting from the book detail it
 * is given. The constructor resolves a local BookInfo through BookDao, or builds a default one
 * when none is stored, and registers on the EventBus. loadMoreChapters runs the chapter request on
 * an io thread and hands results to the view on the main thread, showing and dismissing a dialog
 * around it. Each request's observer is kept in requestManager, so release must be called to
 * unregister from the EventBus and dispose whatever is still running.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.event.EventBus;

import app.api.BookApi;
import app.helper.BookDao;
import app.view.ChapterListView;

import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import app.helper.RequestManager2;

public class BookDetailPresenter extends BasePresenter {

    /**
     * Holds the chapter-request observers under string keys; release disposes all of them through
     * disposeAll.
     */
    private final RequestManager2 requestManager = new RequestManager2();

    public ChapterListView view;
    public BookInfo bookInfo;
    public BookDetailInfoResBean bookDetail;
    public String marketId;

    public BookDetailPresenter(ChapterListView view, BookDetailInfoResBean bookDetail) {
        super(view);
        this.view = view;
        this.bookDetail = bookDetail;
        this.marketId = bookDetail.getMarketId();
        // The book found here, or the default built below, is the BookInfo sent with every later
        // getChapterInfo call.
        bookInfo = BookDao.findBook(view.getHostActivity(), bookDetail.getBookId());
        // When nothing is stored locally, a minimal record is built: the book id, recharge
        // parameters from the detail's pay tips, and isdefautbook set to 1.
        if (bookInfo == null) {
            bookInfo = new BookInfo();
            bookInfo.bookid = bookDetail.getBookId();
            bookInfo.setRechargeParams(bookDetail.getPayTips());
            bookInfo.isdefautbook = 1;

        }
        // Registered in the constructor; release is the matching unregister, so every presenter
        // built must be released.
        registerEventBus();
    }

    /**
     * Call once when the view goes away: it unregisters from the EventBus and disposes the
     * requests tracked in requestManager.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        requestManager.disposeAll();
    }

    public void loadMoreChapters(final String catelogId, final boolean isNext, final int type, final BookInfoResBeanInfo.BlockBean info) {
        Observable<BookInfoResBeanInfo.ChapterInfoResBeanInfo> observable = Observable.create(new ObservableOnSubscribe<BookInfoResBeanInfo.ChapterInfoResBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookInfoResBeanInfo.ChapterInfoResBeanInfo> emitter) throws Exception {
                // Direction picks the request values: next gives part "50" with flag "1", previous
                // gives part "51" with an empty flag.
                String part = "0";
                String flag = "1";
                if (isNext) {
                   part = "50";
                   flag = "1";
                } else {
                   part = "51";
                   flag = "";
                }
                String endId = "";
                // A block turns the request into a range request: part becomes empty and endId
                // comes from the block, while flag keeps its direction value. Example: isNext
                // false with a block gives part "", flag "", endId = info.endId.
                if (info != null) {
                    endId = info.endId;
                    part = "";
                }
                // This blocking call runs on the io thread because of subscribeOn; an exception it
                // throws reaches onError instead of onComplete.
                BookInfoResBeanInfo.ChapterInfoResBeanInfo bookInfoResBean = BookApi.getInstanceFor(view.getHostActivity()).getChapterInfo(bookInfo, marketId, catelogId, part, endId, flag);
                // An unavailable response emits nothing, so the list stays unchanged.
                if (bookInfoResBean != null && bookInfoResBean.isAvailable()) {
                    emitter.onNext(bookInfoResBean);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<BookInfoResBeanInfo.ChapterInfoResBeanInfo> callbackObserver = new DisposableObserver<BookInfoResBeanInfo.ChapterInfoResBeanInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs when the subscription begins, so the dialog for the given type is
                // up before the request starts.
                view.showDialogByType(type);
            }

            @Override
            public void onComplete() {
                view.dissMissDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                // On failure the dialog is dismissed first, then a network error message is shown.
                view.showMessage(R.string.net_work_notcool);
            }

            @Override
            public void onNext(BookInfoResBeanInfo.ChapterInfoResBeanInfo chapterInfoResBeanInfo) {
                if (chapterInfoResBeanInfo != null) {
                    // isNext and the block go along so the view can tell where the new chapters
                    // belong.
                    view.addItem(chapterInfoResBeanInfo,  isNext, info);
                }
            }
        };
        observable.subscribe(callbackObserver);
        // Tracked under "getMoreChapters" so that release can dispose the request if it is still
        // running.
        requestManager.add("getMoreChapters", callbackObserver);
    }


    /**
     * Opens a chapter through the base presenter's openChapter, using the book detail this
     * presenter was built with.
     */
    public void showChapters(List<BookInfoResBeanInfo.ChapterInfo> chapterInfoList, BookInfoResBeanInfo.ChapterInfo chapterInfo) {
        openChapter(chapterInfoList, bookDetail, chapterInfo);
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }
}
