/*
 * Parses a plugin check answer: priOf stores the "pub" status, then "pri" gives an int status and
 * a message, plus an optional PluginSpeechModel and PluginTtsInfo.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class PluginTtsCheckBean extends PublicBean<PluginTtsCheckBean> {
    /**
     * This is separate from getStatus(), which reads "pub.status". This int comes from
     * "pri.status" and is 0 when absent.
     */
    public int status;
    public String msg;
    public PluginSpeechModel speechModel;
    public PluginTtsInfo ttsInfo;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": status, msg, speechModel, ttsInfo.
     */
    public PluginTtsCheckBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        status = pri.optInt("status");
        msg = pri.optString("msg");
        JSONObject speechModelJson = pri.optJSONObject("speechModel");
        // speechModel and ttsInfo stay null unless their keys hold objects.
        if (speechModelJson != null) {
            speechModel = new PluginSpeechModel().parseJSON(speechModelJson);
        }
        JSONObject ttsInfoJson = pri.optJSONObject("ttsInfo");
        if (ttsInfoJson != null) {
            ttsInfo = new PluginTtsInfo().parseJSON(ttsInfoJson);
        }
        return this;
    }
}
