/*
 * Paged recommendation list contract. It has the same failure, progress, refresh and title methods
 * as SearchRecommendView; only the type of list it receives differs.
 */
package app.view;

import com.tormedex.bean.CommonListBookBeanInfo;
import com.iss.app.IssActivity;

public interface ChaseRecommendView extends app.base.BaseView {

    void setChaseRecommendMoreInfo(CommonListBookBeanInfo commonBookList, boolean isDelete);

    void setLoadFail();

    void myFinish();

    IssActivity getHostActivity();

    void showLoadProgresss();

    void dismissProgress();

    void setPullRefreshComplete();

    void setMyTitle(String title);
}
