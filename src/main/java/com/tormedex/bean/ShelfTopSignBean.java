/*
 * Holds a banner record of title, subtitle, image, button word, action string and style number,
 * filled from one JSON object.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShelfTopSignBean implements Serializable {
    public String title;
    public String subTitle;
    public String img;
    public String buttonWord;
    public String action;
    public int style;

    /**
     * Keys: title, subTitle, img, buttonWord, action, style.
     */
    public ShelfTopSignBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        subTitle = json.optString("subTitle");
        img = json.optString("img");
        buttonWord = json.optString("buttonWord");
        action = json.optString("action");
        style = json.optInt("style");
        return this;
    }
    /**
     * Only style 2 counts as new; a missing style key parses to 0, so the result is false.
     */
    public boolean isNewStyle() {
        return style == 2;
    }
}
