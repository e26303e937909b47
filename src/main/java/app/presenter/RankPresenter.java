/*
 * Loads one page of a rank's top list from BookApi on an IO thread and posts the result to a
 * RankStoreView on the main thread. The page and pageFlag fields are read only when the request
 * runs, so callers set them before calling loadRank. Both ResultCallback2 callbacks reset page to
 * 1 and reload with failFlag true, and onLoadFailed also sets pageFlag to 0 first. Requests are
 * kept in requestManager under "getRankTopInfo", and destroy clears them.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.RankTopResBeanInfo;

import app.api.BookApi;
import io.reactivex.disposables.Disposable;
import app.helper.NetworkUtils;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import app.helper.RequestManager2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.view.RankStoreView;

public class RankPresenter implements ResultCallback2 {


    public RankStoreView view;
    public RequestManager2 requestManager;
    /**
     * Sent to the API as a string; it starts at 1 and is reset to 1 by both callbacks.
     */
    public Integer page;
    /**
     * Set to 1 by the constructor and to 0 by onLoadFailed, and no code shown here sets it back to
     * 1.
     */
    public Integer pageFlag;


    public RankPresenter(RankStoreView view) {
        requestManager = new RequestManager2();
        page = 1;
        pageFlag = 1;
        this.view = view;
    }


    @Override
    public void onLoadResult(boolean failFlag, String typeId, String rankId) {
        page = 1;
        // The reload always passes failFlag true and 1 as the page size argument.
        loadRank(typeId, rankId, true, 1);
    }


    @Override
    public void onLoadFailed(boolean failFlag, String typeId, String rankId) {
        page = 1;
        pageFlag = 0;
        loadRank(typeId, rankId, true, 1);
    }

    @Override
    public void destroy() {
        requestManager.clear();
    }


    /**
     * 加载RankTop
     */
    public void loadRank(final String typeId, final String rankId, final boolean failFlag, final int pageSize) {
        // When offline, no request is made; the view gets a message and setLoadFail with the
        // caller's failFlag.
        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
            view.showMessage(R.string.net_work_notuse);
            view.setLoadFail(failFlag);
            return;
        }
        Observable<RankTopResBeanInfo> observable =
                Observable.create(new ObservableOnSubscribe<RankTopResBeanInfo>() {

                    @Override
                    public void subscribe(ObservableEmitter<RankTopResBeanInfo> emitter) throws Exception {
                        try {
                            // Any exception from the API call is logged and forwarded to onError,
                            // which marks the load as failed.
                            emitter.onNext(BookApi.getInstanceFor(view.getContext()).getRankTop(typeId,
                                    rankId, "" + page, "" + pageFlag, pageSize, view.getStoreRankMark()));
                            emitter.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            emitter.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        Disposable Callback = observable.subscribeWith(new DisposableObserver<RankTopResBeanInfo>() {

            @Override
            public void onStart() {
                view.showLoadProgresss();
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgress();
                view.setLoadFail(failFlag);
            }

            @Override
            public void onNext(RankTopResBeanInfo rankTopResBeanInfo) {
                view.dismissProgress();
                // A successful response with an empty or missing top list calls setLoadFail(true)
                // whatever failFlag is, while a response that is not successful uses the caller's
                // failFlag.
                if (rankTopResBeanInfo != null && rankTopResBeanInfo.isSuccess()) {
                    if (rankTopResBeanInfo != null && rankTopResBeanInfo.rankTopResBean != null
                            && rankTopResBeanInfo.rankTopResBean.size() > 0) {
                        view.setFirstLoadRankTopInfo(rankTopResBeanInfo);
                    } else {
                        view.setLoadFail(true);
                    }
                } else {
                    view.setLoadFail(failFlag);
                }
            }

            @Override
            public void onComplete() {
                view.dismissProgress();
            }
        });
        requestManager.add("getRankTopInfo", Callback);
    }
}
