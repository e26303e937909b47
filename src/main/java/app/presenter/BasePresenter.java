/*
 * Opens a chapter from a chapter list in the background. The book is stored first only when the
 * chapter's catalog entry is not found, and the screen gets the entry on the main thread. The
 * dialog is shown on subscribe and closed on completion or error.
 */
package app.presenter;

import android.content.Context;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.List;

import app.helper.BookDao;
import app.init.BookAddHelper;
import app.view.ReaderCatalogView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the presenters of a chapter list: opening a chapter stores the book with its chapters
 * (when it is not stored yet) and hands the chapter's catalog entry to the screen, which opens the
 * reader on it.
 */
public class BasePresenter {
    /**
     * Gives the host activity used for database access, and receives the dialog calls, the found
     * entry and the failure message.
     */
    private final ReaderCatalogView catalogView;

    public BasePresenter(ReaderCatalogView view) {
        this.catalogView = view;
    }

    public void openChapter(final List<BookInfoResBeanInfo.ChapterInfo> chapterList, final BookDetailInfoResBean bookDetail,
                            final BookInfoResBeanInfo.ChapterInfo chapterInfo) {
        // With no detail or chapter nothing happens, and no dialog is shown.
        if (bookDetail == null || chapterInfo == null) {
            return;
        }
        final Context context = catalogView.getHostActivity();
        Observable.create(new ObservableOnSubscribe<CatelogInfo>() {
            @Override
            public void subscribe(ObservableEmitter<CatelogInfo> emitter) throws Exception {
                String bookId = bookDetail.getBookId();
                // A chapter already stored skips adding the book again.
                CatelogInfo catelogInfo = BookDao.findCatalog(context, bookId, chapterInfo.chapterId);
                if (catelogInfo == null) {
                    // Only when addBook returns a book is the lookup tried again; a null result
                    // leads straight to completion without an entry.
                    BookInfo bookInfo = BookAddHelper.addBook(context, chapterList, bookDetail, false, null);
                    if (bookInfo != null) {
                        catelogInfo = BookDao.findCatalog(context, bookId, chapterInfo.chapterId);
                    }
                }
                if (catelogInfo != null) {
                    // If the entry is still missing, only onComplete follows: the dialog closes,
                    // the reader is not opened and no message is shown.
                    emitter.onNext(catelogInfo);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CatelogInfo>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the thread that calls openChapter, before the io work
                        // begins.
                        catalogView.showDialogByType(2);
                    }

                    @Override
                    public void onNext(CatelogInfo catelogInfo) {
                        catalogView.intoReaderCatelogInfo(catelogInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Database or addBook failures land here; onComplete does not follow an
                        // error, so the dialog is closed here too.
                        ALog.printStackTrace(e);
                        catalogView.dissMissDialog();
                        catalogView.showMessage(R.string.preload_load_fail);
                    }

                    @Override
                    public void onComplete() {
                        catalogView.dissMissDialog();
                    }
                });
    }
}
