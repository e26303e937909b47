/*
 * Wraps an answer whose pri.list holds speech models. Each element is built by
 * PluginSpeechModel.parseJSON through JsonList.parse, and contailData tells whether any model
 * arrived.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioPartListInfo extends PublicBean<AudioPartListInfo> {
    public ArrayList<PluginSpeechModel> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public AudioPartListInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new PluginSpeechModel().parseJSON(item));
        return this;
    }
    /**
     * False when list is null, as it stays if pri is missing, and false when the parsed list is
     * empty.
     */
    public boolean contailData() {
        return list != null && list.size() > 0;
    }
}
