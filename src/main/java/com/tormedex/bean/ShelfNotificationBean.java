/*
 * Parses the bookshelf notification list: each element of the "list" array becomes a
 * ShelfNotification through JsonList.parse. Each notification copies its strings straight from its
 * keys and may hold a nested CellRechargeBean. The type string drives the predicate methods, which
 * compare it against the literal codes "3", "4" and "5", while the url string decides deep-link
 * handling.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShelfNotificationBean implements Serializable {
    public ArrayList<ShelfNotification> shelfNotificationList;

    /**
     * Keys: list.
     */
    public ShelfNotificationBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        shelfNotificationList = JsonList.parse(json.optJSONArray("list"),
                item -> new ShelfNotification().parseJSON(item));
        return this;
    }

    public static class ShelfNotification implements Serializable {
        public String id;
        public String type;
        public String title;
        public String noticeInfo;
        public String noticeType;
        public String color;
        public String imageUrl;
        public int isAnimation;
        public String p_type;
        public String strId;
        public String strTitle;
        public String url;
        public CellRechargeBean cellRechargeBean;

        /**
         * Keys: id, type, title, noticeInfo, noticeType, color, imageUrl, isAnimation, p_type, strId, strTitle, url, cellRecharge.
         */
        public ShelfNotification parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            type = json.optString("type");
            title = json.optString("title");
            noticeInfo = json.optString("noticeInfo");
            noticeType = json.optString("noticeType");
            color = json.optString("color");
            imageUrl = json.optString("imageUrl");
            isAnimation = json.optInt("isAnimation");
            p_type = json.optString("p_type");
            strId = json.optString("strId");
            strTitle = json.optString("strTitle");
            url = json.optString("url");
            // cellRechargeBean is assigned only when "cellRecharge" is a JSON object; otherwise it
            // stays null, so readers must check it.
            JSONObject cellRechargeBeanJson = json.optJSONObject("cellRecharge");
            if (cellRechargeBeanJson != null) {
                cellRechargeBean = new CellRechargeBean().parseJSON(cellRechargeBeanJson);
            }
            return this;
        }
        /**
         * url is null until parseJSON runs, hence the check; after parsing, a missing url is ""
         * and gives false.
         */
        public boolean isDeepLinkUrl() {
            return url != null && url.startsWith("dz://");
        }

        /**
         * Literal-first equals keeps these checks null-safe; the three codes differ, so at most
         * one of them is true, e.g. type "4" makes only isH5NewActivity true.
         */
        public boolean isH5Activity() {
            return "3".equals(type);
        }

        public boolean isH5NewActivity() {
            return "4".equals(type);
        }

        public boolean isNewActivity() {
            return "5".equals(type);
        }

        /**
         * Returns the raw type string, which is empty when the key was absent.
         */
        public String getCommenActionType() {
            return type;
        }
    }
}
