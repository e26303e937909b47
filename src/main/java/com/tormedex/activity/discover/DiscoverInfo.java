/*
 * Parses the discover tab's response. PublicBean handles the status part, and the "pri" object
 * supplies a "list" array whose elements JsonList.parse turns into Discover entries through
 * Discover.parseJSON.
 */
package com.tormedex.activity.discover;

import com.tormedex.bean.JsonList;
import com.tormedex.bean.PublicBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoverInfo extends PublicBean<DiscoverInfo> {
    public ArrayList<Discover> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": list.
     */
    public DiscoverInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without pri, the object is returned with list left null; DiscoverAdapter.setData
        // tolerates that and shows nothing.
        if (pri == null) {
            return this;
        }
        list = JsonList.parse(pri.optJSONArray("list"), item -> new Discover().parseJSON(item));
        return this;
    }

    public static class Discover implements Serializable {
        public String strId;
        public String strTitle;
        public String name;
        public String img;
        public String url;
        public String type;
        public String mType;
        public String p_type;
        /**
         * Not read from JSON, so parseJSON leaves it at 0.
         */
        public int localResStyle11;

        /**
         * Keys: strId, strTitle, name, img, url, type, mType, p_type.
         */
        public Discover parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            // optString returns an empty string for a missing key, so after parsing these fields
            // are never null.
            strId = json.optString("strId");
            strTitle = json.optString("strTitle");
            name = json.optString("name");
            img = json.optString("img");
            url = json.optString("url");
            type = json.optString("type");
            mType = json.optString("mType");
            p_type = json.optString("p_type");
            return this;
        }
    }
}
