/*
 * Groups price options under a title: each "moneyList" element becomes a SuperMoneyBean through
 * JsonList.parse, and getMoneyList returns that same list object.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuperPayWayBean implements Serializable {
    public String title;
    public ArrayList<SuperMoneyBean> moneyList;

    /**
     * Keys: title, moneyList.
     */
    public SuperPayWayBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        title = json.optString("title");
        moneyList = JsonList.parse(json.optJSONArray("moneyList"), item -> new SuperMoneyBean().parseJSON(item));
        return this;
    }
    public ArrayList<SuperMoneyBean> getMoneyList() {
        return moneyList;
    }
}
