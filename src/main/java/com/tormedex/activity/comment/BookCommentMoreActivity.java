package com.tormedex.activity.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.bean.comment.BookCommentInfo;

import app.presenter.CommentListPresenter;
import app.presenter.CommentSendPresenter;
import app.view.CommentListView;

/**
 * All comments of a book, 20 a page (CommentListPresenter); scrolling to the end loads the next
 * page. The write button goes through the login gate of CommentSendPresenter.
 */
public class BookCommentMoreActivity extends IssActivity implements CommentListView {

    /**
     * The load type CommentListPresenter reads as "next page".
     */
    public static final int LOAD_MORE = 20;
    public static final int LOAD_FIRST = 10;

    public String bookId;
    public String bookName;
    public CommentListPresenter presenter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public CommentListAdapter adapter;
    public boolean loading;
    public boolean hasMore = true;

    public static void launch(Activity activity, String bookId, String bookName) {
        Intent intent = new Intent(activity, BookCommentMoreActivity.class);
        intent.putExtra("tag_book_id", bookId);
        intent.putExtra("tag_book_name", bookName);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_comment_more);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_comment_list);
        emptyView = findViewById(R.id.tv_comment_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        bookId = getIntent().getStringExtra("tag_book_id");
        bookName = getIntent().getStringExtra("tag_book_name");
        presenter = new CommentListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the first page again, so a comment just written shows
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
        findViewById(R.id.tv_comment_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentSendPresenter.checkAndSendComment(BookCommentMoreActivity.this, bookId, bookName, 1);
            }
        });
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
        if (loadType != LOAD_MORE) {
            hasMore = true;
        }
        presenter.loadComments(bookId, loadType);
    }

    @Override
    public String getTagName() {
        return "BookCommentMoreActivity";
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
