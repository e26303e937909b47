package app.view;

import app.coupon.CouponSelectState;

/**
 * Not a app.base.BaseView; its only callback gets a CouponSelectState.CouponInfo.
 */
public interface CouponSelectView {
    void selectCouponBean(CouponSelectState.CouponInfo couponInfo);
}
