package com.tormedex.bean;

import org.json.JSONObject;

public class VipOpenBeanInfo extends PublicBean<VipOpenBeanInfo> {
    public String orderId;
    public String url;
    public String msg;
    public int result;
    public String vipExpiredTime;
    public int sdkQy;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": orderId, url, msg, result, vipExpiredTime, sdkQy.
     */
    public VipOpenBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // A missing payload leaves the strings null and the ints 0.
        if (pri == null) {
            return this;
        }
        orderId = pri.optString("orderId");
        url = pri.optString("url");
        msg = pri.optString("msg");
        result = pri.optInt("result");
        vipExpiredTime = pri.optString("vipExpiredTime");
        sdkQy = pri.optInt("sdkQy");
        return this;
    }
    /**
     * True only for sdkQy 1; a missing key reads as 0 and gives false.
     */
    public boolean isSdkQy() {
        return sdkQy == 1;
    }
}
