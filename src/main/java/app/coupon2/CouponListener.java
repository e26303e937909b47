/*
 * Callbacks for receiving coupons, dismissal, and visibility toggles.
 */
package app.coupon2;

import com.tormedex.functions.coupon.bean.CouponsBean;

public interface CouponListener {
    void onCouponsReceived(CouponsBean couponsBean);

    void onDismiss();

    void onToggle(boolean isVisible);
}
