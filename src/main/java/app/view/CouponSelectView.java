package app.view;

import coupon.CouponSelectState;

/**
 * Not a base.BaseView; its only callback gets a CouponSelectState.CouponInfo.
 */
public interface CouponSelectView {
    void selectCouponBean(CouponSelectState.CouponInfo couponInfo);
}
