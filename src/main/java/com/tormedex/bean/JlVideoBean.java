/*
 * Reads a status code, a remaining count, a price unit and a tips text from "pri". lqSuccess turns
 * the status code into a yes-or-no answer.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class JlVideoBean extends PublicBean<JlVideoBean> {
    public int lqStatus;
    public int remainSum;
    public String priceUnit;
    public String tips;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": lqStatus, remainSum, priceUnit, tips.
     */
    public JlVideoBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        lqStatus = pri.optInt("lqStatus");
        remainSum = pri.optInt("remainSum");
        priceUnit = pri.optString("priceUnit");
        tips = pri.optString("tips");
        return this;
    }
    /**
     * True only for lqStatus 1. A missing key reads as 0 and so counts as not successful.
     */
    public boolean lqSuccess() {
        return lqStatus == 1;
    }
}
