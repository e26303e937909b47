/*
 * Presents a paged video feed: refresh and loadData check connectivity, then requestVideoFlow
 * fetches the page held in pageIndex on an io thread and routes the result to the view on the main
 * thread. Only setPageIndex and updatePageIndex change pageIndex, so callers move it before asking
 * for a page. release passes the registered requests to the request manager's removeAll.
 */
package app.presenter;

import app.api.BookApi;
import app.helper.NetworkUtils;
import app.helper.RequestManager2;
import app.view.VideoFlowView;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.VideoFlowBean;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;

public class VideoFlowPresenter {

    public VideoFlowView view;
    /**
     * Pages start at 1; requestVideoFlow reads this value on the io thread when the fetch runs,
     * not when the request is built.
     */
    public int pageIndex = 1;
    public RequestManager2 requestManager = new RequestManager2();

    public VideoFlowPresenter(VideoFlowView view) {
        this.view = view;
    }

    public void release() {
        requestManager.removeAll();
    }

    public void refresh(String actionParam) {
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showNoNetView();
        } else {
            requestVideoFlow(true, actionParam);
        }
    }

    public void loadData(boolean isLoadMore) {

        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showNoNetView();
        } else {
            // A load-more is not treated as a refresh, so its failures show a message instead of
            // the no-network view, and it sends an empty action parameter.
            requestVideoFlow(!isLoadMore, "");
        }
    }

    /**
     * Loads the current page of the video flow in the background and hands the result to the view.
     */
    public final void requestVideoFlow(final boolean isRefresh, String actionParam) {
        Observable<VideoFlowBean> observable = Observable.create(new ObservableOnSubscribe<VideoFlowBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoFlowBean> emitter) {
                VideoFlowBean bean = null;
                try {
                    // On an exception bean stays null; an RxJava 2 emitter turns a null onNext
                    // into onError, so a failed fetch ends in onError.
                    bean = BookApi.getInstanceFor(view.getContext()).getVideoFlow(pageIndex, actionParam);
                } catch (Exception e) {
                    ALog.I(e);
                }
                emitter.onNext(bean);
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<VideoFlowBean> observer = new DisposableObserver<VideoFlowBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {
                if (isRefresh) {
                    view.showNoNetView();
                } else {
                    view.showMessage(R.string.request_data_failed);
                }
                view.stopReference();
            }

            @Override
            public void onNext(VideoFlowBean bean) {
                if (bean != null && bean.isSuccess()) {
                    if (bean.isContailData()) {
                        if (isRefresh) {
                            view.setVideoFlowData(bean, true);
                        } else {
                            view.setVideoFlowData(bean, false);
                        }
                        // Only a hasMore of exactly 1 enables loading more; any other value turns
                        // it off.
                        if (bean.hasMore == 1) {
                            view.setLoadMore(true);
                        } else {
                            view.setLoadMore(false);
                        }
                    } else if (isRefresh) {
                        view.showEmptyView();
                    }
                } else {
                    if (isRefresh) {
                        view.showNoNetView();
                    } else {
                        view.showMessage(R.string.request_data_failed);
                    }
                }
                // This runs for every emitted bean; onError stops the indicator itself.
                view.stopReference();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribe(observer);
        // Registering the observer lets release reach it through removeAll.
        requestManager.add("getVideoFlowData", observer);

    }


    public void setPageIndex(int pageNo) {
        this.pageIndex = pageNo;
    }

    public void updatePageIndex(boolean isLoadMore) {
        if (isLoadMore) {
            // For example, page 1 becomes 2 before the next load-more, and any other call resets
            // it to 1.
            this.pageIndex++;
        } else {
            this.pageIndex = 1;
        }
    }
}
