/*
 * Holds one recharge award, an int id and a description string, read from a flat JSON object; a
 * missing id reads as 0.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeAwardInfo implements Serializable {
    public int id;
    public String giveDesc;

    /**
     * Keys: id, giveDesc.
     */
    public RechargeAwardInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optInt("id");
        giveDesc = json.optString("giveDesc");
        return this;
    }
}
