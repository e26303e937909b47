package com.dz.lib.bridge.service;

import android.app.Activity;

import com.dz.lib.bridge.declare.XmLySdkApi;
import com.dz.lib.bridge.declare.xmly.MiLoginListener;

/**
 * Stand-in for the audio SDK module behind XmLySdkApi (audio SDK plus Xiaomi account login),
 * which no registry serves. It reports itself unsupported, starts nothing, and answers a Xiaomi
 * login with a failure.
 */
public class XmLyApiStandIn implements XmLySdkApi {

    /**
     * Code given to loginFail: the SDK is not available.
     */
    public static final int CODE_NOT_AVAILABLE = -1;

    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public void initSdk() {
    }

    @Override
    public void login(Activity activity, String userId) {
    }

    @Override
    public void miLogin(Activity activity, MiLoginListener listener) {
        if (listener != null) {
            listener.loginFail(CODE_NOT_AVAILABLE);
        }
    }
}
