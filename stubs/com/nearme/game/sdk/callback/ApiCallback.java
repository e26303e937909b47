package com.nearme.game.sdk.callback;

/**
 * Stand-in for the OPPO game SDK's callback (com.nearme.game.sdk.callback.ApiCallback), which no
 * registry serves. Whoever calls the SDK in this build answers onFailure: OPPO sign-in is not
 * available.
 */
public interface ApiCallback {

    void onSuccess(String result);

    void onFailure(String message, int code);
}
