/*
 * Drives a category detail screen. It builds a filter top view that sits either in the list header
 * or in a separate view group, binds book lists to one shared adapter, and loads pages through
 * BookApi on an IO thread, handling results on the main thread. onItemClick and onItemExpose share
 * pageIndex and orderType, which the page type selects: 18 moves to the next page and every other
 * type restarts at page 1. bindDetail must run before createTopView or setTabIndex, because those
 * two use the topView and topViewContainer it creates. hideLoading and reportScreenClick log one
 * event per screen index of the layout stored by addHeaderView.
 */
package app.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.MainTypeDetailBean;
import com.tormedex.bean.PublicResBean;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.tormedex.view.type.MainTypeDetailTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.MainTypeDetailAdapter;
import app.api.BookApi;
import app.helper.RequestManager2;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import analytics.StatisticsManager;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;

public class TypeDetailPresenter implements MainTypeDetailPresenter {
    /**
     * Wraps topView while it sits in the list header; bindDetail creates it.
     */
    public LinearLayout topViewContainer;
    public MainTypeDetailTopView topView;
    public app.view.MainTypeDetailView view;
    public MainTypeDetailAdapter adapter;


    /**
     * Page number of the latest request, starting at 1. It is read and written under the
     * presenter's lock from IO threads.
     */
    public int pageIndex = 1;

    /**
     * Order value sent with the request, "0" or "1", chosen together with pageIndex according to
     * the page type.
     */
    public String orderType = "1";

    /**
     * Set only by addHeaderView. While it is null, exposure and click reporting do nothing.
     */
    public PullLoadMoreRecyclerViewLinearLayout pullLayout;
    /**
     * Screen indices already reported, so each index is logged at most once per presenter. These
     * lists are touched from ThreadHelper tasks.
     */
    public List<Integer> exposedScreens = new ArrayList<>();
    public List<Integer> clickedScreens = new ArrayList<>();
    public RequestManager2 httpRequest = new RequestManager2();

    public TypeDetailPresenter(app.view.MainTypeDetailView view) {
        this.view = view;
    }

    @Override
    public void hideLoading() {
        // Logs a "screen_exposure" event for the current screen index the first time that index is
        // seen. Later calls for the same index do nothing.
        ThreadHelper.submit(new Runnable() {
            @Override
            public void run() {
                if (pullLayout != null) {
                    int screenIndex = pullLayout.getScreenIndex();
                    if (!exposedScreens.contains(screenIndex)) {
                        exposedScreens.add(screenIndex);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("screenIndex", screenIndex + "");
                        map.put("name", view.getActivity().getClass().getSimpleName());
                        StatisticsManager.getInstance().logEvent("screen_exposure", map, "");
                    }
                }
            }
        });
    }

    @Override
    public String getCategoryName() {
        // Returns null until bindDetail has created a top view.
        if (topView != null) {
            return topView.getCurrentGHInfo();
        }
        return null;
    }

    @Override
    public void addHeaderView(PullLoadMoreRecyclerViewLinearLayout pullLayout) {
        // Only stores the layout for screen-index lookups; no header is added here.
        this.pullLayout = pullLayout;
    }

