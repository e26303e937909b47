/*
 * Parses one store section: scalar fields, an optional TempletActionInfo for the section itself,
 * and an "items" array turned into SubTempletInfo objects through JsonList.parse.
 */
package com.tormedex.bean.Store;

import com.tormedex.bean.JsonList;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TempletInfo implements Serializable {
    public String id;
    public String title;
    public String type;
    public String template;
    public int viewType;
    public TempletActionInfo action;
    public ArrayList<SubTempletInfo> items;

    /**
     * Keys: id, title, type, template, viewType, action, items.
     */
    public TempletInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        title = json.optString("title");
        type = json.optString("type");
        template = json.optString("template");
        // optInt yields 0 when viewType is absent, so that value also stands for a missing key.
        viewType = json.optInt("viewType");
        JSONObject actionJson = json.optJSONObject("action");
        // action stays null unless "action" is a JSON object.
        if (actionJson != null) {
            action = new TempletActionInfo().parseJSON(actionJson);
        }
        items = JsonList.parse(json.optJSONArray("items"), item -> new SubTempletInfo().parseJSON(item));
        return this;
    }
    /**
     * This is true only with at least one item, so a null list and an empty list both read as no
     * content.
     */
    public boolean isContainItems() {
        return items != null && items.size() > 0;
    }
}
