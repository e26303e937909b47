/*
 * Fetches a store channel's template data and hands it to a StoreChannelView, logging one
 * analytics event per load outcome. loadChannelData runs the blocking BookApi request on the
 * RxJava IO scheduler and switches to the Android main thread before touching the view. The result
 * shows the channel data, an empty view or a no-network view. Each of these outcomes logs
 * "259_dtxfjg" with is_success and has_data flags. reportChannelClick logs a click tagged with the
 * channel id.
 */
package app.presenter;

import app.api.BookApi;
import app.view.StoreChannelView;
import analytics.StatisticsManager;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 商店channel 管理器
 */
public class ChannelPresenter {
    public StoreChannelView view;

    /**
     * The view is kept for the presenter's lifetime and is read from both the IO thread and the
     * main thread.
     */
    public ChannelPresenter(StoreChannelView view) {
        this.view = view;
    }

    public void loadChannelData(final String firstChannelId, final String fistChannelTitle, final int guidePageIndex) {
        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> e) {
                try {
                    // Runs on an IO thread. The page index is passed as text, so 3 becomes "3".
                    TempletsInfo templetsInfo = BookApi.getInstanceFor(view.getActivity()).getTempletsByType(firstChannelId, fistChannelTitle, guidePageIndex + "");
                    e.onNext(templetsInfo);
                } catch (Exception ex) {
                    // Any exception from the request is routed to onError, which shows the
                    // no-network view.
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TempletsInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(TempletsInfo templetsInfo) {
                        // Channel data is shown only when all three checks pass; anything else
                        // counts as a reply without data.
                        if (templetsInfo != null && templetsInfo.isSuccess() && templetsInfo.isContainChannel()) {
                            view.setChannelDatas(templetsInfo);
                            HashMap<String, String> maps = new HashMap<String, String>();
                            maps.put("is_success","1");
                            maps.put("has_data","1");
                            StatisticsManager.getInstance().logEvent("259_dtxfjg", maps, "");
                        } else {
                            // The call returned, so is_success stays "1", but has_data "2" marks
                            // that there is no usable channel.
                            view.hideLoadding();
                            view.showEmptyView();
                            HashMap<String, String> maps = new HashMap<String, String>();
                            maps.put("is_success","1");
                            maps.put("has_data","2");
                            StatisticsManager.getInstance().logEvent("259_dtxfjg",maps,"");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadding();
                        view.showNoNetView();
                        HashMap<String, String> maps = new HashMap<String, String>();
                        // Both flags are "2" here, which separates failed requests from empty
                        // replies.
                        maps.put("is_success","2");
                        maps.put("has_data","2");
                        StatisticsManager.getInstance().logEvent("259_dtxfjg",maps,"");

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * subTempletInfo must not be null, since its id and title are read directly.
     */
    public void reportChannelClick(SubTempletInfo subTempletInfo) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("channelid", subTempletInfo.id);
        StatisticsManager.getInstance().logClick("nsc", "pd1", subTempletInfo.title, maps, "");
    }
}