    @Override
    public void bindBookList(int type, PullLoadMoreRecyclerViewLinearLayout recyclerView, ArrayList<MainTypeDetailBean.BookItem> bookListBeans) {
        // The adapter is created once and then reused. It is attached only when the list has none,
        // so rebinding keeps the existing adapter and its click listener.
        if (recyclerView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new MainTypeDetailAdapter(view.getActivity());
                adapter.setClickListener(new MainTypeDetailAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        reportScreenClick();
                    }
                });
            }
            recyclerView.setAdapter(adapter);
        }
        // Page type 18 skips the exposure log, and the same test is passed to setData as its flag.
        if (type != 18) {
            hideLoading();
        }
        adapter.setData(bookListBeans, type == 18);
    }


    @Override
    public void bindDetail(final PullLoadMoreRecyclerViewLinearLayout pl_maintypedetail_layout, final MainTypeDetailBean detailBean, final MainTypeDetailBean.FilterBean filterBean, boolean isFull) {
        // topView is replaced before the null check, so even the error path drops the previous top
        // view, and getCategoryName and getSubTitle then read the new one.
        topView = new MainTypeDetailTopView(view.getContext(), isFull);
        if (detailBean == null || filterBean == null) {
            view.onError();
            return;
        }
        topView.setFilterBean(filterBean);
        topView.setTypeDetailPresenter(this);
        topView.setSortMarks(detailBean.sortMarkList);
        topView.setCategoryMarks(detailBean.categoryMarkList);
        if (filterBean.isStatusGone()) {
            topView.setStatueGone();
        } else {
            topView.setStatusMarks(detailBean.statusMarkList);
        }

        //顶部视图放在单独的布局容器里
        topViewContainer = new LinearLayout(view.getContext());
        // The height starts as WRAP_CONTENT; createTopView later pins it to the measured height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        topViewContainer.setLayoutParams(params);
        topViewContainer.addView(topView);

        // An adapter made earlier by bindBookList is kept. The filterBean and isFull passed here
        // reach the adapter only if none existed yet.
        if (pl_maintypedetail_layout.getAdapter() == null) {
            if (adapter == null) {
                adapter = new MainTypeDetailAdapter(view.getActivity(), filterBean, isFull);
                adapter.setClickListener(new MainTypeDetailAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        reportScreenClick();
                    }
                });
            }
            pl_maintypedetail_layout.setAdapter(adapter);
        }
        // Clearing the headers first stops a repeated bindDetail from stacking a second header.
        pl_maintypedetail_layout.removeHeaderViews();
        // topView gets view type 1 while it is in the list header, and type 2 when createTopView
        // moves it.
        topView.setViewType(1);
        pl_maintypedetail_layout.addHeaderView(topViewContainer);
    }

    @Override
    public String getSubTitle() {
        if (topView != null) {
            return topView.getSubTitleStr();
        }
        // Fallback of three comma-separated values, used before any top view exists.
        return "热门,全部,全部";
    }

    @Override
    public MainTypeDetailTopView createTopView(PullLoadMoreRecyclerViewLinearLayout pl_maintypedetail_layout, ViewGroup typedetail_viewgroup, View headerView) {
        // Requires bindDetail to have run. The top view is detached from its container first,
        // because an Android view that has a parent cannot be added to another ViewGroup. The
        // emptied container is then pinned to the top view's last measured height so it does not
        // collapse under WRAP_CONTENT. Finally headerView is swapped out for topView in
        // typedetail_viewgroup.
        topViewContainer.removeAllViews();
        adjustTopViewHeight();
        typedetail_viewgroup.removeView(headerView);
        topView.setViewType(2);
        typedetail_viewgroup.addView(topView);
        return topView;
    }


    @Override
    public void setTabIndex(PullLoadMoreRecyclerViewLinearLayout pl_maintypedetail_layout, int currentTabIndex) {
        try {
            // If topView is already in the container, nothing changes. Otherwise it is re-added
            // with currentTabIndex as its view type. Any Throwable from these view calls is logged
            // and swallowed.
            int index = topViewContainer.indexOfChild(topView);
            if (index >= 0) {
                return;
            }
            topView.setViewType(currentTabIndex);
            topViewContainer.addView(topView);
        } catch (Throwable e) {
            ALog.G(e);
        }
    }

    @Override
    public void showNoNetwork() {
        // Only clears the request manager; no view state changes here.
        if (httpRequest != null) {
            httpRequest.clear();
        }
    }

    /**
     * Requests getMainTypeDetail with the category, sort, the chosen order and page, and a page
     * size of "10".
     */
    @Override
    public void onItemClick(final int pageType, final MainTypeDetailBean.FilterBean filterBean) {
        Observable observable = Observable.create(new ObservableOnSubscribe<MainTypeDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<MainTypeDetailBean> emitter) {
                int page = 0;
                try {
                    String order;
                    // Page and order are chosen under the presenter lock and copied to locals, so
                    // this request sends one consistent pair even if another request changes the
                    // fields before the network call. Example with pageIndex 3: type 18 sends page
                    // 4 with "0", type 19 sends page 1 with "0", and type 20 or any other type
                    // sends page 1 with "1".
                    synchronized (TypeDetailPresenter.this) {
                        if (pageType == 18) {
                            pageIndex++;
                            orderType = "0";
                        } else if (pageType == 19) {
                            pageIndex = 1;
                            orderType = "0";
                        } else if (pageType == 20) {
                            pageIndex = 1;
                            orderType = "1";
                        } else {
                            pageIndex = 1;
                            orderType = "1";
                        }
                        page = pageIndex;
                        order = orderType;
                    }
                    emitter.onNext(BookApi.getInstanceFor(view.getContext())
                            .getMainTypeDetail(filterBean.categoryId, filterBean.sort, order, page, "10"));
                    emitter.onComplete();
                } catch (Exception e) {
                    // On a failed next-page request the page is rolled back only if no other
                    // request has moved pageIndex since. For example, a failed page 4 returns it
                    // to 3, so the next load-more asks for 4 again, but a reset to 1 made in
                    // between is left alone.
                    if (pageType == 18) {
                        synchronized (TypeDetailPresenter.this) {
                            if (pageIndex == page) {
                                pageIndex--;
                            }
                        }
                    }
                    ALog.I(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver callbackObserver = new DisposableObserver<MainTypeDetailBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                view.dissMissDialog();
                view.stopLoad();
            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                // Only page type 17 switches the view to its error state. Other types keep their
                // current content and just show the message.
                if (17 == pageType) {
                    view.onError();
                }
                view.showMessage(R.string.net_work_notcool);
                view.stopLoad();
            }

            @Override
            public void onNext(MainTypeDetailBean bean) {
                if (bean != null && bean.publicBean != null && TextUtils.equals(bean.publicBean.getStatus(), "0")) {
                    // For type 18, an empty or invalid list means no more pages and nothing is
                    // bound. Otherwise the page goes to the view and the return-to-top control is
                    // shown.
                    if (pageType == 18) {
                        if (!bean.checkBookInfoList() || bean.bookInfoList.size() == 0) {
                            view.noMore();
                        } else {
                            view.bindBottomBookInfoData(pageType, bean.bookInfoList);
                            view.showReturnTop();
                        }
                    } else {
                        if (!bean.checkBookInfoList() || bean.bookInfoList.size() == 0) {//  当没有书籍的时候  仍然要绑定 展示一些已有的头部数据
                            if (bean.checkTopViewData()) {
                                view.bindTopViewData(bean, filterBean);
                            }
                            view.showEmpty();
                        } else {
                            view.bindTopViewData(bean, filterBean);
                        }
                        // For types other than 18, the book list is handed to the view even when
                        // it is empty, after the empty state has been shown.
                        view.bindBottomBookInfoData(pageType, bean.bookInfoList);
                    }
                    view.showView();
                } else {
                    if (17 == pageType) {
                        view.onError();
                    }
                    ToastUtils.show(R.string.net_work_notcool);
                }
                // stopLoad runs here and again in onComplete after a successful emission.
                view.stopLoad();
            }
        };
        observable.subscribe(callbackObserver);
        // onItemClick and onItemExpose both register under the same key, "requestTypeData".
        httpRequest.add("requestTypeData", callbackObserver);
    }

    /**
     * Uses the same paging and result handling as onItemClick, but requests getMainTypeDetailFull
     * with parentId, categoryId, sort, status, order, the page as a string and a page size of
     * "10". Because it shares pageIndex and orderType, a next-page request from either method
     * continues from the page the other one last set.
     */
    @Override
    public void onItemExpose(final int pageType, final MainTypeDetailBean.FilterBean filterBean) {
        Observable observable = Observable.create(new ObservableOnSubscribe<MainTypeDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<MainTypeDetailBean> emitter) {
                int page = 0;
                try {
                    String order;
                    synchronized (TypeDetailPresenter.this) {
                        if (pageType == 18) {
                            pageIndex++;
                            orderType = "0";
                        } else if (pageType == 19) {
                            pageIndex = 1;
                            orderType = "0";
                        } else if (pageType == 20) {
                            pageIndex = 1;
                            orderType = "1";
                        } else {
                            pageIndex = 1;
                            orderType = "1";
                        }
                        page = pageIndex;
                        order = orderType;
                    }
                    emitter.onNext(BookApi.getInstanceFor(view.getContext())
                            .getMainTypeDetailFull(filterBean.parentId, filterBean.categoryId, filterBean.sort, filterBean.status, order, page + "", "10"));
                    emitter.onComplete();
                } catch (Exception e) {
                    // Uses the same compare-before-decrement rollback as onItemClick.
                    if (pageType == 18) {
                        synchronized (TypeDetailPresenter.this) {
                            if (pageIndex == page) {
                                pageIndex--;
                            }
                        }
                    }
                    ALog.I(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver callbackObserver = new DisposableObserver<MainTypeDetailBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                view.dissMissDialog();
                view.stopLoad();
            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                if (17 == pageType) {
                    view.onError();
                }
                view.showMessage(R.string.net_work_notcool);
                view.stopLoad();
            }

            @Override
            public void onNext(MainTypeDetailBean bean) {
                if (bean != null && bean.publicBean != null && TextUtils.equals(bean.publicBean.getStatus(), "0")) {
                    if (pageType == 18) {
                        if (!bean.checkBookInfoList() || bean.bookInfoList.size() == 0) {
                            view.noMore();
                        } else {
                            view.bindBottomBookInfoData(pageType, bean.bookInfoList);
                            view.showReturnTop();
                        }
                    } else {
                        if (!bean.checkBookInfoList() || bean.bookInfoList.size() == 0) {//  当没有书籍的时候  仍然要绑定 展示一些已有的头部数据
                            if (bean.checkTopViewData()) {
                                view.bindTopViewData(bean, filterBean);
                            }
                            view.showEmpty();
                        } else {
                            view.bindTopViewData(bean, filterBean);
                        }
                        view.bindBottomBookInfoData(pageType, bean.bookInfoList);
                    }
                    view.showView();
                } else {
                    if (17 == pageType) {
                        view.onError();
                    }
                    ToastUtils.show(R.string.net_work_notcool);
                }
                view.stopLoad();
            }

        };
        observable.subscribe(callbackObserver);
        httpRequest.add("requestTypeData", callbackObserver);
    }

    @Override
    public void stopLoad() {
        // Does nothing until an adapter exists. Otherwise it clears the loading flag and redraws
        // the whole list.
        if (adapter != null) {
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
        }
    }


    public void resetAdapter() {
        // Does nothing before an adapter exists. pageIndex is not touched here; the next request
        // decides the page.
        if (adapter != null) {
            adapter.setLoading(true);
            view.hideReturnTop();
            adapter.setData(null, false);
        }
    }

    public void reportScreenClick() {
        // Works like hideLoading but uses clickedScreens and the "screen_click" event, so clicks
        // are logged once per screen index, separately from exposures.
        ThreadHelper.submit(new Runnable() {
            @Override
            public void run() {
                if (pullLayout != null) {
                    int screenIndex = pullLayout.getScreenIndex();
                    if (!clickedScreens.contains(screenIndex)) {
                        clickedScreens.add(screenIndex);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("screenIndex", screenIndex + "");
                        map.put("name", view.getActivity().getClass().getSimpleName());
                        StatisticsManager.getInstance().logEvent("screen_click", map, "");
                    }
                }
            }
        });
    }


    /**
     * 容器高度固定为TopView的测量高度
     */
    public final void adjustTopViewHeight() {
        // Replaces the container's params outright. If topView has not been measured yet, its
        // measured height is 0.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, topView.getMeasuredHeight());
        topViewContainer.setLayoutParams(params);
    }


}
