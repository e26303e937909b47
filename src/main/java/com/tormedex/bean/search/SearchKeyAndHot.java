/*
 * Holds one search keyword or hot-search entry read from JSON: its title, action id and tags.
 */
package com.tormedex.bean.search;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchKeyAndHot implements Serializable {
    public String title;
    public String actionId;
    public String tags;

    /**
     * Keys: title, actionId, tags.
     */
    public SearchKeyAndHot parseJSON(JSONObject json) {
        // A null object leaves the fields unchanged and returns this.
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        actionId = json.optString("actionId");
        tags = json.optString("tags");
        return this;
    }
    public String getTags() {
        return tags;
    }
}
