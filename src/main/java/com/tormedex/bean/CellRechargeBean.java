/*
 * Describes one item parsed from a JSON object, kept both as separate fields and as the object's
 * full text in json. The getters read the fields back, and getUrlAppendDomain returns url only
 * when it is already absolute. CellRechargeInfo and ChapterBusinessInfo build it from a nested
 * "cellRecharge" object.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CellRechargeBean implements Serializable {
    public String json;
    public int type;
    public String title;
    public String imgUrl;
    public String url;
    public String topicId;
    public int showTime;
    public boolean isReceiveAward;
    public int isCountersign;
    public int index;

    /**
     * Keys: type, title, imgUrl, url, topicId, showTime, isReceiveAward, isCountersign, index.
     */
    public CellRechargeBean parseJSON(JSONObject json) {
        // A null object leaves every field at its default, including json.
        if (json == null) {
            return this;
        }
        type = json.optInt("type");
        title = json.optString("title");
        imgUrl = json.optString("imgUrl");
        url = json.optString("url");
        topicId = json.optString("topicId");
        showTime = json.optInt("showTime");
        isReceiveAward = json.optBoolean("isReceiveAward");
        isCountersign = json.optInt("isCountersign");
        index = json.optInt("index");
        // The whole source object is saved as text after the fields are read, so keys not mapped
        // here are still kept with the bean.
        this.json = json.toString();
        return this;
    }
    /**
     * Same as parseJSON (MoreChapterInfo calls it by this name).
     */
    public CellRechargeBean parse(JSONObject json) {
        return parseJSON(json);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * url as sent when it is already absolute; otherwise null.
     */
    public String getUrlAppendDomain() {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return null;
    }
}
