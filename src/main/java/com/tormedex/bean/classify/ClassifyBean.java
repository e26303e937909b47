package com.tormedex.bean.classify;

import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyBean extends PublicBean<ClassifyBean> {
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
        JSONArray book_listArray = pri.optJSONArray("book_list");
        if (book_listArray != null) {
            book_list = new ArrayList<>();
            for (int i = 0; i < book_listArray.length(); i++) {
                JSONObject item = book_listArray.optJSONObject(i);
                if (item != null) {
                    book_list.add(new ClassifyBook().parseJSON(item));
                }
            }
        }
        JSONArray category_listArray = pri.optJSONArray("category_list");
        if (category_listArray != null) {
            category_list = new ArrayList<>();
            for (int i = 0; i < category_listArray.length(); i++) {
                JSONObject item = category_listArray.optJSONObject(i);
                if (item != null) {
                    category_list.add(new ClassifyLevelTwo().parseJSON(item));
                }
            }
        }
        JSONArray category_markArray = pri.optJSONArray("category_mark");
        if (category_markArray != null) {
            category_mark = new ArrayList<>();
            for (int i = 0; i < category_markArray.length(); i++) {
                JSONObject item = category_markArray.optJSONObject(i);
                if (item != null) {
                    category_mark.add(new ClassifyLevelThree().parseJSON(item));
                }
            }
        }
        JSONArray rank_listArray = pri.optJSONArray("rank_list");
        if (rank_listArray != null) {
            rank_list = new ArrayList<>();
            for (int i = 0; i < rank_listArray.length(); i++) {
                JSONObject item = rank_listArray.optJSONObject(i);
                if (item != null) {
                    rank_list.add(new ClassifyRank().parseJSON(item));
                }
            }
        }
        JSONArray status_listArray = pri.optJSONArray("status_list");
        if (status_listArray != null) {
            status_list = new ArrayList<>();
            for (int i = 0; i < status_listArray.length(); i++) {
                JSONObject item = status_listArray.optJSONObject(i);
                if (item != null) {
                    status_list.add(new ClassifyStatus().parseJSON(item));
                }
            }
        }
        jsonObj = json;
        return this;
    }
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
