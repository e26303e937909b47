/*
 * Lists video titles from the pages that VideoFlowPresenter delivers through the VideoFlowView
 * callbacks. The items are kept in videos so that a row's position maps back to its book. initData
 * starts the first refresh, and the scroll listener asks for the next page at the bottom of the
 * list. The loading and canLoadMore flags stop duplicate or unwanted page requests.
 */
package com.tormedex.activity.video.listplay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.bean.VideoFlowBean;

import java.util.ArrayList;
import java.util.List;

import app.presenter.VideoFlowPresenter;
import app.view.VideoFlowView;

/**
 * The video flow: short videos of books, paged from the server (VideoFlowPresenter); reaching the
 * end loads the next page, tapping a video opens its book. Opened for one book, the flow starts
 * with that book's videos.
 */
public class ListPlayActivity extends SimpleListActivity implements VideoFlowView {

    private VideoFlowPresenter presenter;
    /**
     * Kept in the same order as the shown lines, which onLineClick relies on to find the tapped
     * item.
     */
    private final List<VideoFlowBean.VideoItem> videos = new ArrayList<VideoFlowBean.VideoItem>();
    /**
     * Set by the presenter through setLoadMore, and false until the presenter reports that more
     * pages exist.
     */
    private boolean canLoadMore;
    /**
     * True from a request until stopReference or showNoNetView clears it.
     */
    private boolean loading;

    public static void launch(Activity activity) {
        launch(activity, null);
    }

    public static void launch(Activity activity, String bookId) {
        Intent intent = new Intent(activity, ListPlayActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return "ListPlayActivity";
    }

    @Override
    public void initData() {
        titleView.setTitle("视频");
        presenter = new VideoFlowPresenter(this);
        String bookId = getIntent().getStringExtra("bookId");
        // Marked as loading before the first request, so the scroll listener cannot start a next
        // page alongside it.
        loading = true;
        presenter.updatePageIndex(false);
        // A missing or empty bookId is sent as an empty string rather than null.
        presenter.refresh(TextUtils.isEmpty(bookId) ? "" : bookId);
    }

    @Override
    public void setListener() {
        super.setListener();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible: a first item of 7 plus 3 visible reaches a
                // total of 10. The check that totalItemCount is above 0 keeps an empty list from
                // triggering it.
                if (canLoadMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    // Paging forward calls updatePageIndex with true, while the first load in
                    // initData used false.
                    presenter.updatePageIndex(true);
                    presenter.loadData(true);
                }
            }
        });
    }

    @Override
    public void onLineClick(int position) {
        VideoFlowBean.VideoItem item = videos.get(position);
        // Tapping a video with no book id does nothing.
        if (!TextUtils.isEmpty(item.bookId)) {
            BookDetailActivity.launch(this, item.bookId);
        }
    }

    @Override
    public void setLoadMore(boolean isLoadMore) {
        canLoadMore = isLoadMore;
    }

    @Override
    public void setVideoFlowData(VideoFlowBean bean, boolean isClear) {
        // isClear replaces the list, and otherwise the page is appended; all the lines are rebuilt
        // from videos each time.
        if (isClear) {
            videos.clear();
        }
        videos.addAll(bean.list);
        List<String> lines = new ArrayList<String>();
        for (VideoFlowBean.VideoItem item : videos) {
            lines.add(item.title);
        }
        setLines(lines, "暂无视频");
    }

    @Override
    public void showNoNetView() {
        loading = false;
        // A failed later page keeps the videos already shown, and only an empty list shows the
        // error text.
        if (videos.isEmpty()) {
            setLines(null, "网络异常，请稍后重试");
        }
    }

    @Override
    public void showEmptyView() {
        setLines(null, "暂无视频");
    }

    @Override
    public void stopReference() {
        loading = false;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.release();
        super.onDestroy();
    }
}
