/*
 * Holds an agreement update notice of version, title, content and url strings from one JSON
 * object; missing keys give empty strings, and a null object leaves the fields null.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateAgreementBean implements Serializable {
    public String version;
    public String title;
    public String content;
    public String url;

    /**
     * Keys: version, title, content, url.
     */
    public UpdateAgreementBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        version = json.optString("version");
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
        return this;
    }
}
