/*
 * Same methods as ChaseRecommendView, except that the list setter takes a RecommendBook; progress,
 * refresh and title handling match.
 */
package app.view;

import com.tormedex.bean.search.RecommendBook;
import com.iss.app.IssActivity;

public interface SearchRecommendView extends app.base.BaseView {
    void setChaseRecommendMoreInfo(RecommendBook recommendBook, boolean isDelete);

    void setLoadFail();

    void myFinish();

    IssActivity getHostActivity();

    void showLoadProgresss();

    void dismissProgress();

    void setPullRefreshComplete();

    void setMyTitle(String title);
}
