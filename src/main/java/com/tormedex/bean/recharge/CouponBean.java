package com.tormedex.bean.recharge;

import java.io.Serializable;

import org.json.JSONObject;

public class CouponBean implements Serializable {
    public String id;
    public int type;
    public double price;
    public double limitPrice;
    public String title;
    public String expireTime;

    /**
     * Keys: id, type, price, limitPrice, title, expireTime.
     */
    public CouponBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        type = json.optInt("type");
        // optDouble with default 0 gives 0 for a missing or non-numeric value, while a numeric
        // string such as "5.5" becomes 5.5.
        price = json.optDouble("price", 0);
        limitPrice = json.optDouble("limitPrice", 0);
        title = json.optString("title");
        expireTime = json.optString("expireTime");
        return this;
    }
}
