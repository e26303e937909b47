/*
 * Builds the category tab for style 1. initData creates the presenter and calls loadData, and the
 * presenter answers through the ClassifyListView callbacks. showLoading, showView, showEmpty and
 * onError each show one of the loading, content and default views and hide the other two.
 * showClassify fills a ViewPager with one ClassifyChannelFragment per category, and the retry
 * button on the default view calls loadData again.
 */
package ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dianzhong.bmsy01.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tormedex.bean.classify.ClassifyBean;
import com.tormedex.bean.classify.ClassifyLevelTwo;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.view.DianzhongDefaultView;

import java.util.List;

import app.bratelin.ClassifyChannelFragment;
import app.helper.BookDao;
import app.helper.NetworkUtils;
import app.presenter.ClassifyPresenter2;
import app.startup.AppContext2;
import app.view.ClassifyListView;

/**
 * The category tab's content in style 1: the classify list (ClassifyPresenter2; offline the "264"
 * cache), one tab for each category, each a ClassifyChannelFragment with the list's filters and
 * that category's books.
 */
public class TypeStyle1Fragment extends BaseFragment implements ClassifyListView {
    /**
     * Set in initData. The views below are set in initView, which BaseFragment runs first, so they
     * exist before the presenter can answer.
     */
    public ClassifyPresenter2 presenter;
    public LinearLayout contentLayout;
    public LinearLayout loadingLayout;
    public DianzhongDefaultView defaultView;
    public SmartTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Online the list is asked for; offline the "264" cache is shown, without one the retry view.
     */
    public final void loadData() {
        boolean online = NetworkUtils.isNetworkConnected(AppContext2.getAppContext());
        // The cache is looked up only offline, so online it stays null.
        HttpCacheInfo cache = online ? null : BookDao.findHttpCache(AppContext2.getAppContext(), "264");
        // && binds before ||, so this reads as online, or offline with a non-empty cached
        // response. Offline with a cached response of "" goes to onError.
        if (online || cache != null && !TextUtils.isEmpty(cache.response)) {
            // Online this passes null; offline it passes the cached response text.
            presenter.loadClassifyInfo(cache == null ? null : cache.response);
        } else {
            onError();
        }
    }

    @Override
    public String getTagName() {
        // Also serves as the page id, through BaseFragment.getPI.
        return "TypeStyle1Fragment";
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_type_style1, container, false);
    }

    @Override
    public void initView(View view) {
        contentLayout = view.findViewById(R.id.relative_content);
        loadingLayout = view.findViewById(R.id.linearlayout_loading);
        defaultView = view.findViewById(R.id.defaultview_nonet);
        tabLayout = view.findViewById(R.id.viewpagertab);
        viewPager = view.findViewById(R.id.viewpager);
    }

    @Override
    public void initData(View view) {
        presenter = new ClassifyPresenter2(this);
        loadData();
    }

    @Override
    public void setListener(View view) {
        // A retry hides the default view and runs the same online or offline choice again.
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultView.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    @Override
    public void showClassify(ClassifyBean classify) {
        // Called with the parsed classify data; each category in the list becomes one tab, titled
        // with its title.
        FragmentPagerItems tabs = FragmentPagerItems.with(getContext()).create();
        List<ClassifyLevelTwo> categories = classify.getCategory_list();
        for (int i = 0; i < categories.size(); i++) {
            Bundle data = new Bundle();
            // The position is passed as a string, for example "0" for the first tab.
            data.putString("categoryPos", String.valueOf(i));
            data.putString("categoryId", categories.get(i).id);
            data.putString("categoryName", categories.get(i).title);
            // Every tab gets the same filter and book lists; only the position, id and name differ
            // between tabs.
            data.putSerializable("categoryList", classify.category_list);
            data.putSerializable("rankList", classify.rank_list);
            data.putSerializable("statusList", classify.status_list);
            data.putSerializable("bookList", classify.book_list);
            tabs.add(FragmentPagerItem.of(categories.get(i).title, ClassifyChannelFragment.class, data));
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), tabs));
        // Bound after the adapter is set, so the tab strip can read the page titles.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_empty);
        defaultView.settextViewTitle(getString(R.string.string_store_empty));
        // Unlike onError, the empty view gets no operation text.
        defaultView.setOprateTypeState(8);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        // This button's click is the retry set up in setListener.
        defaultView.setTextviewOper(getString(R.string.string_reference));
        defaultView.setOprateTypeState(0);
        defaultView.setVisibility(View.VISIBLE);
    }
}
