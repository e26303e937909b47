package app.presenter;

import com.tormedex.bean.Store.TempletsInfo;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.view.StoreTempletView;

/**
 * Loads store templates for a channel and records every outcome as event "258_dtxfjg".
 */
public class TempletsPresenter {

    public StoreTempletView view;

    public TempletsPresenter(StoreTempletView view) {
        this.view = view;
    }

    /**
     * 加载数据
     */
    public void loadTemplets(final String channelsId, final int refreshIndex, final String sids) {

        // Event fields: is_success 1 and has_data 1 when templates arrive. They are 1 and 2 when
        // the reply has no templates (empty view), and 2 and 2 on error (no-network view).
        r8.n_2.b(new r8.p_2<TempletsInfo>() {
            @Override
            public void subscribe(r8.o_2<TempletsInfo> e) {
                try {
                    BookApi bookApi = BookApi.getInstanceFor(view.getActivity());
                    TempletsInfo noPwdPayBean = bookApi.getBookCityHome(view.getActivity(), channelsId, refreshIndex, sids);
                    e.onNext(noPwdPayBean);
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        }).m(p9.a.b()).h(t8.a.a()).subscribe(new r8.r_2<TempletsInfo>() {
            @Override
            public void onSubscribe(u8.b d) {
            }

            @Override
            public void onNext(TempletsInfo templetsInfo) {
                // A failed status or a reply without templates counts as empty, not as a network
                // error.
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
