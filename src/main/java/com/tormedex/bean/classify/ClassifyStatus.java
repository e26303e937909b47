/*
 * Holds one status choice, an id and title from a flat JSON object; null input changes nothing,
 * and missing keys give empty strings.
 */
package com.tormedex.bean.classify;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassifyStatus implements Serializable {
    public String id;
    public String title;

    /**
     * Keys: id, title.
     */
    public ClassifyStatus parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        title = json.optString("title");
        return this;
    }
}
