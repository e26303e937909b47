/*
 * Loads paged second-level consumption records for a SecondConsumeView, filtered by the type and
 * nextId read from the launching intent. readIntent must run before loadConsumeData, because the
 * background request passes those two fields to BookApi.getConsumeSecond along with pageIndex.
 * Results arrive on the main thread. First-page loads (showProgress true) reset paging and use the
 * full-screen views, and later pages use the load-more footer.
 */
package app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.person.ConsumeThirdActivity;
import com.tormedex.bean.ConsumeSecondBeanInfo;

import app.api.BookApi;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import app.helper.RequestManager2;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.view.SecondConsumeView;

public class ConsumeSecondPresenter {

    public final RequestManager2 subscriptions = new RequestManager2();
    public SecondConsumeView view;
    /**
     * One-based page number; loadNextPage advances it and a failed later page steps it back.
     */
    public int pageIndex = 1;
    /**
     * Both are filled by readIntent; after that call nextId is never null.
     */
    public String type;
    public String nextId;


    public ConsumeSecondPresenter(SecondConsumeView view) {
        this.view = view;
    }


    public void loadConsumeData(boolean showProgress) {
        if(showProgress){
            // A progress load always restarts at page 1.
            pageIndex = 1;
        }
        Observable<ConsumeSecondBeanInfo> observable = Observable.create(new ObservableOnSubscribe<ConsumeSecondBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ConsumeSecondBeanInfo> emitter) throws Exception {
                // Request failures are caught and emitted as null, which the emitter delivers to
                // onError.
                ConsumeSecondBeanInfo result = null;
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                    result = bookApi.getConsumeSecond(pageIndex + "",type,nextId);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
        DisposableObserver cb = new DisposableObserver<ConsumeSecondBeanInfo>() {
            @Override
            public void onStart() {
                if (showProgress) {
                    view.showLoadProgress();
                }
            }

            @Override
            public void onComplete() {
                // Only load-more requests own a footer to stop; first-page loads dismiss their
                // progress in onNext.
                if (!showProgress) {
                    view.stopLoadMore();
                }
            }

            @Override
            public void onNext(ConsumeSecondBeanInfo consumeSecondBeanInfo) {
                if (showProgress) {
                    view.dismissLoadProgress();
                }
                if (consumeSecondBeanInfo != null) {
                    if (consumeSecondBeanInfo.isExistData()) {
                        view.setBookConsumeSum(consumeSecondBeanInfo.consumeSecondBeans, showProgress);
                    } else if (showProgress) {
                        view.showNoDataView();
                    } else {
                        // An empty later page ends paging, so load-more is turned off.
                        view.setHasMore(false);
                        view.showAllTips();
                    }
                } else {
                    // With no result, a first-page load shows the no-network view, while a later
                    // page keeps load-more on for a retry.
                    if (showProgress) {
                        view.showNoNetView();
                    } else{
                        view.setHasMore(true);
                        view.showMessage(R.string.request_data_failed);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (showProgress) {
                    view.dismissLoadProgress();
                    view.showNoNetView();
                } else {
                    // Reverts the increment from loadNextPage, e.g. a failed request for page 3
                    // leaves pageIndex at 2, so the next loadNextPage asks for page 3 again.
                    pageIndex -= 1;
                    view.stopLoadMore();
                    view.setHasMore(true);
                    view.showMessage(R.string.request_data_failed);
                }

            }
        };

        // The request runs on an IO thread and every callback on the main thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(cb);
        subscriptions.add("getNetConsumeData", (Disposable) cb);
    }



    /**
     * Copies the "type" and "nextId" extras into the fields. A missing nextId becomes an empty
     * string, and a missing or empty type closes the screen through view.finish().
     */
    public void readIntent(){
        Intent intent = view.getActivity().getIntent();
        if(intent != null){
            type = intent.getStringExtra("type");
            nextId = intent.getStringExtra("nextId");
        }
        if(nextId == null){
            nextId = "";
        }
        // Also runs when the intent is null; type then keeps its previous value, null on the first
        // call, and the screen is finished.
        if(TextUtils.isEmpty(type)){
            view.finish();
        }


    }

    public void openThirdConsume(String type, String nextId) {
        ConsumeThirdActivity.launch(view.getActivity(),type,nextId);
    }

    /**
     * Advances before requesting without progress, so the request asks for the following page.
     */
    public void loadNextPage() {
        pageIndex += 1;
        loadConsumeData(false);
    }
}
