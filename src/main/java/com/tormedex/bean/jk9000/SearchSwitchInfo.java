package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchSwitchInfo implements Serializable {
    public int hide_shelf_search;
    public int hide_store_search;
    public int hide_kind_search;
    public long hide_time;

    /**
     * Keys: hide_shelf_search, hide_store_search, hide_kind_search, hide_time.
     */
    public SearchSwitchInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        hide_shelf_search = json.optInt("hide_shelf_search");
        hide_store_search = json.optInt("hide_store_search");
        hide_kind_search = json.optInt("hide_kind_search");
        // Read with optLong so values beyond int range are kept; a missing key gives 0.
        hide_time = json.optLong("hide_time");
        return this;
    }
    public static SearchSwitchInfo parseJson(String json) {
        // Text that does not parse makes the constructor throw, and the catch returns null
        // instead.
        try {
            return new SearchSwitchInfo().parseJSON(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
