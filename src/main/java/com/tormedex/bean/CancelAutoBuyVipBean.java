/*
 * Reads the answer to cancelling auto-renewal: pri.msg and pri.result, with the pub status read
 * through PublicBean.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class CancelAutoBuyVipBean extends PublicBean<CancelAutoBuyVipBean> {
    public String msg;
    public int result;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": msg, result.
     */
    public CancelAutoBuyVipBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        msg = pri.optString("msg");
        result = pri.optInt("result");
        return this;
    }
    public boolean isCancelSuccess() {
        // isSuccess() must hold and result must be 1. A result of 0, as from a missing key, counts
        // as failure.
        return isSuccess() && result == 1;
    }
}
