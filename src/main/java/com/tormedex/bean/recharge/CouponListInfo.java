package com.tormedex.bean.recharge;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponListInfo extends PublicBean<CouponListInfo> {
    public ArrayList<CouponBean> couponBeanList;
    public int hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, hasMore.
     */
    public CouponListInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        couponBeanList = JsonList.parse(pri.optJSONArray("list"), item -> new CouponBean().parseJSON(item));
        // A missing key gives 0; no method here interprets hasMore.
        hasMore = pri.optInt("hasMore");
        return this;
    }
    public ArrayList<CouponBean> getCouponBeanList() {
        return couponBeanList;
    }

    public int getHasMore() {
        return hasMore;
    }

    /**
     * False both when parsing was skipped and the list is null and when the list is empty.
     */
    public boolean hasData() {
        return couponBeanList != null && couponBeanList.size() > 0;
    }
}
