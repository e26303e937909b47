/*
 * Fetches a channel's template sections once per loadTemplets call and passes the outcome to a
 * TempletView. The API request runs on an RxJava io thread and the result is observed on the
 * Android main thread, so the view's display methods are only called from the UI thread. Each
 * outcome also logs one analytics event whose is_success and has_data flags mark data as 1/1, an
 * empty reply as 1/2 and a failure as 2/2.
 */
package app.presenter;

import com.tormedex.bean.Store.TempletsInfo;

import app.api.BookApi;
import app.view.TempletView;
import analytics.StatisticsManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ChannelTempletLoader {


    /**
     * Supplies the Activity for the API call and receives every result, and it is read from the
     * background thread as well.
     */
    public TempletView view;

    public ChannelTempletLoader(TempletView view) {
        this.view = view;
    }


    public void loadTemplets(final String channelId, final int sex, final String channelCode) {
        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {


            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) {
                try {
                    // Any exception from the API lookup or the request is routed to onError, so a
                    // failed request shows the no-network view instead of propagating.
                    BookApi instance = BookApi.getInstanceFor(view.getActivity());
                    TempletsInfo templetsInfo = instance.getBookCityHome(view.getActivity(), channelId, sex, channelCode);
                    emitter.onNext(templetsInfo);
                } catch (Exception e) {

                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TempletsInfo>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TempletsInfo templetsInfo) {
                        // A null reply, an unsuccessful reply and a reply without templates all
                        // take the empty path; only a successful reply with templates reaches
                        // setTempletDatas.
                        if (templetsInfo != null && templetsInfo.isSuccess() && templetsInfo.isContainTemplet()) {
                            view.setTempletDatas(templetsInfo.getSection());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_success", "1");
                            map.put("has_data", "1");
                            StatisticsManager.getInstance().logEvent("258_dtxfjg", map, "");
                        } else {
                            // Loading is hidden explicitly only on the empty and error paths;
                            // is_success stays 1 here because the request returned a reply.
                            view.hideLoadding();
                            view.showEmptyView();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_success", "1");
                            map.put("has_data", "2");
                            StatisticsManager.getInstance().logEvent("258_dtxfjg", map, "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadding();
                        view.showNoNetView();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("is_success", "2");
                        map.put("has_data", "2");
                        StatisticsManager.getInstance().logEvent("258_dtxfjg", map, "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
