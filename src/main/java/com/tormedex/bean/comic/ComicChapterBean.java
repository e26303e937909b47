package com.tormedex.bean.comic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicChapterBean implements Serializable {
    public String chapterId;
    public String chapterName;
    public String chapterIndex;
    public int isCharge;
    public ArrayList<String> pics;

    /**
     * Keys: chapterId, chapterName, chapterIndex, isCharge, pics.
     */
    public ComicChapterBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        chapterId = json.optString("chapterId");
        chapterName = json.optString("chapterName");
        chapterIndex = json.optString("chapterIndex");
        isCharge = json.optInt("isCharge");
        JSONArray picsArray = json.optJSONArray("pics");
        // pics stays null when the key is absent or not an array, so an empty list means the
        // server sent an empty array.
        if (picsArray != null) {
            pics = new ArrayList<>();
            for (int i = 0; i < picsArray.length(); i++) {
                pics.add(picsArray.optString(i));
            }
        }
        return this;
    }
}
