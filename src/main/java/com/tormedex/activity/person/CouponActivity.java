/*
 * Lists coupons of one type in pages through CouponListPresenter. initData calls
 * updatePageIndex(false), shows the wait dialog and loads; loadNextPage calls
 * updatePageIndex(true) before loading more. The presenter answers through setCouponList and
 * dismissLoading, and its requests are cancelled in onDestroy.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;

import com.iss.app.IssActivity;
import com.tormedex.activity.RecordListActivity;

import java.util.List;
import java.util.Map;

import com.tormedex.bean.recharge.CouponBean;

import app.presenter.CouponListPresenter;
import app.view.CouponView;

/**
 * 优惠券：某一类优惠券，分页加载。
 */
public class CouponActivity extends RecordListActivity<CouponBean> implements CouponView {
    public static final String TAG = "CouponActivity";

    public CouponListPresenter presenter;

    public static void launch(Activity activity) {
        launch(activity, "1");
    }

    /**
     * couponType: which kind of coupon the page lists ("1" when not given).
     */
    public static void launch(Activity activity, String couponType) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("couponType", couponType);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("我的优惠券");
        String couponType = getIntent().getStringExtra("couponType");
        // A missing extra falls back to "1", the same type the one-argument launch passes.
        presenter = new CouponListPresenter(this, couponType == null ? "1" : couponType);
        presenter.updatePageIndex(false);
        showDialog();
        presenter.loadCoupons(false);
    }

    @Override
    public void loadNextPage() {
        presenter.updatePageIndex(true);
        presenter.loadCoupons(true);
    }

    @Override
    public void putRow(Map<String, String> row, CouponBean bean) {
        row.put("title", bean.title);
        // Example: limitPrice 50, price 5 and expireTime T give 满50减5  有效期至T.
        row.put("detail", "满" + bean.limitPrice + "减" + bean.price + "  有效期至" + bean.expireTime);
    }

    @Override
    public void setCouponList(List<CouponBean> list, boolean isLoadMore) {
        // isLoadMore is inverted into the clear flag: the first load (false) passes true to
        // showRows, and a next page (true) passes false.
        showRows(list, !isLoadMore);
    }

    @Override
    public void dismissLoading() {
        dissMissDialog();
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
