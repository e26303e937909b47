package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
        JSONArray moneyListArray = json.optJSONArray("moneyList");
        if (moneyListArray != null) {
            moneyList = new ArrayList<>();
            for (int i = 0; i < moneyListArray.length(); i++) {
                JSONObject item = moneyListArray.optJSONObject(i);
                if (item != null) {
                    moneyList.add(new SuperMoneyBean().parseJSON(item));
                }
            }
        }
        return this;
    }
    public ArrayList<SuperMoneyBean> getMoneyList() {
        return moneyList;
    }
}
