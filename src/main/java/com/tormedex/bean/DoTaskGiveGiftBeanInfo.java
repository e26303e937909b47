/*
 * Reads a tips message and an amount from the reply's "pri" object; the amount is kept as a
 * string.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class DoTaskGiveGiftBeanInfo extends PublicBean<DoTaskGiveGiftBeanInfo> {
    public String tips;
    public String amount;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": tips, amount.
     */
    public DoTaskGiveGiftBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without "pri", both fields stay null.
        if (pri == null) {
            return this;
        }
        tips = pri.optString("tips");
        amount = pri.optString("amount");
        return this;
    }
}
