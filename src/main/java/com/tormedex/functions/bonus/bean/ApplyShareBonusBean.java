/*
 * Holds the reply to a share-bonus application: an outcome code and the message to show.
 */
package com.tormedex.functions.bonus.bean;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class ApplyShareBonusBean extends PublicBean<ApplyShareBonusBean> {
    public int result;
    public String msg;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": result, msg.
     */
    public ApplyShareBonusBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // When priOf gives no "pri" object, result stays 0 and msg stays null.
        if (pri == null) {
            return this;
        }
        result = pri.optInt("result");
        msg = pri.optString("msg");
        return this;
    }
}
