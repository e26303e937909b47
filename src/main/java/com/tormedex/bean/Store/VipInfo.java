/*
 * Holds two VIP flags stored as integers and an icon URL; a missing flag parses to 0 and a missing
 * icon to an empty string.
 */
package com.tormedex.bean.Store;

import java.io.Serializable;

import org.json.JSONObject;

public class VipInfo implements Serializable {
    public int isVip;
    public int isSuperVip;
    public String vipIcon;

    /**
     * Keys: isVip, isSuperVip, vipIcon.
     */
    public VipInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        isVip = json.optInt("isVip");
        isSuperVip = json.optInt("isSuperVip");
        vipIcon = json.optString("vipIcon");
        return this;
    }
}
