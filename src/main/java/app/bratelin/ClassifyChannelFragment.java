/*
 * Shows one book category: a filter header above a pull-to-load-more book list, plus a floating
 * copy of the filter bar once the list scrolls past the header. The presenter is created in
 * initView and given the list view there. In initData it gets the filter state and builds the
 * header from the bundled category, rank and status groups. It then feeds books back through
 * addClassifyBooks and reports paging through stopLoad, noMore and showEmpty. Position "0" shows
 * the bundled books at once, and any other position loads the first page by category id. Scroll
 * events report exposure when the list goes idle and toggle the floating bar against the measured
 * header height.
 */
package app.bratelin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.classify.ClassifyBook;
import com.tormedex.view.ClassifyHeaderView;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import analytics.StatisticsManager;
import app.helper.NetworkUtils;
import app.presenter.ClassifyPresenter;
import app.view.ClassifyView;
import app.presenter.ClassifyFilter;
import ui.main.BaseFragment;
import app.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SensorsDataFragmentTitle(title = "ClassifyChannelFragment")
public class ClassifyChannelFragment extends BaseFragment implements ClassifyView {
    private String categoryPos;
    private String categoryId;
    private String categoryName;
    private ClassifyPresenter presenter;
    private PullLoadMoreRecyclerViewLinearLayout pullLoadView;
    private View loadingView;
    private DianzhongDefaultView noNetView;
    private FrameLayout suspendView;
    private ClassifyHeaderView headerView;
    /**
     * Stays 0 until the delayed measurement, so until then any positive scroll offset shows the
     * floating bar.
     */
    private int headerHeight;
    /**
     * getPS stores "-1" here when it is null or empty.
     */
    private String filterId;
    private ClassifyFilter filterParams;
    /**
     * The two flags make show and hide each act only once per change of state. Both start false,
     * so the first scroll event acts either way, provided headerView is set.
     */
    private boolean suspendShown;
    private boolean suspendHidden;

    @Override
    public String getTagName() {
        return "ClassifyChannelFragment";
    }

