/*
 * Shows one ranking channel's second-level entries as a vertical list on one tab of the ranking
 * pager, and opens the rank detail screen when an entry is tapped. The "top", "second" and "utime"
 * arguments fill channelId, secondId and updateTime in initData. The channelId and secondId pair
 * then picks the highlighted row and forms the page key returned by getPI. bindRankList uses the
 * RecyclerView looked up in initView, so initView has to have run before initData. When the
 * presenter reports a last page through setRankList, an update-time banner slides in and back out,
 * at most once per host activity.
 */
package app.bratelin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.RankTopActivity;
import com.tormedex.adapter.RankChannelChildItemAdapter;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import app.helper.AdSwitchUtils;
import app.presenter.BookListPresenter;
import app.presenter.RankBookListPresenter;
import app.view.RankView;
import ui.main.BaseFragment;

import java.util.List;

@SensorsDataFragmentTitle(title = "BrateLinChildFragment")
public class BrateLinChildFragment extends BaseFragment implements RankView {
    /**
     * Created only when arguments exist, so onDestroy checks it for null before destroying it.
     */
    private BookListPresenter childPresenter;
    private RecyclerView recyclerView;
    /**
     * Empty defaults let getPI and getChannelKey run before initData without seeing null.
     */
    private String channelId = "";
    private String secondId = "";
    /**
     * Takes the raw "utime" argument and may become null when that argument is absent; setRankList
     * tests it with TextUtils.isEmpty, which treats null as empty.
     */
    private String updateTime = "";
    private TextView tipsView;
    /**
     * Created on the first bindRankList and reused by later calls, so the click listener is set
     * again on the same adapter each time.
     */
    private RankChannelChildItemAdapter rankAdapter;

    @Override
    public String getTagName() {
        return "RankTopDetailFragment";
    }

    @Override
    public String getPI() {
        // Either id is enough to use the channel key. For example, channelId "3" with an empty
        // secondId gives "3_", and only when both are empty does the base class supply the value.
        if (!TextUtils.isEmpty(channelId) || !TextUtils.isEmpty(secondId)) {
            return getChannelKey();
        }
        return super.getPI();
    }

