/*
 * Reads one page of book search results and whether the server reports more pages; PublicBean
 * handles the status.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchBooksBeanInfo extends PublicBean<SearchBooksBeanInfo> {
    public ArrayList<BookDetailInfoResBean> list;
    public int hasMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, hasMore.
     */
    public SearchBooksBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new BookDetailInfoResBean().parseJSON(item));
        // Kept as the server's integer; a missing key gives 0.
        hasMore = pri.optInt("hasMore");
        return this;
    }
    public boolean isContailData() {
        // Returns false both when the list was never parsed (null) and when it parsed to no items.
        return list != null && list.size() > 0;
    }
}
