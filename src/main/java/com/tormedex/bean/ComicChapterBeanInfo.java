/*
 * Reads a chapter list and a total count from "pri". Each chapter is parsed by the comic package's
 * ComicChapterBean.
 */
package com.tormedex.bean;

import com.tormedex.bean.comic.ComicChapterBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComicChapterBeanInfo extends PublicBean<ComicChapterBeanInfo> {
    public ArrayList<com.tormedex.bean.comic.ComicChapterBean> chapters;
    public int total;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": chapters, total.
     */
    public ComicChapterBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // total is read separately and is not derived from chapters.size(), so the two can differ.
        chapters = JsonList.parse(pri.optJSONArray("chapters"),
                item -> new com.tormedex.bean.comic.ComicChapterBean().parseJSON(item));
        total = pri.optInt("total");
        return this;
    }
}
