/*
 * Narrow BaseView contract that takes a refreshed comment list together with its book id, and
 * exposes its Activity.
 */
package app.view;

import android.app.Activity;

import com.tormedex.bean.comment.BookCommentInfo;

import java.util.ArrayList;

public interface BookDetailView extends app.base.BaseView {
    void notifyBookDetailRefresh(ArrayList<BookCommentInfo> comments, String bookId);

    Activity getActivity();
}
