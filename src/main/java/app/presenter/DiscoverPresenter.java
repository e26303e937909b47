/*
 * Runs the discover request on the RxJava IO scheduler through BookApi and hands the result to the
 * DiscoverView on the Android main thread. The subscription is stored in a RequestManager2 under
 * the key "getDiscover", so both stop() and destroy() reach it through clear(). The loading dialog
 * opens as soon as the observer subscribes and closes on both the answer path and the error path.
 */
package app.presenter;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.discover.DiscoverInfo;

import app.api.BookApi;
import app.helper.RequestManager2;
import app.view.DiscoverView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The discover tab: start() asks the server for the tiles and shows them, the empty state when
 * there are none, or the no-network state when the request fails; stop() cancels a request under
 * way and destroy() every one.
 */
public class DiscoverPresenter implements AudioPartController {

    /**
     * The screen that receives every callback; the presenter also takes its Context from it to
     * reach BookApi.
     */
    public DiscoverView view;
    /**
     * Holds the disposables of requests under way so that stop() and destroy() can cancel them.
     */
    public RequestManager2 requestManager = new RequestManager2();

    public DiscoverPresenter(DiscoverView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // The blocking server call sits inside subscribe(), so subscribeOn(Schedulers.io()) moves
        // it off the calling thread, and observeOn sends every observer callback back to the main
        // thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<DiscoverInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DiscoverInfo> emitter) {
                try {
                    emitter.onNext(BookApi.getInstanceFor(view.getContext()).getDiscover());
                    emitter.onComplete();
                } catch (Exception e) {
                    // Any exception thrown by the call is logged and turned into onError, so the
                    // observer sees either one answer or one error.
                    ALog.printStackTrace(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DiscoverInfo>() {
                    // onStart runs when the observer subscribes, which is before the answer can
                    // arrive, so the dialog is showing while the request is under way.
                    @Override
                    public void onStart() {
                        view.showLoadDataDialog();
                    }

                    @Override
                    public void onNext(DiscoverInfo discoverInfo) {
                        view.dismissLoadDataDialog();
                        // There are three outcomes. A null or unsuccessful answer hides the
                        // no-data view. A successful answer with a null or empty list shows it.
                        // Any other answer is shown as tiles.
                        if (discoverInfo == null || !discoverInfo.isSuccess()) {
                            view.hideNoDataView();
                        } else if (discoverInfo.list == null || discoverInfo.list.isEmpty()) {
                            view.showNoDataView();
                        } else {
                            view.showDiscoverInfo(discoverInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is handled the same way as an unsuccessful answer: the
                        // dialog closes and the no-data view is hidden.
                        view.dismissLoadDataDialog();
                        view.hideNoDataView();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        requestManager.add("getDiscover", disposable);
    }

    @Override
    public void stop() {
        // stop() and destroy() do the same thing: they clear every request held by the manager,
        // not only "getDiscover".
        requestManager.clear();
    }

    @Override
    public void destroy() {
        requestManager.clear();
    }
}
