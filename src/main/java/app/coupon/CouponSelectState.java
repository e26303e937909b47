package app.coupon;

/**
 * Selection state of the coupon list on the recharge page.
 */
public class CouponSelectState {

    /**
     * One row of the list and whether it is the chosen one.
     */
    public static class CouponInfo {
        public boolean isSelected;
    }
}
