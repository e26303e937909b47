/*
 * Shows one category's detail items in a vertical grid as a single ViewPager page. The item list
 * and its id, title and position come from the fragment arguments. initView sets the column count
 * and a fresh adapter, and initData reads the arguments. loadCategories binds the adapter at most
 * once per view, either when the page becomes visible or when the arguments arrive while the page
 * is already visible.
 */
package app.bratelin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.adapter.MainTypeStyle4Adapter;
import com.tormedex.bean.MainTypeBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import app.helper.VersionChecker;
import decoration.ItemSpacingDecoration;
import ui.main.BaseFragment;

import java.util.ArrayList;

/**
 * 主页分类频道展页面
 */
@SensorsDataFragmentTitle(title = "MainTypeContentFragmentStyle4")
public class MainTypeStyle4Fragment extends BaseFragment {
    public String categoryId = "";
    public String categoryTitle = "";
    public String categoryPos = "";
    public MainTypeStyle4Adapter adapter;
    public ArrayList<MainTypeBean.CategoryDetailItemBean> categories;
    /**
     * loaded limits binding to once per created view. visible keeps the latest hint so initData can
     * bind if the page became visible before its arguments were read.
     */
    public boolean loaded;
    public boolean visible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View viewRoot) {
        RecyclerView listRecyclerView = viewRoot.findViewById(R.id.recyclerViewList);
        int itemCount;
        // Two columns with spacing for styles 11 and 18, one column with spacing for style 19, and
        // otherwise three columns with no spacing decoration.
        if (VersionChecker.isStyle11() || VersionChecker.isStyle18()) {
            itemCount = 2;
            listRecyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), 2));
        } else if (VersionChecker.isStyle19()) {
            itemCount = 1;
            listRecyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), 1));
        } else {
            itemCount = 3;
        }
        // A vertical GridLayoutManager with itemCount spans.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), itemCount);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MainTypeStyle4Adapter(getContext());
        // Reset together with the new adapter, so a recreated view binds its data again.
        loaded = false;
        listRecyclerView.setAdapter(adapter);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ALog.d("setUserVisibleHint::" + isVisibleToUser);
        // Stored even when false, so initData sees the current hint. A true hint that arrives
        // before initData finds categories null and binds nothing yet.
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            loadCategories();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_typecontent_style4, container, false);
    }

    @Override
    public void initData(View viewRoot) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Unchecked cast of the list stored under "categoryName". A missing key yields null,
            // and loadCategories then binds nothing.
            categories = (ArrayList<MainTypeBean.CategoryDetailItemBean>) arguments.getSerializable("categoryName");
            categoryId = (String) arguments.get("categoryId");
            categoryTitle = (String) arguments.get("categoryTitle");
            categoryPos = (String) arguments.get("categoryPos");
            if (visible) {
                loadCategories();
            }
        }
    }

    /**
     * Fills the adapter once, the first time the page is visible and has data.
     */
    public final void loadCategories() {
        // A null or empty list leaves loaded false, so a later call can still bind.
        if (!loaded && categories != null && categories.size() > 0) {
            adapter.bindData(categories, categoryId, categoryTitle, categoryPos);
            loaded = true;
        }
    }

    @Override
    public void setListener(View viewRoot) {

    }

    @Override
    public String getTagName() {
        return "MainTypeContentFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean needUmengPv() {
        return false;
    }
}
