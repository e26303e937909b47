package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class MarketingConfig implements Serializable {
    public MineItem mineItem;

    /**
     * Keys: mineItem.
     */
    public MarketingConfig parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        JSONObject mineItemJson = json.optJSONObject("mineItem");
        // mineItem stays null when the key is missing or not an object, so callers must check it
        // before reading its fields.
        if (mineItemJson != null) {
            mineItem = new MineItem().parseJSON(mineItemJson);
        }
        return this;
    }

    public static class MineItem implements Serializable {
        public String title;
        public String iconUrl;
        public String uri;

        /**
         * Keys: title, iconUrl, uri.
         */
        public MineItem parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            iconUrl = json.optString("iconUrl");
            uri = json.optString("uri");
            return this;
        }
    }
}
