/*
 * Parses the plugin answer: priOf stores the "pub" status, and a PluginTts is built from
 * "pri.ttsPlugin" only when that key holds an object, so ttsPlugin may stay null.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class PluginsBean extends PublicBean<PluginsBean> {
    public PluginTts ttsPlugin;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": ttsPlugin.
     */
    public PluginsBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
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
