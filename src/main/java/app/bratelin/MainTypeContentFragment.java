/*
 * Shows a two-pane category screen: a left index list and a right detail list, both RecyclerViews
 * driven by a presenter that reports back through the CategoryView callbacks. initView finds the
 * views and creates the presenter, so it must run before initData, which gives both lists to the
 * presenter and then calls loadData. loadData asks the presenter to fetch when a network is
 * connected. Offline, it replays the cached response stored under key "264", and it falls back to
 * the no-network screen when that cache is missing or empty. Each of showLoading, showView,
 * showEmpty and onError leaves exactly one of loading, content and default view visible, and both
 * retry taps and a matching bus event reload.
 */
package app.bratelin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.view.DianzhongDefaultView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.AdSwitchUtils;
import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.VersionChecker;
import app.presenter.MainTypePresenter;
import app.startup.AppContext2;
import app.view.CategoryView;
import decoration.ItemSpacingDecoration;
import ui.main.BaseFragment;

import java.util.ArrayList;

/**
 * 分类
 */
@SensorsDataFragmentTitle(title = "MainTypeContentFragment")
public class MainTypeContentFragment extends BaseFragment implements CategoryView {
    public app.presenter.CategoryView presenter;
    public RecyclerView listRecyclerView;
    public RecyclerView detailRecyclerView;
    public RelativeLayout contentLayout;
    public LinearLayout loadingLayout;
    public DianzhongDefaultView defaultView;

    public static DianzhongDefaultView getDefaultView(MainTypeContentFragment fragment) {
        return fragment.defaultView;
    }

    /**
     * Reload hook for the anonymous retry listener; it only forwards to loadData.
     */
    public static void reloadData(MainTypeContentFragment fragment) {
        fragment.loadData();
    }
    
    /**
     * Requires presenter to be set, which initView does. When connected, showSubTitle(null) starts
     * a fetch. Offline, a cached response with non-empty text goes to showTitle, and a missing or
     * empty cache shows the no-network screen through onError.
     */
    public final void loadData() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(AppContext2.getAppContext());
        if (isNetworkConnected) {
            presenter.showSubTitle(null);
        } else {
            HttpCacheInfo httpCacheInfo = BookDao.findHttpCache(AppContext2.getAppContext(), "264");
            if (httpCacheInfo != null && !TextUtils.isEmpty(httpCacheInfo.response)) {
                //本地数据
                presenter.showTitle(httpCacheInfo.response);
            } else {
                onError();
            }
        }
    }
    
    @Override
    public void showLoading() {
        // Shows the spinner and hides both the content and the default view, so a retry never
        // leaves the error page on top of the loading state.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }
    
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_typecontent, container, false);
    }
    
    @Override
    public void initData(View viewRoot) {
        // Both lists are handed to the presenter before loadData starts, so any result it delivers
        // has its target views in place.
        presenter.showTwoLists(listRecyclerView, detailRecyclerView);
        loadData();
    }
    
    @Override
    public void initView(View viewRoot) {
        // Registered here and unregistered in onDestroy; onEventMainThread receives messages only
        // while registered.
        EventBusUtils.register(this);
        listRecyclerView = viewRoot.findViewById(R.id.recyclerViewList);
        detailRecyclerView = viewRoot.findViewById(R.id.recyclerViewDetail);
        // Style 7 adds spacing between detail items and sets horizontal padding of 20dp on the
        // left and 15dp on the right, with none at the top or bottom.
        if (VersionChecker.isStyle7()) {
            detailRecyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), 2));
            int paddingRight = DensityUtils.dip2px(mActivity, 20);
            int paddingBottom = DensityUtils.dip2px(mActivity, 15);
            detailRecyclerView.setPadding(paddingRight, 0, paddingBottom, 0);
        }
        contentLayout = viewRoot.findViewById(R.id.rl_content);
        defaultView = viewRoot.findViewById(R.id.defaultview_nonet);
        loadingLayout = viewRoot.findViewById(R.id.linearlayout_loading);
        // Created only after all views are found; initData, loadData and every bind callback use
        // it, so this method must run first.
        presenter = new MainTypePresenter(this);
        
        // Checked after the style 7 block, so when both styles apply, style 9's 8dp on each side
        // replaces the style 7 padding.
        if (TextUtils.equals(AdSwitchUtils.getStyleName(), "style9")) {
            int style9Padding = DensityUtils.dip2px(AppContext2.getAppContext(), 8);
            detailRecyclerView.setPadding(style9Padding, 0, style9Padding, 0);
        }
        
    }
    
    @Override
    public void bindCategoryData(ArrayList<MainTypeBean.CategoryDetailItemBean> list, ArrayList<MainTypeBean.CategoryTopicBean> topicList, String categoryId, String categoryTitle, String categoryPosition) {
        // The presenter reports a chosen category back through this callback, and its details,
        // topics, id, title and position go to the right-hand list.
        presenter.showCategoryDetail(detailRecyclerView, list, topicList, categoryId, categoryTitle, categoryPosition);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onError() {
        // getString needs the fragment to be attached to a context, so an error that arrives after
        // detachment is dropped instead of throwing.
        if (!isAdded()) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        defaultView.setTextviewOper(getString(R.string.string_reference));
        // The error state uses operation state 0 together with a retry label; showEmpty passes 8
        // and sets no label.
        defaultView.setOprateTypeState(0);
        defaultView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onEventMainThread(EventMessage message) {
        // Only a "type_turndzrecharge" message with request code 30125 triggers a reload; every
        // other message is ignored.
        String type = message.getType();
        int requestCode = message.getRequestCode();
        if ("type_turndzrecharge".equals(type)) {
            if (requestCode == 30125) {
                loadData();
            }
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void setListener(View viewRoot) {
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The default view is hidden before reloading. If the device is offline with no
                // usable cache, onError shows it again.
                defaultView.setVisibility(View.GONE);
                reloadData(MainTypeContentFragment.this);
                // Tracking runs on every tap, after the reload has started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    @Override
    public void showEmpty() {
        // Same attachment guard as onError, because getString is called below.
        if (!isAdded()) {
            return;
        }
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_empty);
        defaultView.settextViewTitle(getString(R.string.str_no_consumption_record));
        defaultView.setOprateTypeState(8);
        defaultView.setVisibility(View.VISIBLE);
        
        loadingLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void showView() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }
    
    @Override
    public void bindIndexData(ArrayList<MainTypeBean.CategoryIndexBean> categoryNameList) {
        // Index names from the presenter go to the left-hand list.
        presenter.showIndexList(listRecyclerView, categoryNameList);
    }
    
    @Override
    public void bindIndexItem(MainTypeBean.CategoryIndexBean newItem, int position) {
        // Passes a single updated index entry and its position back to the presenter.
        presenter.showIndexItem(newItem, position);
    }
    
    @Override
    public String getTagName() {
        return "MainTypeContentFragment";
    }
    
    @Override
    public boolean needUmengPv() {
        return false;
    }
    
    @Override
    public boolean isCustomPv() {
        return true;
    }
}
