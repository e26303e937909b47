/*
 * Paged comment list contract: fillData passes the page number with each batch, and noMore signals
 * the end of paging.
 */
package app.view;

import com.tormedex.bean.comment.BookCommentInfo;

public interface CommentListView extends app.base.BaseView {

    void stopLoad();

    void showEmpty();

    void showView();

    void onError();

    void fillData(BookCommentInfo bookCommentInfo, int mCurPage);

    void noMore();
}
