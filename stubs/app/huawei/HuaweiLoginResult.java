package app.huawei;

/**
 * Stand-in for the Huawei account sign-in result (app.huawei.HuaweiLoginResult), from the Huawei
 * account SDK, which no registry serves. No sign-in succeeds in this build, so none is ever made.
 */
public class HuaweiLoginResult {

    private String openId;
    private String nickname;
    private String avatarUrl;

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
