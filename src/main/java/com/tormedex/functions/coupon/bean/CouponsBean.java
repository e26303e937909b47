/*
 * Holds the coupon-list reply and turns each element of the "list" array into a CouponItem through
 * JsonList.parse.
 */
package com.tormedex.functions.coupon.bean;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponsBean extends PublicBean<CouponsBean> {
    public ArrayList<CouponItem> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public CouponsBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without "pri", list stays null. ShareCouponsActivity checks for null before walking it.
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new CouponItem().parseJSON(item));
        return this;
    }
}
