/*
 * Declares the coupon list screen. A caller passes pages of coupons with a clear flag, ends
 * paging, and switches to a no-network or empty page.
 */
package app.view;

import com.tormedex.bean.recharge.CouponBean;

import java.util.List;

import app.base.BaseView;

/**
 * 充值
 *
 */
public interface CouponView extends BaseView {

    /**
     * 设置优惠券列表
     */
    void setCouponList(List<CouponBean> couponBeans, boolean isClear);

    /**
     * 加载更多完成
     */
    void stopLoadMore();

    /**
     * 展示无网
     */
    void showNoNetView();

    /**
     * 应处理无记录展示
     */
    void showEmptyView();


    /**
     * Takes one flag that tells the screen whether more pages remain.
     */
    void setHasMore(boolean isClear);

    /**
     * 停止
     */
    void dismissLoading();
}
