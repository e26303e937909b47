/*
 * Holds a bonus-claim reply: an outcome code, a message, and an amount kept as the server's text
 * rather than as a number.
 */
package com.tormedex.functions.bonus.bean;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class GetBonusBean extends PublicBean<GetBonusBean> {
    public int result;
    public String msg;
    public String amount;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": result, msg, amount.
     */
    public GetBonusBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without a "pri" object the fields keep their defaults: result is 0, and msg and amount
        // are null.
        if (pri == null) {
            return this;
        }
        result = pri.optInt("result");
        msg = pri.optString("msg");
        amount = pri.optString("amount");
        return this;
    }
}
