/*
 * Loads pages of ranked books for a type and sort on an RxJava IO thread and delivers them to a
 * RankView on the main thread. It keeps a one-based page counter that a fresh load resets, a
 * load-more advances, and a failed or unsuccessful response steps back. The isLoadMore flag
 * decides whether a progress indicator is shown and whether a failure or empty page shows the
 * error or empty view or just a short message. Every request is tracked in a RequestManager2, so
 * destroy cancels any still running.
 */
package app.presenter;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.RankTopResBeanInfo;

import app.api.BookApi;
import com.dz.lib.utils.debug.DebugLogger;
import app.helper.RequestManager2;
import app.view.RankView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RankBookListPresenter implements BookListPresenter {

    private RankView view;
    private RequestManager2 disposables = new RequestManager2();
    /**
     * The request reads it on the IO thread when it runs, not when the request is built.
     */
    private Integer pageNum = 1;
    /**
     * Fixed at 20, and the value loadRankBooks passes as the page size.
     */
    private Integer pageSize = 20;


    public RankBookListPresenter(RankView rankView) {
        this.view = rankView;
    }

    /**
     * @param isLoadMore    是否加载下一页
     */
    @Override
    public void loadRankBooks(final String typeId, final String sortId,
                             final boolean isLoadMore) {
        // Example: after a fresh load, two load-more calls request pages 2 and 3. If page 3 fails,
        // the counter drops back to 2, so the next load-more asks for page 3 again.
        if (!isLoadMore) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        requestBookList(typeId,sortId,isLoadMore,pageSize);
    }

    @Override
    public void destroy() {
        disposables.disposeAll();
    }

    /**
     * Uses the current pageNum field together with the pageSize argument. Calling it directly
     * therefore requests whatever page the counter holds at that moment.
     */
    public final void requestBookList(final String typeId, final String sortId,
                                 final boolean isLoadMore, final int pageSize) {
        DebugLogger.log("requestBookListInfo pageSize=", this.pageSize + "");
        Observable<RankTopResBeanInfo> objectObservable = Observable.create(new ObservableOnSubscribe<RankTopResBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<RankTopResBeanInfo> emitter) {
                try {
                    RankTopResBeanInfo resBeanInfo = BookApi.getInstanceFor(view.getContext())
                            .getRankTop(typeId, sortId, pageNum + "", pageSize + "" ,0,view.getRankTitle());
                    emitter.onNext(resBeanInfo);
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.I(e);
                    emitter.onError(e);
                }

            }
        });
        Disposable disposable = objectObservable.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableObserver<RankTopResBeanInfo>() {

                    // Called synchronously on the calling thread during subscribeWith, before the
                    // request starts. Only a fresh load shows the progress indicator.
                    @Override
                    public void onStart() {
                        if (!isLoadMore) {
                            view.showLoadProgresss();
                        }
                    }

                    @Override
                    public void onNext(RankTopResBeanInfo rankTopResBeanInfo) {
                        view.dismissProgress();
                        // When the book list is non-empty, it is passed with isLoadMore so the
                        // view can append or replace. An empty list shows the empty view for a
                        // fresh load and the "no more data" message for a load-more. In both cases
                        // the page counter stays where it is.
                        if (rankTopResBeanInfo != null && rankTopResBeanInfo.isSuccess()) {
                            if (rankTopResBeanInfo.rankBooks != null && rankTopResBeanInfo.rankBooks.size() > 0) {
                                view.showView();
                                view.setRankList(rankTopResBeanInfo.rankBooks, isLoadMore);
                                view.setRankTopData(rankTopResBeanInfo);
                            } else {
                                if (!isLoadMore) {
                                    view.showEmpty();
                                } else {
                                    view.showMessage(R.string.no_more_data);
                                }
                            }
                        } else {
                            if (!isLoadMore) {
                                view.onError();
                            } else {
                                view.showMessage(R.string.load_data_failed);
                            }
                            // Steps the counter back so the same page can be retried. After a
                            // failed fresh load it becomes 0, so the next load-more requests page
                            // 1.
                            pageNum--;
                        }

                        // Ends any pull-to-load animation whatever the result was.
                        view.stopLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        // stopLoadMore was already called in onNext, which always comes before
                        // this.
                        view.dismissProgress();
                    }

                    // Also reached when the API returns null, because RxJava 2 turns a null value
                    // into an error. The counter is rolled back here just as it is for an
                    // unsuccessful response.
                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgress();
                        if (!isLoadMore) {
                            view.onError();
                        } else {
                            view.showMessage(R.string.load_data_failed);
                        }
                        pageNum--;
                        view.stopLoadMore();
                    }
                });

        // Tracked under a fixed key so destroy can cancel it.
        disposables.addDisposable("getBookListInfo", disposable);
    }

}
