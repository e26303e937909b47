package com.dz.lib.bridge.declare.xmly;

/**
 * Result of a Xiaomi account login started through XmLySdkApi.miLogin.
 */
public interface MiLoginListener {

    void loginSuccess(String openId, String nickName, String avatar);

    void loginFail(int code);
}
