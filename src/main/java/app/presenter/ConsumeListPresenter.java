/*
 * Drives a paged list of consumption summaries for a BookConsumeView. Each request calls
 * BookApi.getConsumeBookSum on an IO thread for the current pageIndex and hands the result to the
 * main thread. A call with showProgress true is a first-page load: it resets pageIndex to 1 and
 * uses the full-screen progress, empty and no-network views. loadNextPage advances pageIndex and
 * requests without progress, so the load-more footer is used instead. Each request is registered
 * in subscriptions so that clearSubscriptions can release it.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.person.ConsumeSecondActivity;
import com.tormedex.bean.ConsumeBookSumBeanInfo;

import app.api.BookApi;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import app.helper.RequestManager2;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.view.BookConsumeView;

public class ConsumeListPresenter {

    public final RequestManager2 subscriptions = new RequestManager2();
    public BookConsumeView view;
    /**
     * One-based page number sent as text; first-page loads reset it, loadNextPage increments it
     * and a failed later page steps it back.
     */
    public int pageIndex = 1;

    public ConsumeListPresenter(BookConsumeView clientView) {
        this.view = clientView;
    }

    public void clearSubscriptions() {
        this.subscriptions.clear();
    }

    public void loadData(boolean showLoad) {
        requestConsumeData(showLoad, false);
    }

    public void requestConsumeData(final boolean showProgress, final boolean isFromPullDown) {
        // A progress load always restarts at page 1, e.g. after pages 1 to 3 were shown the next
        // progress load asks for page 1 again.
        if (showProgress) {
            pageIndex = 1;
        }
        Observable<ConsumeBookSumBeanInfo> observable = Observable.create(new ObservableOnSubscribe<ConsumeBookSumBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ConsumeBookSumBeanInfo> emitter) throws Exception {
                // Request failures are caught and emitted as null, which the emitter delivers to
                // onError.
                ConsumeBookSumBeanInfo result = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                    result = bookApi.getConsumeBookSum(pageIndex + "");
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });

        DisposableObserver cb = new DisposableObserver<ConsumeBookSumBeanInfo>() {
            @Override
            public void onStart() {
                if (showProgress) {
                    view.showLoadProgress();
                }
            }

            @Override
            public void onComplete() {
                // Only load-more requests have a footer to stop; first-page loads hide their
                // progress in onNext.
                if (!showProgress) {
                    view.stopLoadMore();
                }
            }

            @Override
            public void onNext(ConsumeBookSumBeanInfo consumeInfo) {
                if (showProgress) {
                    view.dismissLoadProgress();
                }
                if (consumeInfo != null) {
                    if (consumeInfo.isExistData()) {
                        // showProgress tells the view whether this page replaces the list or is
                        // appended to it.
                        view.setBookConsumeSum(consumeInfo.consumeSumBeans, showProgress);
                    } else if (showProgress) {
                        view.showNoDataView();
                    } else {
                        // An empty later page means the list is exhausted, so load-more is
                        // switched off.
                        view.setHasMore(false);
                        view.showAllTips();
                    }
                } else if (isFromPullDown || consumeInfo == null) {
                    // With no result object, a first-page load has nothing to show, while a later
                    // page keeps load-more on so the user can retry.
                    if (showProgress) {
                        view.showNoNetView();
                    } else {
                        view.setHasMore(true);
                        view.showMessage(R.string.request_data_failed);
                    }
                } else {
                    showLoadProgress2(showProgress);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (showProgress) {
                    view.dismissLoadProgress();
                    view.showNoNetView();
                } else {
                    // Undoes the increment from loadNextPage so that a retry asks for the same
                    // page; the guard keeps pageIndex at least 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    view.stopLoadMore();
                    view.setHasMore(true);
                    view.showMessage(R.string.request_data_failed);
                }
            }
        };

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(cb);
        subscriptions.add("getNetConsumeBookData", (Disposable) cb);
    }

    /**
     * Shows the progress view whatever the flag holds.
     */
    private void showLoadProgress2(final boolean showProgress) {
        view.showLoadProgress();
    }

    public void openSecondConsume(String type, String nextId) {
        ConsumeSecondActivity.launch(view.getActivity(),nextId,type);
    }

    /**
     * Increments before requesting, e.g. with pageIndex 2 the request asks for "3", and onError
     * restores 2 if it fails.
     */
    public void loadNextPage() {
        pageIndex += 1;
        loadData(false);
    }
}
