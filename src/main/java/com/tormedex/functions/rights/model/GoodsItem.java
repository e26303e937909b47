/*
 * One item the rights center offers, read from JSON with every field kept as text. The four
 * rightsType checks sort an item by the codes "1" to "4", and isVipZdkf checks only whether a
 * plan_id is present. An item whose rightsType is none of those codes answers false to all four
 * type checks.
 */
package com.tormedex.functions.rights.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsItem implements Serializable {
    public String id;
    public String name;
    public String type;
    public String price;
    public String price_cur;
    public String deadline;
    public String extend;
    public String rightsType;
    public String plan_id;

    /**
     * Keys: id, name, type, price, price_cur, deadline, extend, rightsType, plan_id.
     */
    public GoodsItem parseJSON(JSONObject json) {
        // A null object leaves every field null, so every check below answers false.
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        name = json.optString("name");
        type = json.optString("type");
        price = json.optString("price");
        price_cur = json.optString("price_cur");
        deadline = json.optString("deadline");
        extend = json.optString("extend");
        rightsType = json.optString("rightsType");
        plan_id = json.optString("plan_id");
        return this;
    }
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_cur() {
        return price_cur;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getExtend() {
        return extend;
    }

    public String getRightsType() {
        return rightsType;
    }

    /**
     * This is an exact string match, so "01" or " 1" gives false.
     */
    public boolean isVip() {
        return "1".equals(rightsType);
    }

    public boolean isSuperVip() {
        return "2".equals(rightsType);
    }

    public boolean isSqk() {
        return "3".equals(rightsType);
    }

    public boolean isMgk() {
        return "4".equals(rightsType);
    }

    /**
     * Any non-empty plan_id counts, whatever the rightsType.
     */
    public boolean isVipZdkf() {
        return !TextUtils.isEmpty(plan_id);
    }
}
