package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AppStatusBean extends PublicBean<AppStatusBean> {
    public static AppStatusBean instance;
    public SignRedDot signRedDot;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": signRedDot.
     */
    public AppStatusBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONObject signRedDotJson = pri.optJSONObject("signRedDot");
        if (signRedDotJson != null) {
            signRedDot = new SignRedDot().parseJSON(signRedDotJson);
        }
        return this;
    }
    /**
     * Parses the answer text and keeps the result in instance; null for text that is not JSON.
     */
    public static AppStatusBean parse(String json) {
        try {
            AppStatusBean bean = new AppStatusBean().parseJSON(new JSONObject(json));
            instance = bean;
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public static class SignRedDot implements Serializable {
        public int toReceiveNum;

        /**
         * Keys: toReceiveNum.
         */
        public SignRedDot parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            toReceiveNum = json.optInt("toReceiveNum");
            return this;
        }
    }
}
