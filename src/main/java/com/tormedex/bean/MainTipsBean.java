/*
 * Holds one tip or operation entry with a title, link, image and integer type; MakeUp231BeanInfo
 * fills one from its "mainBottomOperation" object, and missing keys give "" or 0.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MainTipsBean implements Serializable {
    public String title;
    public String url;
    public String img;
    public int type;

    /**
     * Keys: title, url, img, type.
     */
    public MainTipsBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        url = json.optString("url");
        img = json.optString("img");
        type = json.optInt("type");
        return this;
    }
}
