/*
 * Shows a two-pane category page: a vertical list of rank types on the left and a two-column grid
 * on the right, where each row's span comes from the right adapter. initView creates the views and
 * the right adapter. initData then reads the arguments, creates the presenter and binds the left
 * list, which selects the first rank type. A type 3 rank stores its two ids and asks the presenter
 * for a network list. A type 4 rank shows the topic and category items built from the arguments,
 * but waits until the page is visible to the user. The loading layout, the grid and the default
 * view are switched between as requests start, succeed, come back empty or fail.
 */
package app.bratelin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.adapter.MainTypeNewLeftAdapter;
import com.tormedex.adapter.MainTypeNewRightAdapter;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.helper.NetworkUtils;
import app.presenter.TypeContentPresenter;
import app.presenter.TypeContentPresenterImpl;
import app.startup.AppContext2;
import app.view.RankDetailView;
import com.tormedex.bean.RankBookItem;
import ui.main.BaseFragment;

@SensorsDataFragmentTitle(title = "NativeTypeNewContentFragment")
public class MainTypeContentFragment2 extends BaseFragment implements RankDetailView {

    public RecyclerView recyclerView;
    public PullLoadMoreRecyclerViewLinearLayout pullLoadLayout;
    public MainTypeNewLeftAdapter leftAdapter;
    public LinearLayout loadingLayout;
    public DianzhongDefaultView defaultView;
    public TypeContentPresenter presenter;
    public MainTypeNewRightAdapter rightAdapter;
    /**
     * Both ids start empty and are set only by a type 3 selection; until then getPI falls back to
     * the base value.
     */
    public String parentId = "";
    public String secondId = "";
    /**
     * Merged list of section-title markers and the topic and category entries from the arguments,
     * shown as-is for a type 4 rank.
     */
    public List<RankBookItem> items;
    /**
     * Time in milliseconds of the last grid click that was accepted, used by the one-second click
     * throttle.
     */
    public long lastClickTime;
    /**
     * Set only once type 4 items have been shown; after that, setUserVisibleHint stops replaying
     * pendingRankType.
     */
    public boolean dataLoaded;
    public boolean visibleToUser;
    /**
     * A type 4 selection that arrived while the page was hidden, kept so it can be replayed when
     * the page becomes visible.
     */
    public MainTypeBean.RankTypeBean pendingRankType;
    /**
     * Category fields come from the arguments and are passed to the right adapter and to the
     * presenter on item clicks.
     */
    public String categoryId = "";
    public String categoryName = "";
    public String categoryPos = "";

    @Override
    public String getTagName() {
        return "NewMainTypeContentFragment";
    }

    /**
     * Replays a deferred type 4 selection. Example: bindRankList picks a type 4 rank while hidden,
     * so it is stored; when the hint turns true, the items are shown and dataLoaded becomes true,
     * so later hints do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ALog.d("setUserVisibleHint::" + isVisibleToUser + "   " + categoryName);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser && !dataLoaded && pendingRankType != null) {
            onRankTypeSelected(pendingRankType);
        }

    }

    /**
     * Creates the left adapter lazily. A null or empty list leaves the left pane without an
     * adapter and changes no visibility.
     */
    public void bindRankList(List<MainTypeBean.RankTypeBean> rankList) {
        if (leftAdapter == null) {
            leftAdapter = new MainTypeNewLeftAdapter(getContext());
        }
        if (rankList != null && rankList.size() > 0) {
            leftAdapter.setRankTypeList(rankList);
            leftAdapter.setOnRankTypeClickListener(new MainTypeNewLeftAdapter.OnRankTypeClickListener() {
                @Override
                public void onRankTypeClick(MainTypeBean.RankTypeBean rankTypeBean) {
                    onRankTypeSelected(rankTypeBean);
                }
            });
            recyclerView.setAdapter(leftAdapter);
            // The first rank type is selected by default, exactly as if it had been clicked.
            selectRankType(rankList.get(0));
            showView();
        }
    }

