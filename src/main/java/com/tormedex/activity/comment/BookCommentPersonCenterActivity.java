/*
 * Shows the user's profile header and own comments, using the shared paged list with book names
 * shown. initData fills the header through BookCommentPresenter and loads the first page once; the
 * adapter's item listener opens the tapped comment's book.
 */
package com.tormedex.activity.comment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.comment.BookCommentInfo;

import app.presenter.BookCommentPresenter;
import app.view.CommentActivityView;

/**
 * "My comments": the user's avatar, level and name, then the comments the user wrote on any book,
 * 20 a page (BookCommentPresenter). A comment opens its book's detail page.
 */
public class BookCommentPersonCenterActivity extends BookCommentListActivity implements CommentActivityView {

    public BookCommentPresenter presenter;
    public ImageView avatarView;
    public TextView levelView;
    public TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_comment_person_center);
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.iv_comment_center_avatar);
        levelView = findViewById(R.id.tv_comment_center_level);
        nameView = findViewById(R.id.tv_comment_center_name);
        // true shows each comment's book name, since this list mixes books.
        initList(true);
    }

    @Override
    public void initData() {
        presenter = new BookCommentPresenter(this);
        presenter.loadAvatar(avatarView);
        presenter.showNickname(levelView);
        presenter.showUserName(nameView);
        load(LOAD_FIRST);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Set in setListener, after initView built the adapter in initList, so adapter is not null
        // here.
        adapter.listener = new CommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BookCommentInfo info) {
                BookDetailActivity.launch(BookCommentPersonCenterActivity.this, info.bookId);
            }
        };
    }

    @Override
    public void load(int loadType) {
        // Marks a load in progress so the scroll listener asks for no further page until stopLoad
        // or onError resets it; hasMore is left as it is.
        loading = true;
        presenter.loadComments(loadType);
    }

    @Override
    public String getTagName() {
        return "BookCommentPersonCenterActivity";
    }

    /**
     * The presenter reaches the host activity through this.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
