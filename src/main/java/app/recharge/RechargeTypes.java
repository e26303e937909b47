package app.recharge;

import android.text.TextUtils;

/**
 * What a recharge way's type code ("5", "13" ...) means for the pay flow: which ways go through
 * WeChat, and which show the pay status as it comes instead of with a timeout.
 */
public class RechargeTypes {

    /**
     * WeChat pay through the WeChat app (SDK).
     */
    public static final int WECHAT_SDK = 5;

    /**
     * WeChat pay through a web page (H5).
     */
    public static final int WECHAT_WAP = 13;

    /**
     * @return the type code, or -1 when the type is empty or not a number
     */
    public static int getTypeCode(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * WeChat app pay: needs WeChat installed, in a version new enough.
     */
    public static boolean isWechatSdk(String type) {
        return getTypeCode(type) == WECHAT_SDK;
    }

    /**
     * WeChat web pay: needs WeChat installed.
     */
    public static boolean isWechatWap(String type) {
        return getTypeCode(type) == WECHAT_WAP;
    }

    /**
     * A web pay's result comes from polling, so its status text shows until the result arrives
     * instead of for a limited time.
     */
    public static boolean showsStatusDirectly(String type) {
        return isWechatWap(type);
    }
}
