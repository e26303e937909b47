/*
 * Holds a banner image and its link target read from one JSON object; a null object leaves both
 * fields null.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VipBannerInfo implements Serializable {
    public String img;
    public String url;

    /**
     * Keys: img, url.
     */
    public VipBannerInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        img = json.optString("img");
        url = json.optString("url");
        return this;
    }
}
