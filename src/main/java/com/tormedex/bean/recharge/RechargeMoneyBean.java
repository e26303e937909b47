/*
 * Holds one recharge option read from a server JSON object. parseJSON fills the plain fields and,
 * when they are present, the nested cell-recharge and award objects; the other methods read or
 * test those fields. parseJSON never touches the coupon, background, selection and tip fields, so
 * they keep whatever the caller sets.
 */
package com.tormedex.bean.recharge;

import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.RechargeAwardInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeMoneyBean implements Serializable {
    public String id;
    public String name;
    public String type;
    public String subTitle;
    public String discount;
    public String deadline;
    public long limit_time;
    public String svipDetail;
    public String vip_price_id;
    public String plan_id;
    public String extend;
    public String recharge_type;
    public String wealids;
    public String vipType;
    public int customMoney;
    public int nonSecretPay;
    public int show_type_tip;
    public int allCouponSize;
    public double allCouponMaxPrice;
    public boolean isAllCouponsHasMatched;
    public int backgroudRes;
    public boolean isSelected;
    public String pay_mxtitletips;
    public String pay_mxpricetips;
    public CellRechargeBean cellRechargeBean;
    public RechargeAwardInfo rechargeAwardInfo;

    /**
     * Keys: id, name, type, subTitle, discount, deadline, limit_time, svipDetail, vip_price_id, plan_id, extend, recharge_type, wealids, vipType, customMoney, nonSecretPay, show_type_tip, cellRecharge, rechargeAward.
     */
    public RechargeMoneyBean parseJSON(JSONObject json) {
        // A null object leaves every field unchanged and still returns this, so calls can be
        // chained.
        if (json == null) {
            return this;
        }
        // optString gives empty text for a missing key, and optInt and optLong give 0, so a
        // missing key overwrites any earlier value instead of keeping it.
        id = json.optString("id");
        name = json.optString("name");
        type = json.optString("type");
        subTitle = json.optString("subTitle");
        discount = json.optString("discount");
        deadline = json.optString("deadline");
        limit_time = json.optLong("limit_time");
        svipDetail = json.optString("svipDetail");
        vip_price_id = json.optString("vip_price_id");
        plan_id = json.optString("plan_id");
        extend = json.optString("extend");
        recharge_type = json.optString("recharge_type");
        wealids = json.optString("wealids");
        vipType = json.optString("vipType");
        customMoney = json.optInt("customMoney");
        nonSecretPay = json.optInt("nonSecretPay");
        show_type_tip = json.optInt("show_type_tip");
        // Nested objects are parsed only when present; otherwise cellRechargeBean and
        // rechargeAwardInfo keep their earlier values, which is null on a fresh bean.
        JSONObject cellRechargeBeanJson = json.optJSONObject("cellRecharge");
        if (cellRechargeBeanJson != null) {
            cellRechargeBean = new CellRechargeBean().parseJSON(cellRechargeBeanJson);
        }
        JSONObject rechargeAwardInfoJson = json.optJSONObject("rechargeAward");
        if (rechargeAwardInfoJson != null) {
            rechargeAwardInfo = new RechargeAwardInfo().parseJSON(rechargeAwardInfoJson);
        }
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

    public String getSubTitle() {
        return subTitle;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDeadline() {
        return deadline;
    }

    public long getLimit_time() {
        return limit_time;
    }

    public String getSvipDetail() {
        return svipDetail;
    }

    public String getVipPriceId() {
        return vip_price_id;
    }

    public int getCustomMoney() {
        return customMoney;
    }

    public int getNonSecretPay() {
        return nonSecretPay;
    }

    public boolean isNonSecretPay() {
        // Only the value 1 counts; a 0 from a missing key, or any other number, reads as false.
        return nonSecretPay == 1;
    }

    /**
     * Type "custom" lets the user enter the amount.
     */
    public boolean isCustomMoneyType() {
        // Calling equals on the literal handles a null recharge_type, which a bean that was never
        // parsed still has.
        return "custom".equals(recharge_type);
    }

    public boolean isSuperVip() {
        // vipType is compared as text; a bean that parseJSON never filled has a null vipType and
        // gives false.
        return "2".equals(vipType);
    }
}
