package com.tormedex.bean.comment;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookCommentSendResultInfo extends PublicBean<BookCommentSendResultInfo> {
    public int send_status;
    public String tips;
    public ArrayList<BookCommentInfo> bookCommentList;
    /**
     * Reads "pub" (status) and pri.send_status, pri.tips, pri.list (comments as in BookCommentInfo).
     */
    public BookCommentSendResultInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // A missing payload leaves send_status 0 and both tips and the list null.
        if (pri == null) {
            return this;
        }
        // The code is passed on raw through getSend_status; this class gives its values no
        // meaning.
        send_status = pri.optInt("send_status");
        tips = pri.optString("tips");
        bookCommentList = JsonList.parse(pri.optJSONArray("list"), item -> new BookCommentInfo().parseItem(item));
        return this;
    }

    public int getSend_status() {
        return send_status;
    }

    public String getTips() {
        return tips;
    }

    public ArrayList<BookCommentInfo> getBookCommentList() {
        return bookCommentList;
    }
}
