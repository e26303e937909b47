/*
 * Contract for a rank or category list screen: paged loading, setting the rank type, item clicks,
 * and releasing requests.
 */
package app.presenter;

import com.tormedex.bean.MainTypeBean;

import com.tormedex.bean.RankBookItem;

public interface TypeContentPresenter {
    void loadList(String categoryId, String chargeType, boolean isLoadMore);

    void setRankType(MainTypeBean.RankTypeBean rankTypeBean);

    void onItemClick(RankBookItem rankBookItem, int itemPosition, String traceId, String statPageName, String statPageId);

    void destroy();

}
