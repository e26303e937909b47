/*
 * Result of a comment action: priOf stores the pub status first, then result and tips come from
 * pri. Without pri only the status is set, and result stays 0.
 */
package com.tormedex.bean.comment;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class BookOperationCommentResultInfo extends PublicBean<BookOperationCommentResultInfo> {
    public int result;
    public String tips;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": result, tips.
     */
    public BookOperationCommentResultInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        result = pri.optInt("result");
        tips = pri.optString("tips");
        return this;
    }
}
