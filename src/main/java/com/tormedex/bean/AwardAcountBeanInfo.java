/*
 * Holds account award figures read from one flat object, with no pub/pri wrapper. There are four
 * amounts kept as strings and seven per-login-channel award values kept as ints.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AwardAcountBeanInfo implements Serializable {
    public String appraisalAmount;
    public String dzTicketAmount;
    public String ownAmount;
    public String doTaskAmount;
    /**
     * Each login award starts at -1, and parseJSON passes -1 as the optInt fallback. So -1 means
     * the key was missing or not numeric, unlike 0, which is a value the server sent.
     */
    public int loginWxAward = -1;
    public int loginQQAward = -1;
    public int loginOppoAward = -1;
    public int loginSinaAward = -1;
    public int loginPhoneAward = -1;
    public int loginCmccAward = -1;
    public int loginXiaoMiAward = -1;

    /**
     * Keys: appraisalAmount, dzTicketAmount, ownAmount, doTaskAmount, loginWxAward, loginQQAward, loginOppoAward, loginSinaAward, loginPhoneAward, loginCmccAward, loginXiaoMiAward.
     */
    public AwardAcountBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        // The amounts stay strings exactly as sent, and a missing key yields an empty string.
        appraisalAmount = json.optString("appraisalAmount");
        dzTicketAmount = json.optString("dzTicketAmount");
        ownAmount = json.optString("ownAmount");
        doTaskAmount = json.optString("doTaskAmount");
        loginWxAward = json.optInt("loginWxAward", -1);
        loginQQAward = json.optInt("loginQQAward", -1);
        loginOppoAward = json.optInt("loginOppoAward", -1);
        loginSinaAward = json.optInt("loginSinaAward", -1);
        loginPhoneAward = json.optInt("loginPhoneAward", -1);
        loginCmccAward = json.optInt("loginCmccAward", -1);
        loginXiaoMiAward = json.optInt("loginXiaoMiAward", -1);
        return this;
    }
}
