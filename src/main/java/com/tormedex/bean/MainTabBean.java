/*
 * Describes one main-screen tab, built either from server JSON through parseJSON or locally
 * through the six-argument constructor, which is the only path that sets iconRes and glass. isVip
 * identifies the tab by its logId, not by its title or index.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MainTabBean implements Serializable {
    public int index;
    public String tab;
    public String logId;
    public String title;
    public String channel_id;
    public String channel_type;
    public String action_url;
    public int iconRes;
    public Class glass;

    /**
     * Keys: index, tab, logId, title, channel_id, channel_type, action_url.
     */
    public MainTabBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        index = json.optInt("index");
        tab = json.optString("tab");
        logId = json.optString("logId");
        title = json.optString("title");
        channel_id = json.optString("channel_id");
        channel_type = json.optString("channel_type");
        action_url = json.optString("action_url");
        return this;
    }
    /**
     * Needed for the parseJSON path, because declaring the six-argument constructor removes Java's
     * implicit no-argument one.
     */
    public MainTabBean() {
    }

    /**
     * A local tab: position, key, log id, fragment class, icon and title.
     */
    public MainTabBean(int index, String tab, String logId, Class glass, int iconRes, String title) {
        this.index = index;
        this.tab = tab;
        this.logId = logId;
        this.glass = glass;
        this.iconRes = iconRes;
        this.title = title;
    }

    public boolean isVip() {
        return "vip".equals(logId);
    }
}
