/*
 * One coupon from the coupon list: an id, a title, a price as text and a status number.
 * ShareCouponsActivity treats status 0 as not yet taken.
 */
package com.tormedex.functions.coupon.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CouponItem implements Serializable {
    public String id;
    public String title;
    public String price;
    public int status;

    /**
     * Keys: id, title, price, status.
     */
    public CouponItem parseJSON(JSONObject json) {
        // A null object leaves all fields at their defaults, so status reads as 0.
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        title = json.optString("title");
        price = json.optString("price");
        status = json.optInt("status");
        return this;
    }
}
