/*
 * Holds built-in book info read from a flat object: two JSON payloads kept as raw strings, a
 * search string and an int key type. The checks use TextUtils.isEmpty, so null and empty strings
 * both count as absent.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BuildInfoBeanInfo implements Serializable {
    public String buildJson;
    public String defaultJson;
    public String searchData;
    public int keyType;

    /**
     * Keys: buildJson, defaultJson, searchData, keyType.
     */
    public BuildInfoBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        buildJson = json.optString("buildJson");
        defaultJson = json.optString("defaultJson");
        searchData = json.optString("searchData");
        // keyType is 0 when the key is missing or not numeric.
        keyType = json.optInt("keyType");
        return this;
    }
    public boolean isDefaultJsonNoNull() {
        return !TextUtils.isEmpty(defaultJson);
    }

    /**
     * True when the built-in books came from a clipboard search key or hero name.
     */
    public boolean isContainSearchData() {
        return !TextUtils.isEmpty(searchData);
    }

    public int getKeyType() {
        return keyType;
    }
}
