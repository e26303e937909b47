/*
 * Parses the user account summary from the response's "pri" object: balances with units, VIP state
 * and titles, coupon counts, level, reading figures and several switches, plus an optional
 * CellRechargeBean. Most values are copied with org.json's opt getters and their usual defaults.
 * The balances and readTime instead use -1 for a value that was not provided, and isRobCoupon
 * accepts two encodings. The two helper methods turn an integer switch and a string mark into
 * booleans.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserInfoBean extends PublicBean<UserInfoBean> {
    /**
     * -1 marks a balance that was never delivered: it is both the initial value and the fallback
     * for a missing key, so 0 means a real zero.
     */
    public int remain = -1;
    public String rUnit;
    public int vouchers = -1;
    public String vUnit;
    public int isVip;
    public int isSuperVip;
    public String vipTitle;
    public String vipSubTitle;
    public String vipActTitle;
    public String vipExpiredTime;
    public String superVipExpiredTime;
    public String myVipUrl;
    public String couponRuleUrl;
    public String commentSum;
    public String freeUseFrom;
    public String isFreeUser;
    public int h_wdmsg;
    public int has_coupon;
    public int is_advert_free;
    public int is_discount_card;
    public int is_pay_user;
    public int isCloseBtn;
    public int isHaveUserRights;
    public boolean isRobCoupon;
    public int toReceiveNum;
    public int user_coupon_num;
    public String level_name;
    public String level_no;
    public String life_cycle_tag;
    public int pageStyle;
    public String readNum;
    public long readTime;
    public int nonSecretPaySwitch;
    public CellRechargeBean mCellRechargeBean;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": remain, r_unit, vouchers, v_unit, isVip, isSuperVip, vipTitle, vipSubTitle, vipActTitle, vipExpiredTime, superVipExpiredTime, myVipUrl, couponRuleUrl, commentSum, freeUseFrom, isFreeUser, h_wdmsg, has_coupon, is_advert_free, is_discount_card, is_pay_user, isCloseBtn, isHaveUserRights, isRobCoupon, toReceiveNum, user_coupon_num, level_name, level_no, life_cycle_tag, pageStyle, readNum, readTime, nonSecretPaySwitch, cellRecharge.
     */
    public UserInfoBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // The explicit -1 fallback matches the field initializer, so a missing key and a missing
        // "pri" object read the same.
        remain = pri.optInt("remain", -1);
        rUnit = pri.optString("r_unit");
        vouchers = pri.optInt("vouchers", -1);
        vUnit = pri.optString("v_unit");
        isVip = pri.optInt("isVip");
        isSuperVip = pri.optInt("isSuperVip");
        vipTitle = pri.optString("vipTitle");
        vipSubTitle = pri.optString("vipSubTitle");
        vipActTitle = pri.optString("vipActTitle");
        vipExpiredTime = pri.optString("vipExpiredTime");
        superVipExpiredTime = pri.optString("superVipExpiredTime");
        myVipUrl = pri.optString("myVipUrl");
        couponRuleUrl = pri.optString("couponRuleUrl");
        commentSum = pri.optString("commentSum");
        freeUseFrom = pri.optString("freeUseFrom");
        isFreeUser = pri.optString("isFreeUser");
        h_wdmsg = pri.optInt("h_wdmsg");
        has_coupon = pri.optInt("has_coupon");
        is_advert_free = pri.optInt("is_advert_free");
        is_discount_card = pri.optInt("is_discount_card");
        is_pay_user = pri.optInt("is_pay_user");
        isCloseBtn = pri.optInt("isCloseBtn");
        isHaveUserRights = pri.optInt("isHaveUserRights");
        // Both encodings are accepted: {"isRobCoupon":1} gives optInt 1 and so true,
        // {"isRobCoupon":true} gives optInt 0 but optBoolean true, and 0, false or a missing key
        // give false.
        isRobCoupon = pri.optInt("isRobCoupon") == 1 || pri.optBoolean("isRobCoupon");
        toReceiveNum = pri.optInt("toReceiveNum");
        user_coupon_num = pri.optInt("user_coupon_num");
        level_name = pri.optString("level_name");
        level_no = pri.optString("level_no");
        life_cycle_tag = pri.optString("life_cycle_tag");
        pageStyle = pri.optInt("pageStyle");
        readNum = pri.optString("readNum");
        // A missing readTime gives -1, unlike the field's initial 0, which it keeps when there is
        // no "pri" object at all.
        readTime = pri.optLong("readTime", -1L);
        nonSecretPaySwitch = pri.optInt("nonSecretPaySwitch");
        JSONObject mCellRechargeBeanJson = pri.optJSONObject("cellRecharge");
        // mCellRechargeBean is replaced only when "cellRecharge" is an object.
        if (mCellRechargeBeanJson != null) {
            mCellRechargeBean = new CellRechargeBean().parseJSON(mCellRechargeBeanJson);
        }
        return this;
    }
    public boolean hasNonSecretPaySwitch() {
        // Only the value 1 turns the switch on, so the 0 from a missing key reads as off.
        return nonSecretPaySwitch == 1;
    }

    public boolean isFreeUserMark() {
        // TextUtils.equals is null-safe, so an unparsed null isFreeUser gives false; only the
        // exact string "1" counts.
        return TextUtils.equals("1", isFreeUser);
    }
}
