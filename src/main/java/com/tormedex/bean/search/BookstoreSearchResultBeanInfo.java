/*
 * Reads a bookstore search response: PublicBean handles the status part, and the "pri" object
 * supplies the result books, the result type and the refer type, which the getters return
 * unchanged.
 */
package com.tormedex.bean.search;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookstoreSearchResultBeanInfo extends PublicBean<BookstoreSearchResultBeanInfo> {
    public ArrayList<BookDetailInfoResBean> searchResultItems;
    public String searchResultType;
    public String referType;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list, type, referType.
     */
    public BookstoreSearchResultBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without a "pri" object the three fields keep their earlier values, which are null on a
        // fresh bean.
        if (pri == null) {
            return this;
        }
        // Each array element becomes its own BookDetailInfoResBean through that bean's parseJSON.
        searchResultItems = JsonList.parse(pri.optJSONArray("list"),
                item -> new BookDetailInfoResBean().parseJSON(item));
        searchResultType = pri.optString("type");
        referType = pri.optString("referType");
        return this;
    }
    public ArrayList<BookDetailInfoResBean> getSearchResultItems() {
        return searchResultItems;
    }

    public String getSearchResultType() {
        return searchResultType;
    }

    public String getReferType() {
        return referType;
    }

    public boolean isAccessSuccess() {
        return isSuccess();
    }
}
