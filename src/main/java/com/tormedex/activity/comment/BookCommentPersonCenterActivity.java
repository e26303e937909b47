package com.tormedex.activity.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.comment.BookCommentInfo;

import app.presenter.BookCommentPresenter;
import app.view.CommentActivityView;

/**
 * "My comments": the user's avatar, level and name, then the comments the user wrote on any book,
 * 20 a page (BookCommentPresenter). A comment opens its book's detail page.
 */
public class BookCommentPersonCenterActivity extends IssActivity implements CommentActivityView {

    public static final int LOAD_MORE = 20;
    public static final int LOAD_FIRST = 10;

    public BookCommentPresenter presenter;
    public ImageView avatarView;
    public TextView levelView;
    public TextView nameView;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public CommentListAdapter adapter;
    public boolean loading;
    public boolean hasMore = true;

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
        recyclerView = findViewById(R.id.rv_comment_list);
        emptyView = findViewById(R.id.tv_comment_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(true);
        recyclerView.setAdapter(adapter);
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
        findViewById(R.id.iv_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.listener = new CommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BookCommentInfo info) {
                BookDetailActivity.launch(BookCommentPersonCenterActivity.this, info.bookId);
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                if (dy > 0 && hasMore && !loading && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(LOAD_MORE);
                }
            }
        });
    }

    public void load(int loadType) {
        loading = true;
        presenter.loadComments(loadType);
    }

    @Override
    public String getTagName() {
        return "BookCommentPersonCenterActivity";
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void stopLoad() {
        loading = false;
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        loading = false;
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
    }

    @Override
    public void fillData(BookCommentInfo bookCommentInfo, int mCurPage) {
        adapter.setItems(bookCommentInfo.getBookCommentInfo(), mCurPage == LOAD_MORE);
    }

    @Override
    public void noMore() {
        hasMore = false;
        showMessage(R.string.no_more_data);
    }
}
