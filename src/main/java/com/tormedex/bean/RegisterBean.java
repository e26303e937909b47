/*
 * Holds twelve user and channel fields read from one flat JSON object. Unlike the PublicBean
 * answers it reads no "pub" status, so the caller passes in whichever object holds these keys.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RegisterBean implements Serializable {
    public String userId;
    public String basicUrl;
    public String channelFee;
    public String first_channel_code;
    public String inviteResult;
    public int isNewUser;
    public int oldUserSex;
    public String phoneNum;
    public String readTime;
    public int sexPageConfig;
    public String user_avater;
    public String user_sex;

    /**
     * Keys: userId, basicUrl, channelFee, first_channel_code, inviteResult, isNewUser, oldUserSex, phoneNum, readTime, sexPageConfig, user_avater, user_sex.
     */
    public RegisterBean parseJSON(JSONObject json) {
        // Null input leaves every field at its default.
        if (json == null) {
            return this;
        }
        userId = json.optString("userId");
        basicUrl = json.optString("basicUrl");
        channelFee = json.optString("channelFee");
        first_channel_code = json.optString("first_channel_code");
        inviteResult = json.optString("inviteResult");
        // isNewUser, oldUserSex and sexPageConfig are ints that read as 0 when absent, while
        // user_sex is kept as a string.
        isNewUser = json.optInt("isNewUser");
        oldUserSex = json.optInt("oldUserSex");
        phoneNum = json.optString("phoneNum");
        readTime = json.optString("readTime");
        sexPageConfig = json.optInt("sexPageConfig");
        user_avater = json.optString("user_avater");
        user_sex = json.optString("user_sex");
        return this;
    }
}
