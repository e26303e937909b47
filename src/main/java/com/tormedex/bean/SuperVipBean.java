/*
 * Parses the super VIP page into an image URL, a rule text and groups of price options, handing
 * each group object to SuperPayWayBean.
 */
package com.tormedex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperVipBean implements Serializable {
    public String superVipImg;
    public String superVipRule;
    public ArrayList<SuperPayWayBean> vipList;
    /**
     * Reads the whole "pri" object of the VIP page: super_vip_img, super_vip_rule and
     * super_vip_list (an array of {"title", "moneyList": [...SuperMoneyBean]}).
     */
    public SuperVipBean parseJSON(JSONObject json) {
        // json must be non-null, because optString is called on it directly.
        superVipImg = json.optString("super_vip_img");
        superVipRule = json.optString("super_vip_rule");
        JSONArray array = json.optJSONArray("super_vip_list");
        // vipList is always a fresh list, empty when super_vip_list is missing, so getVipList does
        // not return null once parsing has run.
        vipList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if (item != null) {
                    vipList.add(new SuperPayWayBean().parseJSON(item));
                }
            }
        }
        return this;
    }

    public String getSuperVipImg() {
        return superVipImg;
    }

    public String getSuperVipRule() {
        return superVipRule;
    }

    public ArrayList<SuperPayWayBean> getVipList() {
        return vipList;
    }
}
