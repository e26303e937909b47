/*
 * Holds one login option read from a JSON object; parseJSON fills the three string fields in place
 * and returns the same instance so calls can be chained.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginWayBean implements Serializable {
    public String key;
    public String appid;
    public String name;

    /**
     * Keys: key, appid, name.
     */
    public LoginWayBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        key = json.optString("key");
        appid = json.optString("appid");
        name = json.optString("name");
        return this;
    }
}
