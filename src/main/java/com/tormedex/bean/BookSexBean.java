/*
 * Reads the preferred reading sex code from pri.sex, after the pub status.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class BookSexBean extends PublicBean<BookSexBean> {
    public String sex;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": sex.
     */
    public BookSexBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        sex = pri.optString("sex");
        return this;
    }
    /**
     * Only "1" and "2" are accepted. A missing key gives an empty string, and so does a null pri,
     * which leaves sex null; both give false.
     */
    public boolean isValid() {
        return "1".equals(sex) || "2".equals(sex);
    }
}
