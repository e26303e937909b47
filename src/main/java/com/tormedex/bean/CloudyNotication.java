package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudyNotication implements Serializable {
    public String type;
    public String actionParam;
    public String title;
    public String content;

    /**
     * Keys: type, param, title, content.
     */
    public CloudyNotication parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        type = json.optString("type");
        actionParam = json.optString("param");
        title = json.optString("title");
        content = json.optString("content");
        return this;
    }
    /**
     * Push payload {"type": ..., "param": ..., "title": ..., "content": ...}; the flag is kept
     * for callers that parse a click (true) or an arrival.
     */
    public CloudyNotication parse(JSONObject json, boolean isClick) {
        return parseJSON(json);
    }

    public String getType() {
        return type;
    }

    public String getActionParam() {
        return actionParam;
    }

    @Override
    public String toString() {
        return "CloudyNotication{type=" + type + ", param=" + actionParam + ", title=" + title + "}";
    }
}
