package com.tormedex.bean.classify;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassifyBean extends PublicBean<ClassifyBean> {
    /**
     * Assigned only after all five lists are parsed, so it stays null when the payload is missing.
     */
    public JSONObject jsonObj;
    public ArrayList<ClassifyBook> book_list;
    public ArrayList<ClassifyLevelTwo> category_list;
    public ArrayList<ClassifyLevelThree> category_mark;
    public ArrayList<ClassifyRank> rank_list;
    public ArrayList<ClassifyStatus> status_list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": book_list, category_list, category_mark, rank_list, status_list.
     */
    public ClassifyBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        book_list = JsonList.parse(pri.optJSONArray("book_list"), item -> new ClassifyBook().parseJSON(item));
        category_list = JsonList.parse(pri.optJSONArray("category_list"),
                item -> new ClassifyLevelTwo().parseJSON(item));
        category_mark = JsonList.parse(pri.optJSONArray("category_mark"),
                item -> new ClassifyLevelThree().parseJSON(item));
        rank_list = JsonList.parse(pri.optJSONArray("rank_list"), item -> new ClassifyRank().parseJSON(item));
        status_list = JsonList.parse(pri.optJSONArray("status_list"), item -> new ClassifyStatus().parseJSON(item));
        jsonObj = json;
        return this;
    }
    /**
     * Tests for null only, so an empty book list still returns true.
     */
    public boolean checkBookList() {
        return book_list != null;
    }

    public ArrayList<ClassifyBook> getBook_list() {
        return book_list;
    }

    public ArrayList<ClassifyLevelTwo> getCategory_list() {
        return category_list;
    }

    public ArrayList<ClassifyLevelThree> getCategory_mark() {
        return category_mark;
    }
}
