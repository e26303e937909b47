/*
 * Holds the click action of a store template or item (title, type, url, data_id and p_type), read
 * from one JSON object in which missing keys give empty strings.
 */
package com.tormedex.bean.Store;

import java.io.Serializable;

import org.json.JSONObject;

public class TempletActionInfo implements Serializable {
    public String title;
    public String type;
    public String url;
    public String data_id;
    public String p_type;

    /**
     * Keys: title, type, url, data_id, p_type.
     */
    public TempletActionInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        type = json.optString("type");
        url = json.optString("url");
        data_id = json.optString("data_id");
        p_type = json.optString("p_type");
        return this;
    }
    /**
     * Returns type unchanged; for a missing key that is "", and it is null only before parsing.
     */
    public String getCommenActionType() {
        return type;
    }
}