    @Override
    public View inflate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_rank_child, container, false);
    }

    @Override
    public void initData(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            childPresenter = new RankBookListPresenter(this);
            // Without a "top" bean no list is bound and the fragment stays blank, though the
            // presenter already exists and is still released in onDestroy.
            RankTopResBeanInfo.RandTopBean topInfo = (RankTopResBeanInfo.RandTopBean) bundle.getSerializable("top");
            if (topInfo == null) {
                return;
            }
            String second = bundle.getString("second");
            updateTime = bundle.getString("utime");
            final List<RankTopResBeanInfo.RandSecondBean> rankTopResBeans = topInfo.rankSecondResBeans;
            channelId = topInfo.id;
            // With no "second" argument the first second-level entry is chosen.
            if (TextUtils.isEmpty(second)) {
                // A null or empty list leaves secondId empty, so the channel key then ends in an
                // underscore.
                secondId = rankTopResBeans == null || rankTopResBeans.isEmpty() ? "" : rankTopResBeans.get(0).id;
            } else {
                secondId = second;
            }
            bindRankList(rankTopResBeans);
        }
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        tipsView = view.findViewById(R.id.rank_tips);
    }

    /**
     * A null list leaves the RecyclerView with no adapter. Otherwise the row matching secondId is
     * highlighted, and taps go to openRankDetail.
     */
    public void bindRankList(List<RankTopResBeanInfo.RandSecondBean> rankTopResBeans) {
        if (rankAdapter == null) {
            rankAdapter = new RankChannelChildItemAdapter(getContext());
        }
        if (rankTopResBeans != null) {
            int position = findSelectedIndex(rankTopResBeans);
            rankAdapter.setData(rankTopResBeans, position);
            recyclerView.setAdapter(rankAdapter);
            rankAdapter.setOnItemClickListener(new RankChannelChildItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RankTopResBeanInfo.RandSecondBean secondBean) {
                    openRankDetail(secondBean);
                }
            });
        }
    }

    public String getChannelKey() {
        // Joins the two ids with an underscore, for example "12" and "7" give "12_7".
        return channelId + "_" + secondId;
    }

    @Override
    public String getRankTitle() {
        return "0";
    }

    @Override
    public void stopLoadMore() {

    }

    @Override
    public void showView() {
    }

    @Override
    public void setRankList(List<BookSimpleBean> beans, boolean hasMore) {
        // Only the last page with a non-empty update time can start the banner; the books
        // themselves are not shown by this fragment.
        if (!hasMore) {
            if (!TextUtils.isEmpty(updateTime)) {
                showUpdateTips(updateTime);
            }
        }
    }

    @Override
    public void setRankTopData(RankTopResBeanInfo rankTopResBeanInfo) {

    }

    @Override
    public void showEmpty() {
        if (isAdded()) {
        }
    }

    @Override
    public void onError() {
        if (isAdded()) {
        }
    }

    @Override
    public void showLoadProgresss() {
    }

    @Override
    public void dismissProgress() {
    }

    /**
     * Releases the presenter with the fragment; it is null when no arguments were given.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (childPresenter != null) {
            childPresenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setListener(View view) {
    }

    public void openRankDetail(RankTopResBeanInfo.RandSecondBean secondBean) {
        if (secondBean != null) {
            // Stores the tapped id before launching, so getChannelKey reports the entry the user
            // opened; a null bean does nothing.
            secondId = secondBean.id;
            RankTopActivity.lauch(getActivity(), channelId, secondId);
        }
    }

    /**
     * 找出二级分类
     */
    private int findSelectedIndex(List<RankTopResBeanInfo.RandSecondBean> rankTopResBeans) {
        // Linear scan that falls back to the first row. With ids [a, b, c], a secondId of "b"
        // gives 1 and "x" gives 0. TextUtils.equals also matches when both ids are null.
        int position = 0;
        for (int i = 0; i < rankTopResBeans.size(); i++) {
            RankTopResBeanInfo.RandSecondBean secondBean = rankTopResBeans.get(i);
            if (TextUtils.equals(secondBean.id, secondId)) {
                return i;
            }
        }
        return position;
    }

    /**
     * 显示更新时间
     */
    private void showUpdateTips(String utime) {
        // 样式5不显示更新时间
        if (TextUtils.equals("style5", AdSwitchUtils.getStyle())) {
            return;
        }
        // The shown-once state lives on RankTopActivity, so outside that activity no banner is
        // shown.
        if (getActivity() == null || !(getActivity() instanceof RankTopActivity)) {
            return;
        }
        // The state is read and changed through the activity, so every page of that activity
        // shares it. The banner shows only while this page is the visible one, and the state is
        // changed before the animation starts.
        if (!((RankTopActivity) getActivity()).getTipsStatus() && getUserVisibleHint()) {
            ((RankTopActivity) getActivity()).setTipsStatus();
            tipsView.setText("更新时间：" + utime);
            animateShowTips();
        }
    }

    /**
     * 展示提示
     */
    private void animateShowTips() {
        // The banner starts 27 dp above its resting place and slides down to it in 300 ms.
        int px = DensityUtils.dip2px(getActivity(), 27);
        ObjectAnimator shopCarAnimator = ObjectAnimator.ofFloat(tipsView, "translationY", -px, 0).setDuration(300);
        shopCarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The banner becomes visible only when the slide begins, so it never sits still in
                // its final place first.
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining the hide from the end callback makes the banner leave without any
                // further call.
                animateHideTips();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shopCarAnimator.start();

    }

    private void animateHideTips() {
        int px = DensityUtils.dip2px(getActivity(), 27);
        // Reverse slide of the same distance over 400 ms.
        ObjectAnimator shopCarAnimator = ObjectAnimator.ofFloat(tipsView, "translationY", 0, -px).setDuration(400);
        shopCarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE, not INVISIBLE, so the banner also gives up its layout space after sliding
                // away.
                tipsView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Holds the banner in place for one second before it slides out.
        shopCarAnimator.setStartDelay(1000);

        shopCarAnimator.start();
    }

}
