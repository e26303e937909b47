/*
 * Holds one bookshelf banner read from a flat object. type is an int code that isH5 checks for 3;
 * the rest are strings.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BookShelfBannerBean implements Serializable {
    public String id;
    public int type;
    public String action;
    public String name;
    public String desc;
    public String ad_img1_url;
    public String coverWap;
    public String category;
    public String hotTag;
    public String recommendTag;

    /**
     * Keys: id, type, action, name, desc, ad_img1_url, coverWap, category, hotTag, recommendTag.
     */
    public BookShelfBannerBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        // optInt leaves type at 0 when the key is missing, and isH5 treats 0 as not H5.
        type = json.optInt("type");
        action = json.optString("action");
        name = json.optString("name");
        desc = json.optString("desc");
        // The image and cover fields use the server's key names as field names; missing ones
        // become empty strings.
        ad_img1_url = json.optString("ad_img1_url");
        coverWap = json.optString("coverWap");
        category = json.optString("category");
        hotTag = json.optString("hotTag");
        recommendTag = json.optString("recommendTag");
        return this;
    }
    /**
     * Type 3 is an H5 page banner.
     */
    public boolean isH5() {
        return type == 3;
    }
}