    /**
     * Passes the left pane's selected position, or 0 if there is no left adapter. The flag is
     * passed inverted, so a first-page load sends true and a further page sends false.
     */
    @Override
    public void setRankData(MainTypeBean.RankTypeBean rankTypeBean,
                  List<RankBookItem> books, boolean loadPage) {
        int leftItem = 0;
        if (leftAdapter != null) {
            leftItem = leftAdapter.getSelectedPosition();
        }
        rightAdapter.setData(books,
                rankTypeBean,
                categoryId,
                categoryName,
                categoryPos,
                !loadPage,
                leftItem);
    }

    /**
     * For example, parentId "12" with an empty secondId gives "12_".
     */
    public String getRankKey() {
        return parentId + "_" + secondId;
    }

    /**
     * Null is ignored. Every selection resets the presenter's rank type and scrolls the grid to
     * the top; types other than 3 and 4 do nothing more.
     */
    public void onRankTypeSelected(MainTypeBean.RankTypeBean rankTypeBean) {
        if (rankTypeBean == null) {
            return;
        }
        presenter.setRankType(rankTypeBean);
        pullLoadLayout.scrollToPosition(0);
        switch (rankTypeBean.type) {
            case 3:
                parentId = rankTypeBean.parentId;
                secondId = rankTypeBean.secondId;
                loadData(parentId, secondId, false);
                break;
            case 4:
                if (visibleToUser) {
                    // Type 4 uses no network: it shows the prebuilt items and turns off load-more,
                    // because the list is already complete.
                    setRankData(rankTypeBean, items, false);
                    hideLoadMore();
                    showView();
                    dataLoaded = true;
                } else {
                    pendingRankType = rankTypeBean;
                }
                break;
        }
    }

    /**
     * Has two modes. With loadPage set, it fetches the next page; without a network it only shows
     * a message and stops the load-more spinner, keeping the current content. Otherwise it loads
     * the first page, showing the loading layout and hiding the grid and default view before the
     * request; without a network it goes to onError.
     */
    public final void loadData(String top, String second, boolean loadPage) {
        if (loadPage) {
            if (NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
                presenter.loadList(top, second, true);
            } else {
                showMessage(R.string.net_work_notuse);
                stopLoadMore();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                pullLoadLayout.setVisibility(View.GONE);
                defaultView.setVisibility(View.GONE);
                presenter.loadList(top, second, false);
            } else {
                onError();
            }
        }
    }

    public final void selectRankType(MainTypeBean.RankTypeBean rankTypeBean) {
        onRankTypeSelected(rankTypeBean);
    }

    @Override
    public void stopLoadMore() {
        pullLoadLayout.setPullLoadMoreCompleted();
    }

    public final void hideLoadMore() {
        pullLoadLayout.setHasMore(false);
    }

    /**
     * Adds title marker 1 and then the topics, followed by title marker 2 and then the categories.
     * A missing list also drops its title, so with both missing the list is empty. Entries from
     * the raw lists are added without checking their type.
     */
    public final void buildItemsFromBundle(Bundle arguments) {
        items = new ArrayList<>();
        ArrayList topicList = (ArrayList) arguments.getSerializable("topicList");
        ArrayList categoryList = (ArrayList) arguments.getSerializable("categoryList");
        if (topicList != null) {
            MainTypeBean.TypeTitleBean titleBean1 = new MainTypeBean.TypeTitleBean(1);
            items.add(titleBean1);
            items.addAll(topicList);
        }
        if (categoryList != null) {
            MainTypeBean.TypeTitleBean titleBean2 = new MainTypeBean.TypeTitleBean(2);
            items.add(titleBean2);
            items.addAll(categoryList);
        }
    }

