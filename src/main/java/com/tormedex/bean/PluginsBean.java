package com.tormedex.bean;

import org.json.JSONObject;

public class PluginsBean extends PublicBean<PluginsBean> {
    public PluginTts ttsPlugin;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": ttsPlugin.
     */
    public PluginsBean parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject pri = json.optJSONObject("pri");
        if (pri == null) {
            return this;
        }
        JSONObject ttsPluginJson = pri.optJSONObject("ttsPlugin");
        if (ttsPluginJson != null) {
            ttsPlugin = new PluginTts().parseJSON(ttsPluginJson);
        }
        return this;
    }
}
