/*
 * Loads pages of a book's comments on an IO thread and shows them through a CommentListView on the
 * main thread. loadComments moves the shared page counter, fetches 20 comments for that page, and
 * the observer chooses between filling the list, showing the empty state, reporting no more pages
 * or showing an error. Every outcome ends in stopLoad, so the view's loading indicator is always
 * released.
 */
package app.presenter;

import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.comment.BookCommentInfo;

import app.api.BookApi;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.helper.ToastUtils;
import app.view.CommentListView;

public class CommentListPresenter {

    public CommentListView view;
    /**
     * 1-based page last requested; it is changed on the IO thread inside subscribe, not on the
     * main thread.
     */
    public int page = 1;

    public CommentListPresenter(CommentListView view) {
        this.view = view;
    }

    public void loadComments(String bookId, int loadType) {
        Observable<BookCommentInfo> infoForCommentListObb = Observable.create(new ObservableOnSubscribe<BookCommentInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookCommentInfo> emitter) {
                try {
                    // loadType 20 means load-more and advances the page; any other value restarts
                    // at page 1. The page moves before the request and a failed load-more moves it back.
                    // After a refresh, three load-mores request pages 2, 3 and 4.
                    if (loadType == 20) {
                        page++;
                    } else {
                        page = 1;
                    }
                    // Requests 20 comments per page.
                    BookCommentInfo commentInfo = BookApi.getInstanceFor(view.getContext()).getBookComments(bookId, page, 20);
                    emitter.onNext(commentInfo);
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.printException(e);
                    if (loadType == 20) {
                        page--;
                    }
                    // The error reaches the observer below, which dismisses the dialog and shows
                    // the network message.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // On success onNext runs first and then onComplete, so stopLoad is called twice on that
        // path.
        DisposableObserver<BookCommentInfo> rechargeTimeObserver = new DisposableObserver<BookCommentInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                view.dissMissDialog();
                view.stopLoad();
            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                view.onError();
                view.showMessage(R.string.net_work_notcool);
                view.stopLoad();
            }


            @Override
            public void onNext(BookCommentInfo bookCommentInfo) {
                // Only a response whose publicBean status is "0" counts as success; a null
                // response or any other status shows the empty view and a toast, even during
                // load-more.
                if (bookCommentInfo != null && bookCommentInfo.publicBean != null && TextUtils.equals(bookCommentInfo.publicBean.getStatus(), "0")) {
                    if (loadType == 20) {
                        // An empty load-more page means the end of the list; an empty refresh
                        // shows the empty state instead of noMore.
                        if (bookCommentInfo.getBookCommentInfo() != null && bookCommentInfo.getBookCommentInfo().size() != 0) {
                            view.fillData(bookCommentInfo, loadType);
                        } else {
                            view.noMore();
                        }
                    } else {
                        if (bookCommentInfo.getBookCommentInfo() != null && bookCommentInfo.getBookCommentInfo().size() != 0) {
                            view.fillData(bookCommentInfo, loadType);
                            view.showView();
                        } else {
                            view.showEmpty();
                        }
                    }
                } else {
                    view.showEmpty();
                    ToastUtils.showTextRes(R.string.comment_error);
                }
                view.stopLoad();
            }

        };
        infoForCommentListObb.subscribeWith(rechargeTimeObserver);
    }
}
