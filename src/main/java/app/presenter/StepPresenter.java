/*
 * Fetches step-activity info and step data for a StepView, and opens the activity rules page. Both
 * loads take the same path. A create body calls BookApi on the io scheduler, and the observer
 * hands the result to the view on the main thread. Each subscription's Disposable goes into one
 * CompositeDisposable, so detachView cancels all pending loads together.
 */
package app.presenter;

import com.tormedex.bean.StepDataInfo;
import com.tormedex.bean.StepInfo;

import app.api.BookApi;
import app.helper.AdSwitchUtils;
import app.view.StepView;
import app.router.ActionRouter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class StepPresenter {
    public StepView view;
    /**
     * This is shared by both loaders. clear() disposes what the set holds and still accepts later
     * additions, so loading can start again after detachView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public StepPresenter(StepView view) {
        this.view = view;
    }

    public void loadStepInfo(final String tag, final int index) {
        Observable<StepInfo> observable = Observable.create(
                new ObservableOnSubscribe<StepInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<StepInfo> oe) {
                        try {
                            // Exceptions become onError, and the observer's onError does nothing,
                            // so a failed load leaves the view unchanged.
                            oe.onNext(BookApi.getInstanceFor(view.getContext()).getStepInfo(tag, index));
                        } catch (Exception e) {
                            oe.onError(e);
                        }
                    }
                });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StepInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(StepInfo stepInfo) {
                // The tag used for the request is passed back together with the info.
                view.setStepInfo(stepInfo, tag);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadStepData(final String activityId) {
        Observable<StepDataInfo> observable = Observable.create(
                new ObservableOnSubscribe<StepDataInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<StepDataInfo> oe) {
                        try {
                            // The ad switch is sent as 1 when ads are enabled and as 2 otherwise.
                            // It is read on the io thread at the moment the request runs.
                            int adOnOff = AdSwitchUtils.isAdEnabled() ? 1 : 2;
                            oe.onNext(BookApi.getInstanceFor(view.getContext()).getStepData(activityId, adOnOff));
                        } catch (Exception e) {
                            oe.onError(e);
                        }
                    }
                });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StepDataInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(StepDataInfo stepDataInfo) {
                view.setStepData(stepDataInfo);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void showActivityRules(String url) {
        // Opens the url in a web page with a fixed title, tagged with the view's tag name.
        ActionRouter.getInstance().openWebPage(view.getContext(), url, "活动规则", view.getTagName());
    }

    /** Cancels running requests; call when the view is destroyed. */
    public void detachView() {
        disposables.clear();
    }
}
