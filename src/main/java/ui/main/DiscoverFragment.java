/*
 * Shows the Discover screen as a two-column grid fed by DiscoverPresenter.
 * ChannelUtils2.getStyle() picks both the inflated layout and the title view, so title and icon
 * fields stay null for styles whose layout lacks them, which is why setListener checks each one.
 * initData creates and starts the presenter, onDestroyView destroys it, and the presenter answers
 * through the DiscoverView methods, which post their work through ThreadHelper.runOnUiThread.
 * Those methods switch between three states: the progress layout, the list, and the default view
 * used for both the no-network and the empty cases.
 */
package ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.discover.DiscoverAdapter;
import com.tormedex.activity.discover.DiscoverInfo;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianZhongCommonTitleStyle2;
import com.tormedex.view.DianZhongCommonTitleStyle3;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.shelf.ShelfTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.Analytics;
import app.helper.ChannelUtils2;
import app.helper.PinyinInitial;

import app.helper.ThreadHelper;

import p2.GridItemDecoration;

import app.view.DiscoverView;

import app.presenter.AudioPartController;
import app.presenter.DiscoverPresenter;

@SensorsDataFragmentTitle (title = "MainDiscoverFragment")
public class DiscoverFragment extends BaseFragment implements DiscoverView {

    public DianzhongDefaultView defaultView;
    public RelativeLayout progressLayout;
    public RecyclerView recyclerView;
    // Created in initData and released in onDestroyView; the retry click in setListener starts it
    // again.
    public AudioPartController presenter;
    public DiscoverAdapter adapter;
    public ImageView searchIcon;
    public RelativeLayout rootLayout;
    public TextView styleTextView;
    public DianZhongCommonTitle commonTitle;
    public DianZhongCommonTitleStyle2 commonTitleStyle2;
    public DianZhongCommonTitleStyle3 commonTitleStyle3;
    public ShelfTitleView shelfTitleView;
    public ImageView mineIcon;
    // Shared by all four search entry points, so a tap on one blocks a tap on any other within one
    // second.
    public long lastClickTime = 0;

