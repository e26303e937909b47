/*
 * Reads the bookstore search keyword answer: pri.hotKeys and pri.editKeys each become a list of
 * SearchKeyAndHot.
 */
package com.tormedex.bean;

import com.tormedex.bean.search.SearchKeyAndHot;

import java.util.ArrayList;
import java.util.List;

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
        hotKeys = JsonList.parse(pri.optJSONArray("hotKeys"), item -> new SearchKeyAndHot().parseJSON(item));
        editKeys = JsonList.parse(pri.optJSONArray("editKeys"), item -> new SearchKeyAndHot().parseJSON(item));
        return this;
    }
    /**
     * Only hotKeys count here. An answer with edited keys but no hot keys reports no data.
     */
    public boolean isExistData() {
        return hotKeys != null && hotKeys.size() > 0;
    }
}
