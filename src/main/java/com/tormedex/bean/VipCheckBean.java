package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VipCheckBean extends PublicBean<VipCheckBean> {
    public int result;
    public String msg;
    public String sVipDesc;
    public String sVipSubTitle;
    public String rightOpenResult;
    public VipDesBean mVipDesBean;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": result, msg, sVipDesc, sVipSubTitle, rightOpenResult, vipDes.
     */
    public VipCheckBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without a payload every field keeps its default: result stays 0, so isOpenSuccess is
        // false, and the strings and mVipDesBean stay null.
        if (pri == null) {
            return this;
        }
        result = pri.optInt("result");
        msg = pri.optString("msg");
        sVipDesc = pri.optString("sVipDesc");
        sVipSubTitle = pri.optString("sVipSubTitle");
        rightOpenResult = pri.optString("rightOpenResult");
        JSONObject mVipDesBeanJson = pri.optJSONObject("vipDes");
        // mVipDesBean stays null when vipDes is absent or not an object, so callers must check it
        // before use.
        if (mVipDesBeanJson != null) {
            mVipDesBean = new VipDesBean().parseJSON(mVipDesBeanJson);
        }
        return this;
    }
    /**
     * Only result 1 counts as success; a missing key reads as 0 and gives false, as does any other
     * code.
     */
    public boolean isOpenSuccess() {
        return result == 1;
    }

    /**
     * Returns null when parsing was skipped and an empty string when the key was missing.
     */
    public String getSVipDesc() {
        return sVipDesc;
    }

    public String getSVipSubTitle() {
        return sVipSubTitle;
    }

    public String getRightOpenResult() {
        return rightOpenResult;
    }

    /**
     * Missing keys give empty strings, and a null object leaves all three fields null.
     */
    public static class VipDesBean implements Serializable {
        public String title;
        public String desc;
        public String expiredTime;

        /**
         * Keys: title, desc, expiredTime.
         */
        public VipDesBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            desc = json.optString("desc");
            expiredTime = json.optString("expiredTime");
            return this;
        }
    }
}
