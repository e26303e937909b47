/*
 * Recommendation page contract with a whole-page setter and a single-book setter, load failure,
 * showing and dismissing progress, shelf status, a title and an IssActivity host.
 */
package app.view;

import com.tormedex.bean.ChaseRecommendBeanInfo;
import com.tormedex.bean.RecommendBookBean;
import com.iss.app.IssActivity;

public interface ChaseRecommendPageView extends app.base.BaseView {
    void setChaseRecommendInfo(ChaseRecommendBeanInfo chaseRecommendBeanInfo);

    void setSingleRecommendData(RecommendBookBean tjBookBean);

    void setLoadFail();

    void myFinish();

    IssActivity getHostActivity();

    void showLoadProgresss();

    void dismissProgress();

    void updateShelfViewStatus(String status);

    void setTitle(String title);
}
