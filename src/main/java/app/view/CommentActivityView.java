/*
 * Comment page contract with the same methods as CommentListView, plus getActivity. Data arrives
 * with the current page number.
 */
package app.view;

import android.app.Activity;

import com.tormedex.bean.comment.BookCommentInfo;

public interface CommentActivityView extends app.base.BaseView {

    void stopLoad();

    void showEmpty();

    void showView();

    void onError();

    void fillData(BookCommentInfo bookCommentInfo, int mCurPage);

    Activity getActivity();

    void noMore();
}
