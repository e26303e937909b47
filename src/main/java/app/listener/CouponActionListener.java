package app.listener;

import com.tormedex.functions.coupon.bean.CouponItem;
import com.tormedex.functions.coupon.bean.GetCouponBean;

/**
 * Told when the user acts on a coupon cell.
 */
public interface CouponActionListener {

    void onCouponAction(GetCouponBean couponBean, CouponItem couponItem);
}
