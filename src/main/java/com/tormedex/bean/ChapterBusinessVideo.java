/*
 * Holds four values read from one nested "video" object. ChapterBusinessInfo creates it only when
 * that key holds an object.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChapterBusinessVideo implements Serializable {
    public String actId;
    public String adCodeId;
    public int showTimes;
    public String title;

    /**
     * Keys: actId, adCodeId, showTimes, title.
     */
    public ChapterBusinessVideo parseJSON(JSONObject json) {
        // Null input returns the bean with every field unset.
        if (json == null) {
            return this;
        }
        actId = json.optString("actId");
        adCodeId = json.optString("adCodeId");
        showTimes = json.optInt("showTimes");
        title = json.optString("title");
        return this;
    }
}
