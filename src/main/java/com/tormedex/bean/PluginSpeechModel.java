/*
 * Holds one speech model read from a flat JSON object: ids, an engine type, a model path and
 * sample file name, the voice settings and a price. It carries no status of its own.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PluginSpeechModel implements Serializable {
    public String id;
    public String modelId;
    public int engineType;
    public String modelPath;
    public String sampleFileName;
    public String voiceId;
    public String voiceLanguage;
    public String voiceName;
    public String voiceParam;
    public String voiceRole;
    public String voiceStyle;
    public String price;

    /**
     * Keys: id, modelId, engineType, modelPath, sampleFileName, voiceId, voiceLanguage, voiceName, voiceParam, voiceRole, voiceStyle, price.
     */
    public PluginSpeechModel parseJSON(JSONObject json) {
        // A null object leaves every field at its default: null strings and an engineType of 0.
        if (json == null) {
            return this;
        }
        // Missing keys give empty strings rather than null, so a model parsed from {} has no null
        // string fields.
        id = json.optString("id");
        modelId = json.optString("modelId");
        engineType = json.optInt("engineType");
        modelPath = json.optString("modelPath");
        sampleFileName = json.optString("sampleFileName");
        voiceId = json.optString("voiceId");
        voiceLanguage = json.optString("voiceLanguage");
        voiceName = json.optString("voiceName");
        voiceParam = json.optString("voiceParam");
        voiceRole = json.optString("voiceRole");
        voiceStyle = json.optString("voiceStyle");
        price = json.optString("price");
        return this;
    }
}
