/*
 * Lists a sub-category's books under their filters, driving TypeDetailPresenter through the
 * MainTypeDetailView callbacks. launch passes title, cid and parentId as extras; initData copies
 * them into filterBean, which every request reuses, and asks for the first page. The presenter
 * answers through bindTopViewData, bindBottomBookInfoData, showEmpty, noMore or onError, which
 * swap the loading view, the list and the no-network view. When the list is scrolled to its end,
 * onLoadMore asks for more with the same filterBean; without network it shows a message and ends
 * the load instead.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.bean.MainTypeDetailBean;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DianzhongDefaultView;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;

import java.util.ArrayList;

import app.helper.NetworkUtils;
import app.presenter.TypeDetailPresenter;
import app.view.MainTypeDetailView;

/**
 * A sub-category's books: sort, sub-category and status filters above the list, ten books a page,
 * more as the list is scrolled to its end (TypeDetailPresenter).
 */
public class MainTypeDetailActivity extends IssActivity implements MainTypeDetailView {

    public DianZhongCommonTitle titleView;
    public PullLoadMoreRecyclerViewLinearLayout pullLayout;
    public DianzhongDefaultView defaultView;
    public LinearLayout loadingView;
    public ImageView returnTopView;
    public TypeDetailPresenter presenter;
    public MainTypeDetailBean.FilterBean filterBean;

    /**
     * @param title    the sub-category's name
     * @param cid      the sub-category's id
     * @param parentId the id of the category it belongs to
     */
    public static void launch(Context context, String title, String cid, String parentId) {
        Intent intent = new Intent(context, MainTypeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cid", cid);
        intent.putExtra("parentId", parentId);
        // Without an Activity context the start needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_type_detail);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.commontitle);
        pullLayout = findViewById(R.id.pullLoadMoreRecyclerViewLinearLayout);
        defaultView = findViewById(R.id.defaultview_nonet);
        loadingView = findViewById(R.id.linearlayout_loading);
        returnTopView = findViewById(R.id.imageview_return_top);
        pullLayout.setLinearLayout();
        pullLayout.setAllReference(false);
        titleView.setRightIconVisibility(View.GONE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        filterBean = new MainTypeDetailBean.FilterBean();
        filterBean.title = intent.getStringExtra("title");
        filterBean.categoryId = intent.getStringExtra("cid");
        filterBean.parentId = intent.getStringExtra("parentId");
        // the first sort (most read) and every status ("0" = all) to begin with
        filterBean.sort = "1";
        filterBean.status = "0";
        titleView.setTitle(filterBean.title);
        presenter = new TypeDetailPresenter(this);
        // The presenter adds its header to the list before any page is asked for.
        presenter.addHeaderView(pullLayout);
        loadFirstPage();
    }

    public void loadFirstPage() {
        // Without network no request is made: onError shows the no-network view, whose button
        // calls loadFirstPage again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
            // loadFirstPage passes 17 and onLoadMore passes 18, each with the same filterBean, so
            // a filter changed in it applies to the next request of either kind.
            presenter.onItemExpose(17, filterBean);
        } else {
            onError();
        }
    }

    @Override
    public void setListener() {
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defaultView.setOperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        returnTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row and hides the button at once; it comes back only when the
                // presenter calls showReturnTop.
                pullLayout.scrollToPosition(0);
                hideReturnTop();
            }
        });
        pullLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerViewLinearLayout.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Without network the load-more state is ended through stopLoad, so a later scroll
                // to the end can ask again.
                if (NetworkUtils.isNetworkAvailable(MainTypeDetailActivity.this)) {
                    presenter.onItemExpose(18, filterBean);
                } else {
                    showMessage(R.string.net_work_notuse);
                    stopLoad();
                }
            }
        });
    }

    @Override
    public void bindTopViewData(MainTypeDetailBean detailBean, MainTypeDetailBean.HeadInfo headInfo) {
        // The header is bound with the current filterBean; headInfo is not read here.
        presenter.bindDetail(pullLayout, detailBean, filterBean, true);
    }

    @Override
    public void bindBottomBookInfoData(int curPage, ArrayList<MainTypeDetailBean.BookItem> bookItems) {
        // For a curPage other than 18, the value onLoadMore hands to the presenter, the list is
        // marked as having more, which turns loading back on after noMore switched it off; 18
        // leaves the flag as it stands.
        if (curPage != 18) {
            pullLayout.setHasMore(true);
        }
        presenter.bindBookList(curPage, pullLayout, bookItems);
    }

    @Override
    public void stopLoad() {
        presenter.stopLoad();
        pullLayout.setPullLoadMoreCompleted();
    }

    @Override
    public void noMore() {
        // Turns off loading more and tells the user; only a later bindBottomBookInfoData with a
        // curPage other than 18 turns it back on.
        pullLayout.setHasMore(false);
        showMessage(R.string.no_more_data);
    }

    @Override
    public void showEmpty() {
        // Hides the loading view and stops paging but leaves the list and its header as they are.
        loadingView.setVisibility(View.GONE);
        pullLayout.setHasMore(false);
    }

    @Override
    public void showView() {
        loadingView.setVisibility(View.GONE);
        defaultView.setVisibility(View.GONE);
        pullLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        // Replaces the list with the no-network view and its retry button, whose click runs
        // loadFirstPage.
        loadingView.setVisibility(View.GONE);
        pullLayout.setVisibility(View.GONE);
        defaultView.setImageviewMark(R.drawable.ic_default_nonet);
        defaultView.settextViewTitle(getString(R.string.string_nonetconnect));
        defaultView.setTextviewOper(getString(R.string.string_reference));
        defaultView.setOprateTypeState(View.VISIBLE);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReturnTop() {
        returnTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReturnTop() {
        returnTopView.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is set in initData; the check covers an activity destroyed before that ran.
        if (presenter != null) {
            presenter.showNoNetwork();
        }
    }

    @Override
    public String getTagName() {
        return "MainTypeDetailActivity";
    }
}
