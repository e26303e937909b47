/*
 * Shows one rank board: a left column of sub-rankings and a paged book list for the selected one,
 * filled by a presenter that calls back through the RankView methods. initData reads the top bean,
 * an optional preselected sub-ranking id and an update time from the arguments, settles secondId,
 * fills the column and requests the first page. Sub-ranking taps, the retry button and load-more
 * all go back through requestData with the shared topId and secondId fields. Presenter callbacks
 * switch between a loading layout, the book list and a default empty or no-network view, and a
 * first page may slide in an update-time banner inside RankTopActivity. initData and setListener
 * use the views initView looks up, and setListener also uses the adapter initData creates, so that
 * order has to hold.
 */
package app.bratelin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.RankTopActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.adapter.RankTopLeftStyle6Adapter;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AdSwitchUtils;
import app.helper.NetworkUtils;
import app.helper.VersionChecker;
import app.helper.TrackData;
import app.presenter.BookListPresenter;
import app.presenter.RankBookListPresenter;
import app.startup.AppContext2;
import app.view.RankView;
import ui.main.BaseFragment;
import app.adapter.BookListStyle6Adapter;

import java.util.List;

/**
 * Page title reported by the analytics library's fragment tracking.
 */
@SensorsDataFragmentTitle(title = "RankTopDetailFragmentStyle6")
public class RankTopDetailStyle6Fragment extends BaseFragment implements RankView {

    public PullLoadMoreRecyclerViewLinearLayout pullLoadMoreLayout;
    public BookListStyle6Adapter bookListAdapter;
    public RankTopLeftStyle6Adapter rankAdapter;
    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public DianzhongDefaultView defaultView;
    /**
     * Name of the sub-ranking last tapped in the column; it stays null until onSecondSelected runs
     * and is handed to the book adapter with every page.
     */
    public String secondName;

    /**
     * Assigned only in initData when arguments exist; requestData calls it without a null check,
     * so requests need initData to have created it.
     */
    public BookListPresenter presenter;
    public TextView tipsView;
    /**
     * topId and secondId start empty so buildRankKey never joins nulls before initData; secondId
     * changes on every sub-ranking selection.
     */
    public String topId = "";
    public String secondId = "";
    /**
     * Taken from the utime argument and may become null; setRankList only shows it when non-empty.
     */
    public String updateTime = "";

    @Override
    public String getTagName() {
        return "RankTopDetailFragmentStyle6";
    }

