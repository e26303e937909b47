/*
 * Quit recommendation contract: binds data, reports a changed book, and shows an error or loading
 * progress.
 */
package app.view;

import com.tormedex.bean.QuitReCommandBean;

public interface QuitRecommendView extends app.base.BaseView {
    void bindData(QuitReCommandBean data);
    void changeBookSuccess(QuitReCommandBean.BookInfo bookInfo);
    void showError();
    void showLoadProgress();
}
