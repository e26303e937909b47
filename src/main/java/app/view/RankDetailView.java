/*
 * Rank detail contract: a top info header, rank data per rank type as a list of RankBookItem,
 * progress, stopping load-more, and empty, error and content states.
 */
package app.view;

import android.app.Activity;

import com.tormedex.bean.MainTypeBean;
import com.tormedex.bean.RankTopResBeanInfo;

import java.util.List;

import com.tormedex.bean.RankBookItem;

public interface RankDetailView extends app.base.BaseView {

    void setRankTopInfo(RankTopResBeanInfo rankTopResBeanInfo);

    /**
     * An isDelete flag comes with each batch of items, the same pattern as in ChaseRecommendView.
     */
    void setRankData(MainTypeBean.RankTypeBean bookInfoResBean, List<RankBookItem> items, boolean isDelete);

    void showLoadProgresss();

    void dismissProgress();

    void stopLoadMore();

    void showEmpty();

    void onError();

    void showView();

    Activity getActivity();
}
