/*
 * Reads a title and icon from a flat JSON object; null input changes nothing, and a missing key
 * gives an empty string.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VipQyInfo implements Serializable {
    public String title;
    public String icon;

    /**
     * Keys: title, icon.
     */
    public VipQyInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        icon = json.optString("icon");
        return this;
    }
}