    @Override
    public void dismissProgress() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the rank key once either id is non-empty. Type 4 never sets the ids, so before any
     * type 3 selection this uses the base value.
     */
    @Override
    public String getPI() {
        if (!TextUtils.isEmpty(parentId) || !TextUtils.isEmpty(secondId)) {
            return getRankKey();
        }
        return super.getPI();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_typecontent_new, container, false);
    }

    /**
     * Needs initView to have created rightAdapter and pullLoadLayout. Without arguments nothing is
     * set up and the presenter stays null, which onDestroy checks for.
     */
    @Override
    public void initData(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            presenter = new TypeContentPresenterImpl(this);
            ArrayList rankList = (ArrayList) arguments.getSerializable("rankList");
            // Items and category fields must be set before bindRankList, because selecting the
            // first rank may show the items at once.
            buildItemsFromBundle(arguments);
            categoryId = (String) arguments.get("categoryId");
            categoryName = (String) arguments.get("categoryName");
            categoryPos = (String) arguments.get("categoryPos");
            pullLoadLayout.setAdapter(rightAdapter);
            bindRankList(rankList);
            // The large lists are dropped from the arguments once they have been copied into
            // fields and adapters.
            getArguments().remove("rankList");
            getArguments().remove("topicList");
            getArguments().remove("categoryList");
        }

    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewList);
        pullLoadLayout = (PullLoadMoreRecyclerViewLinearLayout) view.findViewById(R.id.recyclerViewDetail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The lookup reads rightAdapter only when a row is laid out, so creating the adapter after
        // this line still works.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rightAdapter.getSpanSize(position);
            }
        });
        rightAdapter = new MainTypeNewRightAdapter(getActivity());
        pullLoadLayout.setLayoutManager(gridLayoutManager);
        defaultView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
        loadingLayout = (LinearLayout) view.findViewById(R.id.linearlayout_loading);

    }

    @Override
    public void setRankTopInfo(RankTopResBeanInfo rankTopInfoBean) {
        // Load-more stays enabled only while the server reports more data.
        pullLoadLayout.setHasMore(rankTopInfoBean.isMoreData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only if initData found arguments.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onError() {
        // getString throws on a fragment that is not attached, so a late callback after detach is
        // ignored.
        if (isAdded()) {
            loadingLayout.setVisibility(View.GONE);
            pullLoadLayout.setVisibility(View.GONE);
            defaultView.setImageviewMark(R.drawable.ic_default_nonet);
            defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
            defaultView.setTextviewOper(getString(R.string.string_reference));
            defaultView.setOprateTypeState(0);
            defaultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener(View view) {
        // The retry button hides the default view and reloads the first page with the current ids.
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                defaultView.setVisibility(View.GONE);
                loadData(parentId, secondId, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pullLoadLayout.setAllReference(false);
        pullLoadLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerViewLinearLayout.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadData(parentId, secondId, true);
            }
        });
        rightAdapter.setOnItemClickListener(new MainTypeNewRightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RankBookItem item, int position) {
                // Example: an accepted click at 5000 ms, then a click at 5600 is dropped (600 <
                // 1000). A click at 6100 is accepted, because dropped clicks do not move
                // lastClickTime (1100 ≥ 1000).
                long currentTime = System.currentTimeMillis();
                // ignore clicks within one second of the previous one
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = currentTime;
                // Checked after the throttle stamp is updated, so a click on a finishing activity
                // still starts the one-second window.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                presenter.onItemClick(item, position, categoryId, categoryName, categoryPos);
            }
        });
    }

    @Override
    public void showEmpty() {
        if (isAdded()) {
            // Unlike onError, this sets no button text, so only the image and title change.
            pullLoadLayout.setVisibility(View.GONE);
            defaultView.setImageviewMark(R.drawable.ic_default_empty);
            defaultView.settextViewTitle(getString(R.string.string_vip_empty));
            defaultView.setOprateTypeState(8);
            defaultView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadProgresss() {
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showView() {
        pullLoadLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

}
