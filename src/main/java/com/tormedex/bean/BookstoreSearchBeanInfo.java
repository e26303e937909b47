package com.tormedex.bean;

import com.tormedex.bean.search.SearchKeyAndHot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookstoreSearchBeanInfo extends PublicBean<BookstoreSearchBeanInfo> {
    public ArrayList<SearchKeyAndHot> hotKeys;
    public ArrayList<SearchKeyAndHot> editKeys;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": hotKeys, editKeys.
     */
    public BookstoreSearchBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONArray hotKeysArray = pri.optJSONArray("hotKeys");
        if (hotKeysArray != null) {
            hotKeys = new ArrayList<>();
            for (int i = 0; i < hotKeysArray.length(); i++) {
                JSONObject item = hotKeysArray.optJSONObject(i);
                if (item != null) {
                    hotKeys.add(new SearchKeyAndHot().parseJSON(item));
                }
            }
        }
        JSONArray editKeysArray = pri.optJSONArray("editKeys");
        if (editKeysArray != null) {
            editKeys = new ArrayList<>();
            for (int i = 0; i < editKeysArray.length(); i++) {
                JSONObject item = editKeysArray.optJSONObject(i);
                if (item != null) {
                    editKeys.add(new SearchKeyAndHot().parseJSON(item));
                }
            }
        }
        return this;
    }
    public boolean isExistData() {
        return hotKeys != null && hotKeys.size() > 0;
    }
}
