/*
 * Holds the TTS plugin settings read from a flat JSON object: an enable flag, a version number,
 * and the zipUrl and dirPath strings.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PluginTts implements Serializable {
    public int enable;
    public int version;
    public String zipUrl;
    public String dirPath;

    /**
     * Keys: enable, version, zipUrl, dirPath.
     */
    public PluginTts parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        enable = json.optInt("enable");
        version = json.optInt("version");
        zipUrl = json.optString("zipUrl");
        dirPath = json.optString("dirPath");
        return this;
    }
    public boolean isEnable() {
        // Only the value 1 counts as enabled; a missing key reads as 0 and so gives false.
        return enable == 1;
    }
}