    // Like the other presenter callbacks it is wrapped in ThreadHelper.runOnUiThread; the list is
    // made visible before the adapter receives the data.
    @Override
    public void showDiscoverInfo(final DiscoverInfo discoverInfo) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyRecyclerState();
                adapter.setData(discoverInfo);
            }
        });
    }

    // Despite its name, shows the no-network state: hides the list and progress and fills the
    // default view with the no-network image, title and retry label.
    @Override
    public void hideNoDataView() {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                defaultView.setImageviewMark(R.drawable.ic_default_nonet);
                defaultView.settextViewTitle(getActivity().getString(R.string.string_nonetconnect));
                defaultView.setTextviewOper(getActivity().getString(R.string.string_reference));
                if (defaultView != null && defaultView.getVisibility() != View.VISIBLE) {
                    defaultView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    // Leaves only the list visible; showDiscoverInfo runs it on the UI thread before handing data
    // to the adapter.
    public final void applyRecyclerState() {
        progressLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadDataDialog() {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the change once the host activity is finishing or while progressLayout has
                // not been set by initView.
                if (!getActivity().isFinishing() && null != progressLayout) {
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public String getTagName() {
        return "MainDiscoverFragment";
    }

    // Returns the host activity, so the layout manager, item decoration and adapter built in
    // initView all receive the activity as their context.
    @Override
    public Context getContext() {
        return getActivity();
    }

    // Must match the branches in inflate: style14 uses the shelf title, style11 the root layout,
    // style2 and style3 their own titles, and every other style the common title.
    @Override
    public View getTitleView() {
        switch (ChannelUtils2.getStyle()) {
            case "style14":
                return shelfTitleView;
            case "style11":
                return rootLayout;
            case "style2":
                return commonTitleStyle2;
            case "style3":
                return commonTitleStyle3;
            default:
                return commonTitle;
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any style not listed falls through to the default layout.
        switch (ChannelUtils2.getStyle()) {
            case "style2":
                return inflater.inflate(R.layout.fragment_main_discover_style2, container, false);
            case "style3":
                return inflater.inflate(R.layout.fragment_main_discover_style3, container, false);
            case "style14":
                return inflater.inflate(R.layout.fragment_main_discover_style14, container, false);
            case "style11":
                return inflater.inflate(R.layout.fragment_main_discover_style11, container, false);
            default:
                return inflater.inflate(R.layout.fragment_main_discover, container, false);
        }
    }

    @Override
    public void initData(View view) {
        presenter = new DiscoverPresenter(this);
        presenter.start();
    }

    @Override
    public void initView(final View view) {
        defaultView = (DianzhongDefaultView) view.findViewById(R.id.defaultview_nonet);
        progressLayout = (RelativeLayout) view.findViewById(R.id.relative_progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_discover);
        commonTitle = (DianZhongCommonTitle) view.findViewById(R.id.commontitle);
        commonTitleStyle2 = (DianZhongCommonTitleStyle2) view.findViewById(R.id.commontitlestyle2);
        commonTitleStyle3 = (DianZhongCommonTitleStyle3) view.findViewById(R.id.commontitlestyle3);
        rootLayout = (RelativeLayout) view.findViewById(R.id.relative_root);
        searchIcon = (ImageView) view.findViewById(R.id.imageview_search);
        styleTextView = (TextView) view.findViewById(R.id.textview_style11);
        shelfTitleView = (ShelfTitleView) view.findViewById(R.id.shelftitleview);
        mineIcon = (ImageView) view.findViewById(R.id.img_mine);
        ImageView vSearch = view.findViewById(R.id.iv_top_title_search);
        PinyinInitial.setChineseFont(styleTextView);
        // Two spans per row; the adapter decides per position whether an item takes one span (half
        // width) or two (full width).
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is only read when the grid lays out items, which happens after it is
                // assigned a few lines below.
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        // Only style11 adds the two-column GridItemDecoration.
        if(ChannelUtils2.getStyle().equals("style11")){
            GridItemDecoration itemDecoration = new GridItemDecoration(getContext(), 2);
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = new DiscoverAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Reports the find_opened event with a duration of 1 each time the view is built.
        Analytics.onEventDuration(getActivity(), "find_opened", null, 1L);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initData ran.
        if (null != presenter) {
            presenter.destroy();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the inherited status bar color every time the screen returns to the
        // foreground.
        setStatusBarColor();
    }

    @Override
    public void setListener(View view) {
        if(searchIcon != null){
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentClickTime = System.currentTimeMillis();
                    // Strictly more than one second: with lastClickTime at 2000, taps at 2500 or
                    // 3000 are ignored and one at 3001 launches search. The tracking call below
                    // runs either way.
                    if((currentClickTime - lastClickTime) > DateUtils.SECOND_IN_MILLIS){
                        lastClickTime = currentClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry only restarts the presenter and leaves the default view showing, so the
                // presenter's next callback decides which state replaces it.
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each title style exposes its search action through a different listener setter; all
        // three use the same shared one-second throttle.
        if(commonTitle != null){
            commonTitle.setRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    long currentClickTime = System.currentTimeMillis();
                    if((currentClickTime - lastClickTime) > DateUtils.SECOND_IN_MILLIS){
                        lastClickTime = currentClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if(commonTitleStyle2 != null){
            commonTitleStyle2.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if((currentClickTime - lastClickTime) > DateUtils.SECOND_IN_MILLIS){
                        lastClickTime = currentClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if(commonTitleStyle3 != null){
            commonTitleStyle3.setOper1Listener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    long currentClickTime = System.currentTimeMillis();
                    if((currentClickTime - lastClickTime) > DateUtils.SECOND_IN_MILLIS){
                        lastClickTime = currentClickTime;
                        SearchActivity.launch(getActivity());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if(mineIcon != null){
            mineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Only a Main2Activity host opens the mine menu; for any other host, or a
                    // detached fragment, the tap does nothing but tracking.
                    FragmentActivity fragmentActivity = getActivity();
                    if(fragmentActivity != null){
                        if(fragmentActivity instanceof Main2Activity){
                            Main2Activity main2Activity = (Main2Activity) fragmentActivity;
                            main2Activity.showMineMenu();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


    @Override
    public void showLoadDataDialog() {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows progress only when it is not already visible; the list and default view
                // are left as they are.
                if (!getActivity().isFinishing() && null != progressLayout) {
                    if (progressLayout.getVisibility() != View.VISIBLE) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    // Empty-result state: the same steps as hideNoDataView but with the empty-store image, title
    // and action label.
    @Override
    public void showNoDataView() {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                defaultView.setImageviewMark(R.drawable.ic_default_empty);
                defaultView.settextViewTitle(getActivity().getString(R.string.string_store_empty));
                defaultView.setTextviewOper(getActivity().getString(R.string.string_store_oper));
                if (defaultView != null && defaultView.getVisibility() != View.VISIBLE) {
                    defaultView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}
