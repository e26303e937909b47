package app.init;

import com.tormedex.bean.AccountOperateBeanInfo;

/**
 * What a server bind/login request (LoginRequest) reports, on the main thread.
 */
public interface LoginCallback {

    /**
     * The request is about to be sent.
     */
    void onBindStart();

    /**
     * The server accepted the login or bind.
     *
     * @param type the login type the request was made with
     */
    void onBindSuccess(AccountOperateBeanInfo operateBeanInfo, String type);

    /**
     * The request failed; message is what to show.
     */
    void onBindFail(String message);

    /**
     * The server ended this account's session (type "3" with its message, "4" without).
     */
    void onBindLogout(String type, String message);
}
