/*
 * Holds one recharge record as three strings read from a flat JSON object; it carries no "pub"
 * status of its own.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class NewRechargeRecordBean implements Serializable {
    public String des;
    public String reTime;
    public String amount;

    /**
     * Keys: des, reTime, amount.
     */
    public NewRechargeRecordBean parseJSON(JSONObject json) {
        // Null input leaves all three fields null.
        if (json == null) {
            return this;
        }
        des = json.optString("des");
        reTime = json.optString("reTime");
        amount = json.optString("amount");
        return this;
    }
}