    @Override
    public View inflate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify_channel, container, false);
    }

    @Override
    public void initData(View view) {
        // The spinner shows and the list stays hidden until showView or onError swaps them.
        loadingView.setVisibility(View.VISIBLE);
        setLoadingVisible(false);
        // Read without a null check, so the fragment must be created with arguments; loadingView
        // and presenter also come from initView, which must run first.
        Bundle bundle = getArguments();
        categoryPos = bundle.getString("categoryPos");
        categoryId = bundle.getString("categoryId");
        categoryName = bundle.getString("categoryName");
        ArrayList categoryGroups = (ArrayList) bundle.getSerializable("categoryList");
        ArrayList rankGroups = (ArrayList) bundle.getSerializable("rankList");
        ArrayList statusGroups = (ArrayList) bundle.getSerializable("statusList");
        ArrayList<ClassifyBook> categoryBooks = (ArrayList<ClassifyBook>) bundle.getSerializable("bookList");

        filterParams = new ClassifyFilter();
        presenter.setFilterState(filterParams);
        filterParams.categoryName = categoryName;
        filterParams.categoryId = categoryId;
        presenter.initHeader(categoryGroups, rankGroups, statusGroups, filterParams.categoryId, filterParams.categoryName, categoryPos);
        // Position "0" shows the bundled books and reveals the list at once; every other position
        // requests the first page from the network.
        if ("0".equals(categoryPos)) {
            presenter.showBookList(17, categoryBooks);
            showView();
        } else {
            loadFirstPage();
        }

    }

    @Override
    public boolean isCustomPv() {
        return true;
    }

    @Override
    public String getPS() {
        // The "-1" defaults are written back into the fields, so categoryId "12" with no filter
        // gives "12_-1". A later loadFirstPage with an empty id would then request "-1".
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "-1";
        }
        if (TextUtils.isEmpty(filterId)) {
            filterId = "-1";
        }
        return categoryId + "_" + filterId;
    }

    @Override
    public String getPI() {
        return presenter.buildStatKey();
    }

    @Override
    public void initView(View view) {
        pullLoadView = view.findViewById(R.id.pullLoadMoreRecyclerViewLinearLayout);
        loadingView = view.findViewById(R.id.view_loading);
        pullLoadView.setAllReference(false);
        pullLoadView.setLinearLayout();
        noNetView = view.findViewById(R.id.defaultview_nonet);
        presenter = new ClassifyPresenter(this);
        suspendView = view.findViewById(R.id.fl_suspend_view);
        presenter.setLoadMoreView(pullLoadView);

    }

    private void reportPageView() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        StatisticsManager.getInstance().logPageView(this, params, null);
    }

    public void loadFirstPage() {
        // Offline goes straight to the error view, whose retry button calls this method again.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            presenter.loadByOid(categoryId);
        } else {
            onError();
        }
    }

    @Override
    public void stopLoad() {
        // Posting to the view queues the footer reset on the main thread, so the method can be
        // called from another thread.
        pullLoadView.post(new Runnable() {
            @Override
            public void run() {
                pullLoadView.setPullLoadMoreCompleted();
                pullLoadView.setIsLoadMore(false);
                if (presenter != null) {
                    presenter.hideFooterLoading();
                }
            }
        });
    }

    @Override
    public void noMore() {
        // Same reset as stopLoad, but it also turns off further loading and tells the user there
        // is no more data.
        pullLoadView.post(new Runnable() {
            @Override
            public void run() {
                pullLoadView.setPullLoadMoreCompleted();
                pullLoadView.setIsLoadMore(false);
                pullLoadView.setHasMore(false);
                ToastUtils.showToast(R.string.no_more_data);
            }
        });
    }

    @Override
    public void addClassifyBooks(int firstLocation, ArrayList<ClassifyBook> books) {
        // Further loading is switched back on only by a non-empty batch, yet a null or empty batch
        // is still handed to the presenter.
        if (books != null && books.size() > 0) {
            pullLoadView.setHasMore(true);
        }
        presenter.showBookList(firstLocation, books);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is not null-checked here because initView always creates it.
        presenter.dispose();
    }

    @Override
    public void showEmpty() {
        pullLoadView.setPullLoadMoreCompleted();
        pullLoadView.setIsLoadMore(false);
        pullLoadView.setHasMore(false);
        if (presenter != null) {
            presenter.hideFooterLoading();
        }
    }

    @Override
    public void onError() {
        // Hides both the spinner and the list, so only the no-network view remains.
        loadingView.setVisibility(View.GONE);
        setLoadingVisible(false);
        noNetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showView() {
        loadingView.setVisibility(View.GONE);
        setLoadingVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageView();
    }

    @Override
    public void setHeaderView(ClassifyHeaderView headerView) {
        this.headerView = headerView;
        // Waits 500 ms so the header has been laid out before it is measured. The runnable reads
        // the field, not the parameter, so if a newer header arrives first, that newer one is
        // measured.
        headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerHeight = ClassifyChannelFragment.this.headerView.getAllRecyclerViewHeight();
            }
        }, 500);

    }

    @Override
    public void addHeaderView(ClassifyHeaderView headerView) {
        this.headerView = headerView;
        // Same delayed measurement as setHeaderView; both calls leave the last header passed in as
        // the one measured.
        headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerHeight = ClassifyChannelFragment.this.headerView.getAllRecyclerViewHeight();

            }
        }, 500);
    }

    private void setLoadingVisible(boolean visible) {
        pullLoadView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener(View view) {
        pullLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerViewLinearLayout.PullLoadMoreListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Paging goes through the presenter, which answers through addClassifyBooks,
                // stopLoad, noMore or showEmpty.
                presenter.loadMore();
            }
        });
        noNetView.setOperClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetView.setVisibility(View.GONE);
                // Retry hides the error view and goes through the same network check as the first
                // load.
                loadFirstPage();
            }
        });

        // The scroll listener reports exposure and keeps the floating filter bar in step with the
        // scroll position.
        pullLoadView.addOnScrollListener(new ClassifyScrollListener());

    }

    /**
     * 滑动事件监听
     */
    private class ClassifyScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Exposure is reported only when the list comes to rest; other states go to the
            // superclass.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    presenter.reportExposure();
                    break;
                default:
                    super.onScrollStateChanged(recyclerView, newState);
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is compared with the measured header height, so the floating bar appears
            // once the header has scrolled out of view.
            if (getScrollOffset() > headerHeight) {
                // 显示悬浮的头部
                showSuspendView();
            } else {
                // 移除悬浮的头部
                hideSuspendView();
            }
        }

        /**
         * Estimates the scroll distance by assuming every row above has the same height as the
         * first visible one. With first position 3, height 200 and top -50, the result is 3*200+50
         * = 650. With no visible row, h and top stay 0 and the result is 0.
         */
        private int getScrollOffset() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) pullLoadView.getLayoutManager();
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            View scrollFirstView = layoutManager.findViewByPosition(firstItemPosition);
            int h = 0;
            int top = 0;
            if (scrollFirstView != null) {
                h = scrollFirstView.getHeight();
                top = scrollFirstView.getTop();
            }
            return firstItemPosition * h - top;
        }

        private void showSuspendView() {
            if (suspendShown) {
                return;
            }
            if (headerView == null) {
                return;
            }
            // The container is emptied before the filter view is added, so it never holds more
            // than one child.
            View headerRoot = headerView.getFilterView();
            suspendView.removeAllViews();
            suspendView.addView(headerRoot);
            suspendView.setVisibility(View.VISIBLE);
            suspendShown = true;
            suspendHidden = false;
        }

        private void hideSuspendView() {
            if (suspendHidden) {
                return;
            }
            if (headerView == null) {
                return;
            }
            suspendView.setVisibility(View.GONE);
            suspendView.removeAllViews();
            // The filter view is handed back to the header only after the floating container has
            // let go of it.
            headerView.restoreFilterView();
            suspendHidden = true;
            suspendShown = false;

        }

    }
}
