/*
 * Holds the five strings of the "ttsInfo" object carried by PluginTtsCheckBean (appKey, secretKey,
 * appId, uid, sn), read from a flat JSON object.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PluginTtsInfo implements Serializable {
    public String appKey;
    public String secretKey;
    public String appId;
    public String uid;
    public String sn;

    /**
     * Keys: appKey, secretKey, appId, uid, sn.
     */
    public PluginTtsInfo parseJSON(JSONObject json) {
        // Null input leaves all fields null.
        if (json == null) {
            return this;
        }
        appKey = json.optString("appKey");
        secretKey = json.optString("secretKey");
        appId = json.optString("appId");
        uid = json.optString("uid");
        sn = json.optString("sn");
        return this;
    }
}