    @Override
    public String getRankTitle() {
        return "0";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the presenter exists only when initData found arguments.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_top_style6, container, false);
    }

    @Override
    public void initData(View convertView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            presenter = new RankBookListPresenter(this);
            RankTopResBeanInfo.RandTopBean rankTopResBean = (RankTopResBeanInfo.RandTopBean) bundle.getSerializable("top");
            // Without a top bean nothing else is set up: the ids stay empty and neither a request
            // nor a book adapter is made.
            if (rankTopResBean == null) {
                return;
            }
            String second = bundle.getString("second");
            updateTime = bundle.getString("utime");
            List<RankTopResBeanInfo.RandSecondBean> list = rankTopResBean.rankSecondResBeans;
            topId = rankTopResBean.id;
            // A missing or empty second argument falls back to the first sub-ranking, e.g. ids [a,
            // b] give a; a null or empty list gives an empty id.
            if (TextUtils.isEmpty(second)) {
                secondId = list == null || list.isEmpty() ? "" : list.get(0).id;
            } else {
                secondId = second;
            }

            // The column is built only after secondId is settled, because indexOfSecond highlights
            // the entry matching it.
            initSecondList(list);
            requestData(topId, secondId, false);

            // The book adapter is created here; setListener registers its click listener, so it
            // relies on this line having run.
            bookListAdapter = new BookListStyle6Adapter(getActivity(), true, rankTopResBean);
            pullLoadMoreLayout.setAdapter(bookListAdapter);
        }
    }

    @Override
    public void initView(View convertView) {
        recyclerView = convertView.findViewById(R.id.recyclerViewList);
        pullLoadMoreLayout = convertView.findViewById(R.id.recyclerViewDetail);
        LinearLayoutManager linearManager = new LinearLayoutManager(getContext());
        linearManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearManager);

        // Only the style-19 variant tints the sub-ranking column.
        if (VersionChecker.isStyle19()) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_100_EFE9E3));
        }

        // The book list uses a linear layout inside the pull-to-load container.
        pullLoadMoreLayout.setLinearLayout();
        defaultView = convertView.findViewById(R.id.defaultview_nonet);

        loadingLayout = convertView.findViewById(R.id.linearlayout_loading);

        tipsView = convertView.findViewById(R.id.rank_tips);
    }

    @Override
    public void setListener(View convertView) {
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Retry hides the default view and reloads the first page of the current
                // sub-ranking.
                defaultView.setVisibility(View.GONE);
                requestData(topId, secondId, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        pullLoadMoreLayout.setAllReference(false);
        pullLoadMoreLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerViewLinearLayout.PullLoadMoreListener() {
            // Pull-to-refresh does nothing; only load-more fetches, using the same ids.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestData(topId, secondId, true);
            }
        });

        bookListAdapter.setOnItemClickListener(new BookListStyle6Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BookSimpleBean bookSimpleBean, int position) {
                // Null items are ignored; otherwise a page-show event is tracked before the book
                // detail opens for that book id.
                if (bookSimpleBean != null) {
                    TrackData.trackPageShow(getActivity());
                    BookDetailActivity.launch(getActivity(), bookSimpleBean.bookId);
                }
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void setRankList(List<BookSimpleBean> list, boolean morePageFlag) {
        // The adapter gets the inverted flag plus the current secondName; the update banner is
        // tried only when morePageFlag is false and utime was non-empty.
        bookListAdapter.setBookList(list, !morePageFlag, secondName);
        if (!morePageFlag && !TextUtils.isEmpty(updateTime)) {
            showUpdateTime(updateTime);
        }
    }

    public void initSecondList(List<RankTopResBeanInfo.RandSecondBean> list) {
        // The adapter is made once and reused; a null list leaves it created but never attached to
        // the column.
        if (rankAdapter == null) {
            rankAdapter = new RankTopLeftStyle6Adapter(getContext());
        }
        if (list == null) {
            return;
        }

        int index = indexOfSecond(list);

        rankAdapter.setData(list, index);
        recyclerView.setAdapter(rankAdapter);

        // Each call re-registers the listener, so every tap in the column routes into
        // onSecondSelected.
        rankAdapter.setOnItemSelectedListener(new RankTopLeftStyle6Adapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RankTopResBeanInfo.RandSecondBean secondBean) {
                onSecondSelected(secondBean);
            }
        });
    }


    //pi的生成规则：榜单topid_榜单的secondid
    @Override
    public String getPI() {
        // Example: topId 12 and secondId 3 give 12_3; topId 12 with an empty secondId still gives
        // 12_; only when both are empty does the base page id apply.
        String rankKey = buildRankKey();
        if (!TextUtils.isEmpty(topId) || !TextUtils.isEmpty(secondId)) {
            return rankKey;
        }
        return super.getPI();
    }

    public String buildRankKey() {
        return topId + "_" + secondId;
    }


    @Override
    public void showLoadProgresss() {
        // Switches only from GONE, so a loading layout that is INVISIBLE stays as it is.
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void stopLoadMore() {
        pullLoadMoreLayout.setPullLoadMoreCompleted();
    }


    @Override
    public void setRankTopData(RankTopResBeanInfo rankTopResBeanInfo) {
        // The load-more footer follows the response's more-data flag.
        pullLoadMoreLayout.setHasMore(rankTopResBeanInfo.isMoreData());
    }

    @Override
    public void showEmpty() {
        // getString needs an attached fragment, so callbacks arriving after detaching are dropped.
        if (isAdded()) {
            pullLoadMoreLayout.setVisibility(View.GONE);
            defaultView.setImageviewMark(R.drawable.ic_default_empty);
            defaultView.settextViewTitle(getString(R.string.string_vip_empty));
            defaultView.setOprateTypeState(8);
            defaultView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        // Same attach guard; unlike the empty state this one sets a retry label, and that button
        // reloads through the listener set in setListener.
        if (isAdded()) {
            loadingLayout.setVisibility(View.GONE);
            pullLoadMoreLayout.setVisibility(View.GONE);
            defaultView.setImageviewMark(R.drawable.ic_default_nonet);
            defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
            defaultView.setTextviewOper(getString(R.string.string_reference));
            defaultView.setOprateTypeState(0);
            defaultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgress() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showView() {
        // Content state: the book list shows while the loading and default views hide.
        pullLoadMoreLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    public void onSecondSelected(RankTopResBeanInfo.RandSecondBean secondBean) {
        // A null selection is ignored; otherwise the id and name replace the fields and the first
        // page of the new sub-ranking is loaded, so its pages carry the new secondName.
        if (secondBean != null) {
            secondId = secondBean.id;
            secondName = secondBean.name;
            requestData(topId, secondId, false);
        }
    }

    public final void requestData(String topId, String secondId, boolean loadingMore) {
        // The parameters shadow the fields. Offline load-more only shows a message and ends the
        // footer spinner, keeping the list visible; a first-page request swaps to the loading
        // layout first, and offline it goes straight to the no-network state.
        if (loadingMore) {
            if (NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
                presenter.loadRankBooks(topId, secondId, true);
            } else {
                showMessage(R.string.net_work_notuse);
                stopLoadMore();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(AppContext2.getAppContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                pullLoadMoreLayout.setVisibility(View.GONE);
                defaultView.setVisibility(View.GONE);
                presenter.loadRankBooks(topId, secondId, false);
            } else {
                onError();
            }
        }
    }

    //根据second获取应该展示的item的下标
    public final int indexOfSecond(List<RankTopResBeanInfo.RandSecondBean> list) {
        int index = 0;
        // The first matching id wins and no match falls back to 0: ids [a, b, c] with secondId b
        // give 1, with x give 0.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).id, secondId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public final void showUpdateTime(String tipsContent) {
        // The banner is skipped entirely under the style5 setting.
        if (TextUtils.equals("style5", AdSwitchUtils.getStyle())) {
            return;
        } else {
            if (getActivity() != null) {
                // Proceeds only inside RankTopActivity while its tips status reads false and this
                // fragment holds the user-visible hint; the activity flag is set before the banner
                // text and animation.
                if (getActivity() instanceof RankTopActivity && !((RankTopActivity) getActivity()).getTipsStatus()) {
                    if (getUserVisibleHint()) {
                        ((RankTopActivity) getActivity()).setTipsStatus();
                        tipsView.setText("更新时间：" + tipsContent);
                        animateTipsIn();
                    }

                }
            }
        }

    }

    public final void animateTipsIn() {
        if (getActivity() == null) {
            return;
        }
        // 27 dp in pixels, about 81 px at density 3; the banner slides from that far above its
        // resting place down to 0 over 300 ms.
        int h = DensityUtils.dip2px(getActivity(), 27);
        ObjectAnimator oa = ObjectAnimator.ofFloat(tipsView, "translationY", -h, 0).setDuration(300);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible only as the slide starts, so it never appears at rest before
                // moving.
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding is chained to the end of the slide-in; a cancelled slide-in leaves the
                // banner showing.
                hideTips();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    // slides the tips back up after a short delay
    public final void hideTips() {
        if (getActivity() == null) {
            // Without an activity there is no context for the dp conversion, so the banner is
            // hidden at once.
            tipsView.setVisibility(View.GONE);
        } else {
            int h = DensityUtils.dip2px(getActivity(), 27);
            // Reverses the slide-in: 0 to 27 dp up over 400 ms after a 1000 ms pause, then set
            // GONE when it ends.
            ObjectAnimator oa = ObjectAnimator.ofFloat(tipsView, "translationY", 0, -h).setDuration(400);
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    tipsView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            oa.setStartDelay(1000);
            oa.start();
        }
    }
}
