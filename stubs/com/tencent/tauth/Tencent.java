package com.tencent.tauth;

import android.app.Activity;

/**
 * Stand-in for the QQ sign-in SDK's entry (com.tencent.tauth.Tencent), which no registry serves.
 * QQ sign-in is not available in this build: every login answers onError through the listener.
 */
public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Activity activity) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError("QQ登录不可用"));
        }
    }
}
