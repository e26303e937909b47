package com.tormedex.database.bean;

import com.tormedex.bean.PluginTts;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A named setting kept in the database (table "dz_params": name, value as text).
 * "params_plugin_tts" holds the installed listening plugin as {"version", "zipUrl", "dirPath"}.
 */
public class DzParams implements Serializable {

    public String name;
    public String value;

    /**
     * The value read as a PluginTts; null when it is not a JSON object.
     */
    public PluginTts convertToPluginTts() {
        try {
            return new PluginTts().parseJSON(new JSONObject(value));
        } catch (Exception e) {
            return null;
        }
    }
}
