/*
 * Describes one purchasable VIP price option read from a JSON object. It also carries three
 * boolean flags that parseJSON never sets, so they start false. The two check methods read
 * vipType, and plan_id together with supportZdkf.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperMoneyBean implements Serializable {
    public String id;
    public String name;
    public String type;
    public String price;
    public String price_cur;
    public String deadline;
    public String vip_price_id;
    public String plan_id;
    public String pay_type;
    public String vipType;
    /**
     * supportZdkf is not read from JSON, so unless other code sets it, isVipZdkf rests on plan_id
     * alone.
     */
    public boolean supportZdkf;
    public boolean isSelected;
    public boolean isEnable;

    /**
     * Keys: id, name, type, price, price_cur, deadline, vip_price_id, plan_id, pay_type, vipType.
     */
    public SuperMoneyBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        name = json.optString("name");
        type = json.optString("type");
        price = json.optString("price");
        price_cur = json.optString("price_cur");
        deadline = json.optString("deadline");
        vip_price_id = json.optString("vip_price_id");
        plan_id = json.optString("plan_id");
        pay_type = json.optString("pay_type");
        vipType = json.optString("vipType");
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

    public String getDeadline() {
        return deadline;
    }

    public String getVip_price_id() {
        return vip_price_id;
    }

    /**
     * Type "2" is the super VIP product.
     */
    public boolean isSuperVip() {
        // Literal-first equals means a null or missing vipType gives false instead of throwing.
        return "2".equals(vipType);
    }

    public boolean isVipZdkf() {
        // TextUtils.isEmpty treats null and "" alike: with supportZdkf false and no plan_id key
        // the result is false, while any non-empty plan_id such as "p1" makes it true.
        return supportZdkf || !TextUtils.isEmpty(plan_id);
    }
}
