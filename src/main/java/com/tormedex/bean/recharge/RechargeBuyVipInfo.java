/*
 * Holds a title and url from a flat JSON object; null input leaves both unchanged, and a missing
 * key gives an empty string.
 */
package com.tormedex.bean.recharge;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeBuyVipInfo implements Serializable {
    public String title;
    public String url;

    /**
     * Keys: title, url.
     */
    public RechargeBuyVipInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        url = json.optString("url");
        return this;
    }
}
