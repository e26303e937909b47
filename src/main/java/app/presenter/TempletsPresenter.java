/*
 * Loads the store's template sections for a channel, refresh index and sids from BookApi on the io
 * scheduler and hands them to StoreTempletView on the main thread. Each of the three outcomes also
 * records the 258_dtxfjg event with an is_success and has_data pair. The pair is 1/1 when sections
 * are shown, 1/2 when the response fails or holds no templates, and 2/2 on error.
 */
package app.presenter;

import com.tormedex.bean.Store.TempletsInfo;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.view.StoreTempletView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

public class TempletsPresenter {

    public StoreTempletView view;

    public TempletsPresenter(StoreTempletView view) {
        this.view = view;
    }

    /**
     * 加载数据
     */
    public void loadTemplets(final String channelsId, final int refreshIndex, final String sids) {

        Observable.create(new ObservableOnSubscribe<TempletsInfo>() {
            @Override
            public void subscribe(ObservableEmitter<TempletsInfo> e) {
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getActivity());
                    TempletsInfo noPwdPayBean = bookApi.getBookCityHome(view.getActivity(), channelsId, refreshIndex, sids);
                    // No onComplete follows. A null result is turned into an error by the emitter
                    // and so takes the no-network path.
                    e.onNext(noPwdPayBean);
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TempletsInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TempletsInfo templetsInfo) {
                // All three checks must pass for sections to render; otherwise the loading state
                // is cleared and the empty view is shown instead.
                if (templetsInfo != null && templetsInfo.isSuccess() && templetsInfo.isContainTemplet()) {
                    view.setTempletDatas(templetsInfo.getSection());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("is_success", "1");
                    map.put("has_data", "1");
                    StatisticsManager.getInstance().recordEventMap("258_dtxfjg", map, "");
                } else {
                    view.hideLoadding();
                    view.showEmptyView();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("is_success", "1");
                    map.put("has_data", "2");
                    StatisticsManager.getInstance().recordEventMap("258_dtxfjg", map, "");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors, including exceptions thrown by getBookCityHome, clear loading and show
                // the no-network view rather than the empty view.
                view.hideLoadding();
                view.showNoNetView();

                HashMap<String, String> map = new HashMap<>();
                map.put("is_success", "2");
                map.put("has_data", "2");
                StatisticsManager.getInstance().recordEventMap("258_dtxfjg", map, "");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
