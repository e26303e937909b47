package com.tormedex.activity.comment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.bean.comment.BookCommentInfo;

/**
 * The paged comment list both comment pages share: the list and its empty view, the back button,
 * the next page on scrolling to the end, and the list callbacks of their presenters.
 */
public abstract class BookCommentListActivity extends IssActivity {

    /**
     * The load type the comment presenters read as "next page".
     */
    public static final int LOAD_MORE = 20;
    public static final int LOAD_FIRST = 10;

    public RecyclerView recyclerView;
    public TextView emptyView;
    public CommentListAdapter adapter;
    public boolean loading;
    public boolean hasMore = true;

    /**
     * Finds the list and its empty view and gives the list its adapter.
     */
    protected void initList(boolean showBookName) {
        recyclerView = findViewById(R.id.rv_comment_list);
        emptyView = findViewById(R.id.tv_comment_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(showBookName);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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

    public abstract void load(int loadType);

    public void stopLoad() {
        loading = false;
    }

    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void onError() {
        loading = false;
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
    }

    public void fillData(BookCommentInfo bookCommentInfo, int mCurPage) {
        adapter.setItems(bookCommentInfo.getBookCommentInfo(), mCurPage == LOAD_MORE);
    }

    public void noMore() {
        hasMore = false;
        showMessage(R.string.no_more_data);
    }
}
