package com.tormedex.bean.order;

import com.tormedex.bean.PublicBean;
import com.tormedex.bean.comic.ComicChapterBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicPreloadLoadBeanInfo extends PublicBean<ComicPreloadLoadBeanInfo> {
    public ArrayList<com.tormedex.bean.comic.ComicChapterBean> chapters;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": chapters.
     */
    public ComicPreloadLoadBeanInfo parseJSON(JSONObject json) {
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
        return this;
    }
}
