/*
 * Holds show_coupon_tip from call 1009 of the 9000 batch; the value is 0 when the key is missing
 * or not numeric.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeCouponConfig implements Serializable {
    public int show_coupon_tip;

    /**
     * Keys: show_coupon_tip.
     */
    public RechargeCouponConfig parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        show_coupon_tip = json.optInt("show_coupon_tip");
        return this;
    }
}
