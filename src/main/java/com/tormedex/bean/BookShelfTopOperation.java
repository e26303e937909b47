package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfTopOperation implements Serializable {
    public ArrayList<BookShelfOperation> list;

    /**
     * Keys: list.
     */
    public BookShelfTopOperation parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        JSONArray listArray = json.optJSONArray("list");
        if (listArray != null) {
            list = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject item = listArray.optJSONObject(i);
                if (item != null) {
                    list.add(new BookShelfOperation().parseJSON(item));
                }
            }
        }
        return this;
    }
    public boolean isEmptyLists() {
        return list == null || list.isEmpty();
    }
}
