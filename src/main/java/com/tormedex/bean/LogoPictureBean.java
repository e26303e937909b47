/*
 * Carries the large startup configuration that MakeUp230BeanInfo reads from its "logo" object,
 * copying each key into a field of the same or nearly the same name. Keys read with optString
 * become "" when absent and keys read with optInt become 0, so after parsing only rule can be
 * null. The boolean helpers compare string flags exactly against "1", so "true", "01" or a missing
 * flag all read as false.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LogoPictureBean implements Serializable {
    public String url;
    public String action;
    public String beginTime;
    public String endTime;
    public String activityLastModify;
    public int adFreeUser;
    public String cause;
    public String agreementUrl;
    public String secretUrl;
    public String autoKfAddress;
    public String awardCenterUrl;
    public String awardStatus;
    public String bindPhoneUrl;
    public String channel_code;
    public String classifyUrl;
    public String featuredUrl;
    public String infoFlowUrl;
    public String urls;
    public String comment_login;
    public String commentSum;
    /**
     * Integer keys such as exitAppNumb, the is_ flags, isVip and maxCount are ints defaulting to
     * 0, while flags such as has_coupon, isFreeUser and isNewUser stay Strings and are tested
     * through the helpers at the end of the class.
     */
    public int exitAppNumb;
    public String exitAppUrl;
    public String freeUseFrom;
    public String h_wdmsg;
    public String has_coupon;
    public int is_advert_free;
    public int is_discount_card;
    public int is_pay_user;
    public int is_return_flag;
    public int isForceLogin;
    public String isFreeUser;
    public String noFreeBook;
    public String isInitTinker;
    public String isLoadUseProtocol;
    public String isNewUser;
    public String isOpenSign;
    public String isRechargeSucLogin;
    public int isSuperVip;
    public int isVip;
    public String isTodaySign;
    public String levelName;
    public String levelNo;
    public String life_cycle_tag;
    public String loginWayListStr;
    public int maxCount;
    public String myVipUrl;
    public int pageStyle;
    public String readingRecomNum;
    public String readNum;
    public String rechargetip;
    /**
     * rule is the one field kept as a JSONObject; it is null when the key is missing or its value
     * is not an object.
     */
    public JSONObject rule;
    public String scoreExchangeUrl;
    public String severIp;
    public int showType;
    public String signin_Tip;
    public String unSignin_Tip;
    public String signin_url;
    public String signin_vipurl;
    public String signNum;
    public String signType;
    public String singChannelId;
    public String superVipExpiredTime;
    public String vipExpiredTime;
    public String user_avater;
    public int vip_version;
    public String vipActTitle;
    public String vipSubTitle;
    public String vipTitle;
    public String vipChannelId;

    /**
     * Keys: url, action, beginTime, endTime, activityLastModify, adFreeUser, cause, agreementUrl, secretUrl, autoKfAddress, awardCenterUrl, awardStatus, bindPhoneUrl, channel_code, classifyUrl, featuredUrl, infoFlowUrl, urls, comment_login, commentSum, exitAppNumb, exitAppUrl, freeUseFrom, h_wdmsg, has_coupon, is_advert_free, is_discount_card, is_pay_user, is_return_flag, isForceLogin, isFreeUser, noFreeBook, isInitTinker, isLoadUseProtocol, isNewUser, isOpenSign, isRechargeSucLogin, isSuperVip, isVip, isTodaySign, levelName, levelNo, life_cycle_tag, loginWayList, maxCount, myVipUrl, pageStyle, readingRecomNum, readNum, rechargetip, rule, scoreExchangeUrl, severIp, showType, signin_Tip, unSignin_Tip, signin_url, signin_vipurl, signNum, signType, singChannelId, superVipExpiredTime, vipExpiredTime, user_avater, vip_version, vipActTitle, vipSubTitle, vipTitle, vipChannelId.
     */
    public LogoPictureBean parseJSON(JSONObject json) {
        // A null object leaves every field at its previous value and returns this.
        if (json == null) {
            return this;
        }
        // Each assignment runs even when its key is absent, so reusing one bean for a second
        // response resets values the new response lacks to "" or 0, and rule to null.
        url = json.optString("url");
        action = json.optString("action");
        beginTime = json.optString("beginTime");
        endTime = json.optString("endTime");
        activityLastModify = json.optString("activityLastModify");
        // optInt also converts numeric strings, so "1" and 1 both give 1; an absent or unparseable
        // value gives 0.
        adFreeUser = json.optInt("adFreeUser");
        cause = json.optString("cause");
        agreementUrl = json.optString("agreementUrl");
        secretUrl = json.optString("secretUrl");
        autoKfAddress = json.optString("autoKfAddress");
        awardCenterUrl = json.optString("awardCenterUrl");
        awardStatus = json.optString("awardStatus");
        bindPhoneUrl = json.optString("bindPhoneUrl");
        channel_code = json.optString("channel_code");
        classifyUrl = json.optString("classifyUrl");
        featuredUrl = json.optString("featuredUrl");
        infoFlowUrl = json.optString("infoFlowUrl");
        urls = json.optString("urls");
        comment_login = json.optString("comment_login");
        commentSum = json.optString("commentSum");
        exitAppNumb = json.optInt("exitAppNumb");
        exitAppUrl = json.optString("exitAppUrl");
        freeUseFrom = json.optString("freeUseFrom");
        h_wdmsg = json.optString("h_wdmsg");
        has_coupon = json.optString("has_coupon");
        is_advert_free = json.optInt("is_advert_free");
        is_discount_card = json.optInt("is_discount_card");
        is_pay_user = json.optInt("is_pay_user");
        is_return_flag = json.optInt("is_return_flag");
        isForceLogin = json.optInt("isForceLogin");
        isFreeUser = json.optString("isFreeUser");
        noFreeBook = json.optString("noFreeBook");
        isInitTinker = json.optString("isInitTinker");
        isLoadUseProtocol = json.optString("isLoadUseProtocol");
        isNewUser = json.optString("isNewUser");
        isOpenSign = json.optString("isOpenSign");
        isRechargeSucLogin = json.optString("isRechargeSucLogin");
        isSuperVip = json.optInt("isSuperVip");
        isVip = json.optInt("isVip");
        isTodaySign = json.optString("isTodaySign");
        levelName = json.optString("levelName");
        levelNo = json.optString("levelNo");
        life_cycle_tag = json.optString("life_cycle_tag");
        // The JSON key is "loginWayList" but only its text is stored; if the value is an array,
        // optString yields its JSON text, which a caller must turn back into a JSONArray before
        // passing it to LoginWaysBeanInfo.parseJSONArray.
        loginWayListStr = json.optString("loginWayList");
        maxCount = json.optInt("maxCount");
        myVipUrl = json.optString("myVipUrl");
        pageStyle = json.optInt("pageStyle");
        readingRecomNum = json.optString("readingRecomNum");
        readNum = json.optString("readNum");
        rechargetip = json.optString("rechargetip");
        rule = json.optJSONObject("rule");
        scoreExchangeUrl = json.optString("scoreExchangeUrl");
        severIp = json.optString("severIp");
        showType = json.optInt("showType");
        signin_Tip = json.optString("signin_Tip");
        unSignin_Tip = json.optString("unSignin_Tip");
        signin_url = json.optString("signin_url");
        signin_vipurl = json.optString("signin_vipurl");
        signNum = json.optString("signNum");
        signType = json.optString("signType");
        singChannelId = json.optString("singChannelId");
        superVipExpiredTime = json.optString("superVipExpiredTime");
        vipExpiredTime = json.optString("vipExpiredTime");
        user_avater = json.optString("user_avater");
        // vip_version is read like isVip and isSuperVip, so "2" becomes 2 but "v2" becomes 0.
        vip_version = json.optInt("vip_version");
        vipActTitle = json.optString("vipActTitle");
        vipSubTitle = json.optString("vipSubTitle");
        vipTitle = json.optString("vipTitle");
        vipChannelId = json.optString("vipChannelId");
        return this;
    }
    /**
     * True only when has_coupon is exactly "1"; TextUtils.equals tolerates a null field, so
     * calling this before parseJSON returns false.
     */
    public boolean hasCoupon() {
        return TextUtils.equals("1", has_coupon);
    }

    public boolean hasWdMsg() {
        return TextUtils.equals("1", h_wdmsg);
    }

    public boolean isFreeUserMark() {
        return TextUtils.equals("1", isFreeUser);
    }

    public boolean noFreeBookMark() {
        return TextUtils.equals("1", noFreeBook);
    }

    /**
     * The String field isNewUser and this method share a name, which Java allows because fields
     * and methods are looked up separately; inside the class isNewUser means the String and
     * isNewUser() means this check.
     */
    public boolean isNewUser() {
        return TextUtils.equals("1", isNewUser);
    }

    /**
     * Same field-and-method naming as isNewUser, here for isTodaySign.
     */
    public boolean isTodaySign() {
        return TextUtils.equals("1", isTodaySign);
    }
}
