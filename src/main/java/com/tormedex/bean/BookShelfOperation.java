/*
 * Describes one bookshelf operation slot, read from a flat object together with its nested
 * banners. The helpers interpret the raw values: isBook classifies the int type, and
 * getCommenActionType maps that result to an action code string. isSign turns the isSign string
 * into a boolean.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookShelfOperation implements Serializable {
    public String id;
    public int type;
    public String action;
    public String name;
    public String author;
    public String desc;
    public String ad_img_url_small;
    public String ad_img1_url;
    public int index;
    public int sign_days;
    public String isSign;
    public ArrayList<BookShelfBannerBean> bookShelfBannerBeans;

    /**
     * Keys: id, type, action, name, author, desc, ad_img_url_small, ad_img1_url, index, sign_days, isSign, banners.
     */
    public BookShelfOperation parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        type = json.optInt("type");
        action = json.optString("action");
        name = json.optString("name");
        author = json.optString("author");
        desc = json.optString("desc");
        ad_img_url_small = json.optString("ad_img_url_small");
        ad_img1_url = json.optString("ad_img1_url");
        index = json.optInt("index");
        sign_days = json.optInt("sign_days");
        isSign = json.optString("isSign");
        // Banners come from the "banners" array, each parsed by BookShelfBannerBean.parseJSON.
        bookShelfBannerBeans = JsonList.parse(json.optJSONArray("banners"),
                item -> new BookShelfBannerBean().parseJSON(item));
        return this;
    }
    /**
     * Types 1 and 2 are books; the other types are links.
     */
    public boolean isBook() {
        return type == 1 || type == 2;
    }

    public boolean isSign() {
        // Only the string "1" means signed; a missing key gives "" and so false.
        return TextUtils.equals("1", isSign);
    }

    public String getCommenActionType() {
        // Returns "1" for book types 1 and 2, and "2" for every other type, including the 0 left
        // by a missing key.
        return isBook() ? "1" : "2";
    }
}
