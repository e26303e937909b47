/*
 * Reads an answer that lists auto-renewal order relations. parseJSON takes pri.orderRelations and
 * turns each element into an Item through JsonList.parse. When pri is missing, orderRelations is
 * left unset.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoBuyVipBean extends PublicBean<AutoBuyVipBean> {
    public ArrayList<Item> orderRelations;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": orderRelations.
     */
    public AutoBuyVipBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        orderRelations = JsonList.parse(pri.optJSONArray("orderRelations"), item -> new Item().parseJSON(item));
        return this;
    }

    /**
     * One order relation. Every field is kept as a string, even status, and optString stores an
     * empty string rather than null for a missing key.
     */
    public static class Item implements Serializable {
        public String id;
        public String title;
        public String desc;
        public String status;

        /**
         * Keys: id, title, desc, status.
         */
        public Item parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            id = json.optString("id");
            title = json.optString("title");
            desc = json.optString("desc");
            status = json.optString("status");
            return this;
        }
    }
}
