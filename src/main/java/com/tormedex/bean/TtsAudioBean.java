package com.tormedex.bean;

import org.json.JSONObject;

public class TtsAudioBean extends PublicBean<TtsAudioBean> {
    public String audioUrl;
    public String text;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": audioUrl, text.
     */
    public TtsAudioBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        audioUrl = pri.optString("audioUrl");
        text = pri.optString("text");
        return this;
    }
}
