/*
 * Models a category screen response: parseJSON reads the "pri" object into a list of category
 * index entries, each with its own detail, topic and rank lists, plus an optional bottom recharge
 * cell, and keeps the whole response in jsonObj. The getters hand out an entry's lists and
 * substitute a new empty list when the entry itself is null. Calling filterData after parseJSON
 * drops nameless entries and replaces null sublists, so the getters then return no null list for a
 * kept entry. Detail, topic and title items share RankBookItem and are told apart by beanType.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainTypeBean extends PublicBean<MainTypeBean> {
    public JSONObject jsonObj;
    public ArrayList<CategoryIndexBean> categoryIndexList;
    public CellRechargeBean bottomCellRechargeBean;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": categoryIndex, bottomCellRecharge.
     */
    public MainTypeBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // Each element of "categoryIndex" becomes a CategoryIndexBean through JsonList.parse; if
        // the result is null, filterData later replaces it with an empty list.
        categoryIndexList = JsonList.parse(pri.optJSONArray("categoryIndex"),
                item -> new CategoryIndexBean().parseJSON(item));
        JSONObject bottomCellRechargeBeanJson = pri.optJSONObject("bottomCellRecharge");
        // The field is left untouched when the key is absent, so a second parseJSON on the same
        // instance keeps the recharge cell from the earlier response.
        if (bottomCellRechargeBeanJson != null) {
            bottomCellRechargeBean = new CellRechargeBean().parseJSON(bottomCellRechargeBeanJson);
        }
        // jsonObj holds the full response, "pub" included, and is set only after pri was found.
        jsonObj = json;
        return this;
    }
    public ArrayList<CategoryIndexBean> getCategoryNameList() {
        return categoryIndexList;
    }

    /**
     * A null entry yields a fresh empty list, but a non-null entry returns its own list object,
     * which may be null until filterData has run; changing the returned list changes the entry
     * itself.
     */
    public ArrayList<CategoryDetailItemBean> getCategoryDetailByCategoryName(CategoryIndexBean indexBean) {
        return indexBean == null ? new ArrayList<CategoryDetailItemBean>() : indexBean.categoryDetailList;
    }

    public ArrayList<CategoryTopicBean> getCategoryTopicList(CategoryIndexBean indexBean) {
        return indexBean == null ? new ArrayList<CategoryTopicBean>() : indexBean.categoryTopicList;
    }

    /**
     * Same null handling as the two getters above, applied to the rank list.
     */
    public ArrayList<RankTypeBean> getRankListByCategoryName(CategoryIndexBean indexBean) {
        return indexBean == null ? new ArrayList<RankTypeBean>() : indexBean.rankList;
    }

    public CellRechargeBean getBottomCellRechargeBean() {
        return bottomCellRechargeBean;
    }

    /**
     * Drops the index entries that have no name, and gives every entry non-null lists.
     */
    public void filterData() {
        // With no parsed list filterData installs an empty one and stops, so getCategoryNameList
        // returns [] instead of null.
        if (categoryIndexList == null) {
            categoryIndexList = new ArrayList<>();
            return;
        }
        // A new list is built instead of removing in place, which avoids a
        // ConcurrentModificationException during the loop; for example entries named "A", "", and
        // a null bean leave only "A".
        ArrayList<CategoryIndexBean> kept = new ArrayList<>();
        for (CategoryIndexBean bean : categoryIndexList) {
            // TextUtils.isEmpty treats null and "" alike, and optString gives "" for a missing
            // categoryName, so entries without that key are dropped.
            if (bean != null && !TextUtils.isEmpty(bean.categoryName)) {
                if (bean.categoryDetailList == null) {
                    bean.categoryDetailList = new ArrayList<>();
                }
                if (bean.categoryTopicList == null) {
                    bean.categoryTopicList = new ArrayList<>();
                }
                if (bean.rankList == null) {
                    bean.rankList = new ArrayList<>();
                }
                kept.add(bean);
            }
        }
        categoryIndexList = kept;
    }

    public static class CategoryIndexBean implements Serializable {
        public String categoryId;
        public String categoryName;
        public String gender;
        public String topicUrl;
        public ArrayList<CategoryDetailItemBean> categoryDetailList;
        public ArrayList<CategoryTopicBean> categoryTopicList;
        public ArrayList<RankTypeBean> rankList;

        /**
         * Keys: categoryId, categoryName, gender, topicUrl, categoryDetail, categoryTopic, rankList.
         */
        public CategoryIndexBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            categoryId = json.optString("categoryId");
            categoryName = json.optString("categoryName");
            gender = json.optString("gender");
            topicUrl = json.optString("topicUrl");
            categoryDetailList = JsonList.parse(json.optJSONArray("categoryDetail"),
                    item -> new CategoryDetailItemBean().parseJSON(item));
            categoryTopicList = JsonList.parse(json.optJSONArray("categoryTopic"),
                    item -> new CategoryTopicBean().parseJSON(item));
            rankList = JsonList.parse(json.optJSONArray("rankList"), item -> new RankTypeBean().parseJSON(item));
            return this;
        }
    }

    public static class CategoryDetailItemBean extends RankBookItem {
        public String cid;
        public String title;
        public String imgUrl;
        public String bookNum;

        /**
         * Keys: cid, title, imgUrl, bookNum.
         */
        public CategoryDetailItemBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            cid = json.optString("cid");
            title = json.optString("title");
            imgUrl = json.optString("imgUrl");
            bookNum = json.optString("bookNum");
            // beanType 2 marks a detail cell, CategoryTopicBean uses 1 and TypeTitleBean 4 or 5,
            // so items in one mixed RankBookItem list can be told apart by beanType.
            beanType = 2;
            return this;
        }
    }

    public static class CategoryTopicBean extends RankBookItem {
        public int type;
        public String topicId;
        public String actionId;
        public String actionTitle;
        public String actionUrl;
        public String imgUrl;

        /**
         * Keys: type, topicId, actionId, actionTitle, actionUrl, imgUrl.
         */
        public CategoryTopicBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            type = json.optInt("type");
            topicId = json.optString("topicId");
            actionId = json.optString("actionId");
            actionTitle = json.optString("actionTitle");
            actionUrl = json.optString("actionUrl");
            imgUrl = json.optString("imgUrl");
            beanType = 1;
            return this;
        }
    }

    /**
     * Unlike its siblings this is not a RankBookItem and has no beanType, so it stays in its own
     * rankList.
     */
    public static class RankTypeBean implements Serializable {
        public int type;
        public String parentId;
        public String secondId;
        public String title;

        /**
         * Keys: type, parentId, secondId, title.
         */
        public RankTypeBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            type = json.optInt("type");
            parentId = json.optString("parentId");
            secondId = json.optString("secondId");
            title = json.optString("title");
            return this;
        }
    }

    public static class TypeTitleBean extends RankBookItem {
        public String title;

        /**
         * Keys: title.
         */
        public TypeTitleBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            return this;
        }
        /**
         * parseJSON does not set beanType, so a title built through this constructor keeps
         * RankBookItem's own value rather than 4 or 5.
         */
        public TypeTitleBean() {
        }

        /**
         * A list heading; titleType picks the heading (1 categories, 2 topics), kept as beanType 3 + titleType.
         */
        public TypeTitleBean(int titleType) {
            // For example, new TypeTitleBean(1) gets beanType 4 and new TypeTitleBean(2) gets 5,
            // which keeps headings apart from topic (1) and detail (2) cells.
            this.beanType = 3 + titleType;
        }
    }
}
