/*
 * Holds one search log record (id, type and index), filled from a JSON object by parseJSON, which
 * ignores null input.
 */
package com.tormedex.bean.search;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchLog implements Serializable {
    public String id;
    public String type;
    public int index;

    /**
     * Keys: id, type, index.
     */
    public SearchLog parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        type = json.optString("type");
        index = json.optInt("index");
        return this;
    }
}
