package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class GxbConfig implements Serializable {
    public int clip_enable;
    public int initScHour;
    public int initBuglyHour;
    public int initPushHour;
    public int requestPermission;

    /**
     * Keys: clip_enable, initScHour, initBuglyHour, initPushHour, requestPermission.
     */
    public GxbConfig parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        clip_enable = json.optInt("clip_enable");
        initScHour = json.optInt("initScHour");
        initBuglyHour = json.optInt("initBuglyHour");
        initPushHour = json.optInt("initPushHour");
        requestPermission = json.optInt("requestPermission");
        return this;
    }
    /**
     * Parses the config text; null for text that is not JSON.
     */
    public static GxbConfig parseJson(String json) {
        // Malformed text makes the JSONObject constructor throw JSONException; catching Exception
        // turns any such failure into a null result, so callers must check for null.
        try {
            return new GxbConfig().parseJSON(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
