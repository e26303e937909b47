/*
 * Describes one item of a store template: text fields, two string lists and an optional
 * TempletActionInfo, all filled by parseJSON from one JSON object. The tag string drives the vip,
 * free, limit-free and sing checks, and type drives isAd. Each check compares against a literal,
 * so at most one tag check is true at a time. getCommenActionType reads through the nested action.
 */
package com.tormedex.bean.Store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubTempletInfo implements Serializable {
    public String id;
    public String type;
    public String title;
    public String author;
    public String desc;
    public ArrayList<String> img_url;
    public String clickNum;
    public String score;
    public String subscript;
    public String tag;
    public String commonType;
    public ArrayList<String> book_marks;
    public TempletActionInfo action;
    /**
     * parseJSON never touches this flag, so it keeps false or whatever value other code has
     * assigned.
     */
    public boolean isXm0Selected;

    /**
     * Keys: id, type, title, author, desc, img_url, clickNum, score, subscript, tag, commonType, book_marks, action.
     */
    public SubTempletInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        type = json.optString("type");
        title = json.optString("title");
        author = json.optString("author");
        desc = json.optString("desc");
        // img_url stays null when the key is missing or is not an array; otherwise each element is
        // added through optString, so a number such as 5 becomes "5".
        JSONArray img_urlArray = json.optJSONArray("img_url");
        if (img_urlArray != null) {
            img_url = new ArrayList<>();
            for (int i = 0; i < img_urlArray.length(); i++) {
                img_url.add(img_urlArray.optString(i));
            }
        }
        clickNum = json.optString("clickNum");
        score = json.optString("score");
        subscript = json.optString("subscript");
        tag = json.optString("tag");
        commonType = json.optString("commonType");
        JSONArray book_marksArray = json.optJSONArray("book_marks");
        // The same rule as img_url applies here: the list is null without an array, and otherwise
        // holds one string per element in array order.
        if (book_marksArray != null) {
            book_marks = new ArrayList<>();
            for (int i = 0; i < book_marksArray.length(); i++) {
                book_marks.add(book_marksArray.optString(i));
            }
        }
        JSONObject actionJson = json.optJSONObject("action");
        // action stays null without a nested object, which is why getCommenActionType falls back
        // to "".
        if (actionJson != null) {
            action = new TempletActionInfo().parseJSON(actionJson);
        }
        return this;
    }
    public boolean isAd() {
        return "ad".equals(type);
    }

    public boolean isVipBook() {
        return "vip".equals(tag);
    }

    public boolean isFreeBookOrUser() {
        return "free".equals(tag);
    }

    public boolean isLimitFree() {
        return "limit_free".equals(tag);
    }

    public boolean isSingBook() {
        return "sing".equals(tag);
    }

    /**
     * Overwrites the parsed commonType, so a value set here is lost if parseJSON runs again on
     * this instance.
     */
    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    /**
     * The action type for click logs, "" without an action.
     */
    public String getCommenActionType() {
        return action == null ? "" : action.type;
    }
}
