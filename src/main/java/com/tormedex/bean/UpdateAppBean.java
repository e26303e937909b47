/*
 * Holds an app update notice: four strings plus an isForce integer, all read from one JSON object.
 * isForce is 0 when absent, and a null object leaves every field at its default.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateAppBean implements Serializable {
    public String version;
    public String title;
    public String content;
    public String url;
    public int isForce;

    /**
     * Keys: version, title, content, url, isForce.
     */
    public UpdateAppBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        version = json.optString("version");
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
        isForce = json.optInt("isForce");
        return this;
    }
}
