package com.tormedex.bean.recharge;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeListBean implements Serializable {
    public String id;
    public String type;
    public String name;
    public String icon;
    public String typeTips;
    public int nonSecretPay;
    public boolean isOtherWay;
    public boolean isSelected;

    /**
     * Keys: id, type, name, icon, typeTips, nonSecretPay, isOtherWay.
     */
    public RechargeListBean parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        type = json.optString("type");
        name = json.optString("name");
        icon = json.optString("icon");
        typeTips = json.optString("typeTips");
        nonSecretPay = json.optInt("nonSecretPay");
        // Read with optBoolean, so a missing key gives false.
        isOtherWay = json.optBoolean("isOtherWay");
        return this;
    }
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTypeTips() {
        return typeTips;
    }

    /**
     * True only for nonSecretPay 1; a missing key reads as 0 and gives false.
     */
    public boolean isNonSecretPay() {
        return nonSecretPay == 1;
    }
}
