/*
 * Holds the title, description, award count and status read from one nested object.
 * ChapterBusinessInfo builds it from its "chapterAwardVo" key.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChapterAwardVo implements Serializable {
    public String title;
    public String desc;
    public int awardNum;
    public int status;

    /**
     * Keys: title, desc, awardNum, status.
     */
    public ChapterAwardVo parseJSON(JSONObject json) {
        // Null input leaves all four fields at their defaults.
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        desc = json.optString("desc");
        awardNum = json.optInt("awardNum");
        status = json.optInt("status");
        return this;
    }
}
