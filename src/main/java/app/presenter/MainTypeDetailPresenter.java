/*
 * Declares the calls the category detail screen makes on its presenter. Every method that builds
 * or changes the list (addHeaderView, bindBookList, bindDetail, createTopView and setTabIndex)
 * takes the screen's PullLoadMoreRecyclerViewLinearLayout as an argument.
 */
package app.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.tormedex.bean.MainTypeDetailBean;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.tormedex.view.type.MainTypeDetailTopView;

import java.util.ArrayList;

/**
 * What the category detail screen asks of its presenter: the filter header, the filtered book
 * list with paging and the clicks on filters.
 */
public interface MainTypeDetailPresenter {

    void hideLoading();

    String getCategoryName();

    void addHeaderView(PullLoadMoreRecyclerViewLinearLayout pullLayout);

    void bindBookList(int type, PullLoadMoreRecyclerViewLinearLayout recyclerView, ArrayList<MainTypeDetailBean.BookItem> bookListBeans);

    /**
     * Receives the whole detail answer and the chosen filter together, with isFull passed by the
     * caller.
     */
    void bindDetail(PullLoadMoreRecyclerViewLinearLayout pullLayout, MainTypeDetailBean detailBean, MainTypeDetailBean.FilterBean filterBean, boolean isFull);

    String getSubTitle();

    MainTypeDetailTopView createTopView(PullLoadMoreRecyclerViewLinearLayout pullLayout, ViewGroup viewGroup, View headerView);

    void setTabIndex(PullLoadMoreRecyclerViewLinearLayout pullLayout, int currentTabIndex);

    void showNoNetwork();

    /**
     * A click and an exposure receive the same pair, the page type and the filter, so the two can
     * be reported alike.
     */
    void onItemClick(int pageType, MainTypeDetailBean.FilterBean filterBean);

    void onItemExpose(int pageType, MainTypeDetailBean.FilterBean filterBean);

    void stopLoad();
}
