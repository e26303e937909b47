/*
 * Rank store contract for the first top-info load, progress and load failure. getStoreRankMark
 * returns a String to the caller.
 */
package app.view;

import com.tormedex.bean.RankTopResBeanInfo;

public interface RankStoreView extends app.base.BaseView {

    void setFirstLoadRankTopInfo(RankTopResBeanInfo rankTopResBeanInfo);

    void showLoadProgresss();

    void dismissProgress();

    /**
     * Takes a boxed Boolean, so a null can reach the implementer.
     */
    void setLoadFail(Boolean loadSuccess);

    String getStoreRankMark();

}
