/*
 * Reads a list of strings under "bookList" and an isMore flag from the reply's "pri" object.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginStatuCloudSysnBookBeanInfo extends PublicBean<LoginStatuCloudSysnBookBeanInfo> {
    public ArrayList<String> bookList;
    public int isMore;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": bookList, isMore.
     */
    public LoginStatuCloudSysnBookBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONArray bookListArray = pri.optJSONArray("bookList");
        // Unlike JsonList, this adds every entry as text, so the list length always equals the
        // array length. A missing key leaves bookList null.
        if (bookListArray != null) {
            bookList = new ArrayList<>();
            for (int i = 0; i < bookListArray.length(); i++) {
                bookList.add(bookListArray.optString(i));
            }
        }
        isMore = pri.optInt("isMore");
        return this;
    }
}
