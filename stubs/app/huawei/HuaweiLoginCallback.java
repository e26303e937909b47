package app.huawei;

/**
 * Stand-in for the Huawei account sign-in result callback (app.huawei.HuaweiLoginCallback), the
 * entry to the Huawei account SDK, which no registry serves.
 */
public interface HuaweiLoginCallback {

    void onSignInFailed(int retCode);

    void onSignInResult(int retCode, HuaweiLoginResult result);
}
