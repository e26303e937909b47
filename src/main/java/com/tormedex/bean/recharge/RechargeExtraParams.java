/*
 * Carries six id values read as text from a flat JSON object. Null input leaves every field as it
 * was; each missing key becomes an empty string, so an absent id shows as empty rather than null.
 */
package com.tormedex.bean.recharge;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeExtraParams implements Serializable {
    public String couponId;
    public String actId;
    public String ccId;
    public String setId;
    public String groupId;
    public String pushId;

    /**
     * Keys: couponId, actId, ccId, setId, groupId, pushId.
     */
    public RechargeExtraParams parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        couponId = json.optString("couponId");
        actId = json.optString("actId");
        ccId = json.optString("ccId");
        setId = json.optString("setId");
        groupId = json.optString("groupId");
        pushId = json.optString("pushId");
        return this;
    }
}
