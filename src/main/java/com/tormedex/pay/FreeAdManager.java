package com.tormedex.pay;

import org.json.JSONObject;

/**
 * Keeps what the start-up data says about ad-free reading: whether the user is new and the
 * ad-free rules sent with it.
 */
public class FreeAdManager {

    private static volatile FreeAdManager instance;

    private boolean newUser;
    private JSONObject rules;

    public static FreeAdManager getInstance() {
        if (instance == null) {
            synchronized (FreeAdManager.class) {
                if (instance == null) {
                    instance = new FreeAdManager();
                }
            }
        }
        return instance;
    }

    public void setNewUser() {
        newUser = true;
    }

    public void setRules(JSONObject rules) {
        this.rules = rules;
    }
}
