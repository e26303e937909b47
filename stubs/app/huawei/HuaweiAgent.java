package app.huawei;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the Huawei account SDK's agent (app.huawei.HuaweiAgent), which no registry serves.
 * Huawei sign-in is not available in this build: init, resume and destroy do nothing, and a login
 * answers onSignInFailed to the callback of the last login request.
 */
public class HuaweiAgent {

    /**
     * Code given to onSignInFailed: the Huawei account service is not available.
     */
    public static final int SIGN_IN_UNAVAILABLE = -1;

    private static LoginResultCallBack pending;

    /**
     * The request an activity holds while a sign-in runs.
     */
    public static class LoginResultCallBack {

        private final HuaweiLoginCallback callback;

        LoginResultCallBack(HuaweiLoginCallback callback) {
            this.callback = callback;
        }
    }

    public static void init(Application app) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy() {
        pending = null;
    }

    public static LoginResultCallBack createLoginRequest(HuaweiLoginCallback callback) {
        pending = new LoginResultCallBack(callback);
        return pending;
    }

    public static void startLogin(Activity activity) {
        LoginResultCallBack request = pending;
        pending = null;
        if (request != null && request.callback != null) {
            request.callback.onSignInFailed(SIGN_IN_UNAVAILABLE);
        }
    }
}
