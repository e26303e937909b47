/*
 * Holds one voucher entry read from a flat JSON object, with all four values kept as text. Null
 * input leaves the fields unchanged, and a missing key gives an empty string, not null.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VouchersListBean implements Serializable {
    public String title;
    public String amount;
    public String time;
    public String expireTime;

    /**
     * Keys: title, amount, time, expireTime.
     */
    public VouchersListBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        amount = json.optString("amount");
        time = json.optString("time");
        expireTime = json.optString("expireTime");
        return this;
    }
}
