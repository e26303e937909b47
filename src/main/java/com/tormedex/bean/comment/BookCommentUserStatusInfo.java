package com.tormedex.bean.comment;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class BookCommentUserStatusInfo extends PublicBean<BookCommentUserStatusInfo> {
    public int user_status;
    public String tips;
    public String comment_content;
    public int comment_score;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": user_status, tips, comment_content, comment_score.
     */
    public BookCommentUserStatusInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            // Without a payload the two ints stay 0 and the two strings stay null, so the getters
            // return those defaults.
            return this;
        }
        user_status = pri.optInt("user_status");
        tips = pri.optString("tips");
        comment_content = pri.optString("comment_content");
        comment_score = pri.optInt("comment_score");
        return this;
    }
    public int getUser_status() {
        return user_status;
    }

    public String getTips() {
        return tips;
    }

    public String getComment_content() {
        return comment_content;
    }

    public int getComment_score() {
        return comment_score;
    }
}
