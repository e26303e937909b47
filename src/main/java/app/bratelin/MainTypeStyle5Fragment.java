/*
 * Shows all categories in one four-column grid. Each category's header, its topics and its detail
 * items are flattened into a single list for one adapter. initView registers on the event bus,
 * finds the views and sets up the grid with 6dp spacing. initData creates the presenter and
 * adapter, then loadData fetches online, replays the cached "264" response offline, or shows the
 * no-network screen. Each of showLoading, showView, showEmpty and onError leaves exactly one of
 * loading, content and default view visible.
 */
package app.bratelin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.adapter.MainTypeStyle5Adapter;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.view.DianzhongDefaultView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.presenter.MainTypeLoader2;
import app.presenter.MainTypePresenter2;
import app.startup.AppContext2;
import app.view.MainTypeListView;
import spacing.GridSpacingItemDecoration;
import ui.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
@SensorsDataFragmentTitle(title = "MainTypeContentFragmentStyle5")
public class MainTypeStyle5Fragment extends BaseFragment implements MainTypeListView {
    public MainTypeLoader2 presenter;
    public RecyclerView detailRecyclerView;
    public RelativeLayout contentLayout;
    public LinearLayout loadingLayout;
    public DianzhongDefaultView defaultView;
    public MainTypeStyle5Adapter adapter;

    public static DianzhongDefaultView getDefaultView(MainTypeStyle5Fragment fragment) {
        return fragment.defaultView;
    }

    /**
     * Reload hook for the anonymous retry listener; it forwards to loadData.
     */
    public static void reloadData(MainTypeStyle5Fragment fragment) {
        fragment.loadData();
    }

    /**
     * presenter must exist, so this works only after initData creates it. requestData(null) starts
     * an online load; offline, a non-empty cached response goes to loadData and anything else goes
     * to onError.
     */
    public final void loadData() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(AppContext2.getAppContext());
        if (isNetworkConnected) {
            presenter.requestData(null);
        } else {
            HttpCacheInfo httpCacheInfo = BookDao.findHttpCache(AppContext2.getAppContext(), "264");
            if (httpCacheInfo != null && !TextUtils.isEmpty(httpCacheInfo.response)) {
                //本地数据
                presenter.loadData(httpCacheInfo.response);
            } else {
                onError();
            }
        }
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_typecontent_style5, container, false);
    }

    @Override
    public void initData(View viewRoot) {
        // Presenter and adapter are both set before loadData, so bindMainType always finds an
        // adapter to fill.
        presenter = new MainTypePresenter2(this);

        adapter = new MainTypeStyle5Adapter(getContext());
        detailRecyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public void initView(View viewRoot) {
        // Registered here and unregistered in onDestroy; onEventMainThread receives messages only
        // while registered.
        EventBusUtils.register(this);
        detailRecyclerView = viewRoot.findViewById(R.id.recyclerViewDetail);
        contentLayout = viewRoot.findViewById(R.id.rl_content);
        defaultView = viewRoot.findViewById(R.id.defaultview_nonet);
        loadingLayout = viewRoot.findViewById(R.id.linearlayout_loading);

        // Gives gaps of 6dp in both directions between grid cells.
        int spaceH = DensityUtils.dip2px(mActivity, 6);
        int spaceV = DensityUtils.dip2px(mActivity, 6);
        detailRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spaceH, spaceV));
        // Four columns, laid out vertically and not reversed.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        detailRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void bindMainType(MainTypeBean result) {
        ArrayList<MainTypeBean.CategoryIndexBean> categoryNameList = result.getCategoryNameList();
        List<Object> list = new ArrayList<>();
        // Flatten each category header, its topics (unless ad-free) and its detail items into one list
        for (MainTypeBean.CategoryIndexBean bean : categoryNameList) {
            list.add(bean);
            // The ad-free check is repeated for each category. Example: category A with topics
            // [t1, t2] and items [i1, i2, i3] adds [A, t1, t2, i1, i2, i3] before category B does;
            // for an ad-free user it adds [A, i1, i2, i3].
            if (!UserSettings.init(getContext()).isAdFreeUser()) {
                ArrayList<MainTypeBean.CategoryTopicBean> categoryTopicList = result.getCategoryTopicList(bean);
                // A null topic list or item list adds nothing, but the header has already been
                // added.
                if (categoryTopicList != null) {
                    list.addAll(categoryTopicList);
                }
            }
            ArrayList<MainTypeBean.CategoryDetailItemBean> itemBeanList = result.getCategoryDetailByCategoryName(bean);
            if (itemBeanList != null) {
                list.addAll(itemBeanList);
            }
        }
        // The adapter receives the whole flattened list in one call.
        adapter.setItems(list);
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
        // getString needs the fragment to be attached, so an error that arrives after detachment
        // is dropped.
        if (!isAdded()) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        defaultView.setTextviewOper(getString(R.string.string_reference));
        defaultView.setOprateTypeState(0);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        String type = message.getType();
        int requestCode = message.getRequestCode();
        // Only this message type with request code 30125 reloads; every other message is ignored.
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
                reloadData(MainTypeStyle5Fragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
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
        // Content becomes the only visible state.
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public String getTagName() {
        return "MainTypeContentFragmentStyle5";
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
