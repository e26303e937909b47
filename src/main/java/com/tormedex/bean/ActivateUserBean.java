package com.tormedex.bean;

import org.json.JSONObject;

public class ActivateUserBean extends PublicBean<ActivateUserBean> {
    public boolean isActiveUser;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": isActiveUser.
     */
    public ActivateUserBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        isActiveUser = pri.optBoolean("isActiveUser");
        return this;
    }
}
