package com.dz.lib.bridge.declare;

import android.app.Activity;

import com.dz.lib.bridge.declare.xmly.MiLoginListener;

/**
 * Bridge to the audio SDK module, which also carries the Xiaomi account login.
 */
public interface XmLySdkApi extends SdkApi {

    void initSdk();

    /**
     * Tells the module which user is signed in.
     */
    void login(Activity activity, String userId);

    /**
     * Starts a Xiaomi account login; the result comes back through the listener.
     */
    void miLogin(Activity activity, MiLoginListener listener);
}
