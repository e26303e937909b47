/*
 * Loads an additional batch of template sections for a channel, starting at a given offset, and
 * delivers them to a TempletDataView. The request runs on an RxJava io thread and the results are
 * handled on the Android main thread. Each outcome logs one analytics event with is_success and
 * has_data flags: 1/1 for data, 1/2 for an empty reply and 2/2 for a failure.
 */
package app.presenter;

import com.tormedex.bean.Store.TempletsInfo;

import app.api.BookApi;
import app.view.TempletDataView;
import analytics.StatisticsManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ExtraTempletLoader {

    public TempletDataView view;

    public ExtraTempletLoader(TempletDataView view) {
        this.view = view;
    }


    /**
     * begin is the start offset sent to the server and is turned into a string for the request, so
     * 20 is sent as "20"; sex is passed through as given.
     */
    public void loadTemplets(final String channelId, final String sex, final int begin) {
        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {


            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> emitter) {
                try {
                    BookApi instance = BookApi.getInstanceFor(view.getActivity());
                    TempletsInfo templetsInfo = instance.getTempletsByType(channelId, sex, begin + "");
                    emitter.onNext(templetsInfo);
                } catch (Exception e) {
                    // Exceptions become onError, which hides loading and shows the no-network
                    // view.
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
                        // Data is applied only when the reply is non-null, successful and contains
                        // templates; any other reply shows the empty view.
                        if (templetsInfo != null && templetsInfo.isSuccess() && templetsInfo.isContainTemplet()) {
                            view.setTempletDatas(templetsInfo.getSection());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_success", "1");
                            map.put("has_data", "1");
                            StatisticsManager.getInstance().logEvent("259_dtxfjg", map, "");
                        } else {
                            view.hideLoadding();
                            view.showEmptyView();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("is_success", "1");
                            map.put("has_data", "2");
                            StatisticsManager.getInstance().logEvent("259_dtxfjg", map, "");
                        }
                    }

                    // Failures are logged under this loader's own event key, separate from the one
                    // ChannelTempletLoader uses, so the two loads are counted under different
                    // events.
                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadding();
                        view.showNoNetView();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("is_success", "2");
                        map.put("has_data", "2");
                        StatisticsManager.getInstance().logEvent("259_dtxfjg", map, "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
