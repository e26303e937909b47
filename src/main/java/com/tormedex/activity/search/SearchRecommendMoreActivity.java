/*
 * Shows one recommendation module's full book list with pull-to-refresh and paging, acting as the
 * SearchRecommendView of a RecommendMorePresenter. launch puts the module id and a name into the
 * intent extras. The presenter requests pages and answers through setChaseRecommendMoreInfo or
 * setLoadFail, and the activity shows either rows or a retry text. A tap on a book tells the
 * presenter and then opens that book's detail page.
 */
package com.tormedex.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.search.RecommendBook;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.helper.ListUtils;
import app.presenter.RecommendMorePresenter;
import app.view.SearchRecommendView;

/**
 * The "more" list of a search recommendation module (RecommendMorePresenter): pull to refresh,
 * scroll to the end for the next page, a book opens its detail page.
 */
public class SearchRecommendMoreActivity extends IssActivity implements SearchRecommendView {

    public RecommendMorePresenter presenter;
    public PullLoadMoreRecyclerViewLinearLayout listLayout;
    public SearchBookAdapter adapter;
    public TextView titleView;
    public TextView failView;

    public static void launch(Activity activity, String moduleId, String moreName) {
        Intent intent = new Intent(activity, SearchRecommendMoreActivity.class);
        intent.putExtra("search_recommend_moduleid", moduleId);
        intent.putExtra("search_recommend_more_name", moreName);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recommend_more);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_recommend_more_title);
        failView = findViewById(R.id.tv_recommend_more_fail);
        listLayout = findViewById(R.id.pull_recommend_more);
        // The adapter starts empty; the first page arrives through setChaseRecommendMoreInfo.
        adapter = new SearchBookAdapter();
        listLayout.setLinearLayout();
        listLayout.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter = new RecommendMorePresenter(this);
        presenter.initParams();
        // The first page is requested only while the activity is not finishing.
        if (!isFinishing()) {
            presenter.refresh(true);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_recommend_more_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure text retries with the same full refresh as the first load
                // and pull-to-refresh.
                presenter.refresh(true);
            }
        });
        listLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerViewLinearLayout.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                presenter.refresh(true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        adapter.listener = new SearchBookAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(SearchBookAdapter.Row row, int position) {
                // The presenter is told first, then the detail page opens for the tapped row's
                // book id.
                presenter.openBook();
                BookDetailActivity.launch(SearchRecommendMoreActivity.this, row.bookId);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // presenter stays null if initData never ran, and release is skipped then.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "SearchRecommendMoreActivity";
    }

    /**
     * isDelete is the presenter's "load more": the page is added to the list instead of replacing
     * it.
     */
    @Override
    public void setChaseRecommendMoreInfo(RecommendBook recommendBook, boolean isDelete) {
        failView.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // A null book list is treated as an empty page.
        List<SearchBookAdapter.Row> rows = new ArrayList<>();
        if (recommendBook.books != null) {
            for (BookSimpleBean book : recommendBook.books) {
                rows.add(SearchBookAdapter.Row.of(book));
            }
        }
        // Paging stops after the first empty page, and any page with a book keeps it on. An empty
        // refresh (isDelete false) also clears the list and leaves the empty list visible rather
        // than the failure text.
        listLayout.setHasMore(!ListUtils.isEmpty(rows));
        adapter.setRows(rows, isDelete);
    }

    @Override
    public void setLoadFail() {
        // A failure replaces the list only when nothing is loaded, so after a failed next page the
        // rows already shown stay.
        if (adapter.getItemCount() == 0) {
            listLayout.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void myFinish() {
        finish();
    }

    @Override
    public IssActivity getHostActivity() {
        return this;
    }

    @Override
    public void showLoadProgresss() {
        showDialogByType(2);
    }

    @Override
    public void dismissProgress() {
        dissMissDialog();
    }

    @Override
    public void setPullRefreshComplete() {
        // Ends the list layout's pull or load-more indicator.
        listLayout.setPullLoadMoreCompleted();
    }

    @Override
    public void setMyTitle(String title) {
        titleView.setText(title);
    }
}
