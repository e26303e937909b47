package com.tormedex.bean;

import com.tormedex.bean.comic.ComicChapterBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray chaptersArray = pri.optJSONArray("chapters");
        if (chaptersArray != null) {
            chapters = new ArrayList<>();
            for (int i = 0; i < chaptersArray.length(); i++) {
                JSONObject item = chaptersArray.optJSONObject(i);
                if (item != null) {
                    chapters.add(new com.tormedex.bean.comic.ComicChapterBean().parseJSON(item));
                }
            }
        }
        total = pri.optInt("total");
        return this;
    }
}
