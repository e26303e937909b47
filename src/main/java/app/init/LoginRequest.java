/*
 * Binds or logs in a third-party account by sending its credentials to the server, with a
 * main-thread report on either side of the request. run() blocks its own thread for the whole
 * request. It posts onBindStart first, then exactly one of onBindSuccess or onBindFail.
 * saveAccountInfo is a separate static step: a caller hands it a successful result to store the
 * user's data and bound accounts.
 */
package app.init;

import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;
import com.tormedex.bean.AccountOperateBeanInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.BookApi;
import app.helper.DeviceHelper;
import app.helper.LoginCallbackImpl;
import app.helper.UserSettings;

/**
 * Binds or logs in a third-party account on the server (call 219, operateAccount): the SDK's
 * token or open id goes in "sign". Runs off the main thread; the callback hears on the main
 * thread.
 */
public class LoginRequest implements Runnable {

    private final IssActivity activity;
    private final String action;
    private final String openId;
    private final String loginType;
    private final String qqOpenId;
    private final String qqToken;
    private final String qqOpenKey;
    private final String onceUrl;
    private final String scope;
    private final String isBlue;
    private final String nickName;
    /**
     * Only called from runnables posted with runOnUiThread, so every callback method runs on the
     * main thread.
     */
    private final LoginCallback callback;

    public LoginRequest(IssActivity activity, String action, String openId, String loginType, String qqOpenId,
                        String qqToken, String qqOpenKey, String onceUrl, String scope, String isBlue,
                        String nickName, LoginCallbackImpl callback) {
        this.activity = activity;
        this.action = action;
        this.openId = openId;
        this.loginType = loginType;
        this.qqOpenId = qqOpenId;
        this.qqToken = qqToken;
        this.qqOpenKey = qqOpenKey;
        this.onceUrl = onceUrl;
        this.scope = scope;
        this.isBlue = isBlue;
        this.nickName = nickName;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Posted rather than called directly, so run() can sit on a worker thread; the request may
        // therefore begin before onBindStart has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onBindStart();
            }
        });
        AccountOperateBeanInfo bean = null;
        // Kept when the request throws, returns null, or fails without a message from the server.
        String failMsg = "登录失败，请稍后重试";
        try {
            // Every field except type goes through nullToEmpty, so those keys are always present;
            // org.json drops a key put with null, so a null loginType leaves "type" out.
            JSONObject sign = new JSONObject();
            sign.put("type", loginType);
            sign.put("openId", nullToEmpty(openId));
            sign.put("qqOpenId", nullToEmpty(qqOpenId));
            sign.put("accessToken", nullToEmpty(qqToken));
            sign.put("openKey", nullToEmpty(qqOpenKey));
            sign.put("onceUrl", nullToEmpty(onceUrl));
            sign.put("scope", nullToEmpty(scope));
            sign.put("isBlue", nullToEmpty(isBlue));
            sign.put("nickName", nullToEmpty(nickName));
            bean = BookApi.getInstanceFor(activity).operateAccount(action, "", "", "", sign.toString(), "", "", "",
                    "", "", true);
            // Example: a failed answer whose message is "X" sets failMsg to "X"; on success
            // failMsg keeps the default but is not used.
            if (bean != null && !bean.isSuccess() && bean.publicBean != null
                    && !TextUtils.isEmpty(bean.publicBean.getMsg())) {
                failMsg = bean.publicBean.getMsg();
            }
        } catch (Exception e) {
            // The exception is only logged; bean stays null if anything before the call threw,
            // which ends in onBindFail with the default message.
            ALog.printStackTrace(e);
        }
        // Final copies so the posted runnable can capture them.
        final AccountOperateBeanInfo result = bean;
        final String message = failMsg;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bean and an unsuccessful one both end in onBindFail.
                if (result != null && result.isSuccess()) {
                    callback.onBindSuccess(result, loginType);
                } else {
                    callback.onBindFail(message);
                }
            }
        });
    }

    /**
     * Keeps what the server says of the account: user id, avatar, nickname, balance, the bound
     * accounts and how the user logged in.
     */
    public static void saveAccountInfo(String bindType, IssActivity activity, AccountOperateBeanInfo bean, String type) {
        // A null result stores nothing.
        if (bean == null) {
            return;
        }
        UserSettings settings = UserSettings.init(activity);
        // Empty values are skipped, so whatever was stored before stays.
        if (!TextUtils.isEmpty(bean.userId)) {
            settings.saveUserId(bean.userId);
        }
        if (!TextUtils.isEmpty(bean.avater)) {
            settings.setLoginUserPictureForUser(bean.avater);
        }
        if (!TextUtils.isEmpty(bean.nickName)) {
            settings.setLoginNicknameForUser(bean.nickName);
        }
        DeviceHelper.updateAccountOperateInfo(bean);
        // The bound-account list is rebuilt on each call and overwrites the stored one; a null
        // acountList stores "[]". An entry whose put throws is left out, and the others are still
        // kept.
        JSONArray accounts = new JSONArray();
        if (bean.acountList != null) {
            for (AccountOperateBeanInfo.AccountInfoBean account : bean.acountList) {
                try {
                    accounts.put(new JSONObject().put("id", account.id).put("nickName", account.nickName)
                            .put("type", account.type));
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
            }
        }
        settings.putString("sp.logined.bind.json.data", accounts.toString());
        // type is stored as given; bindType only appears in the log line.
        settings.putString("sp.bind.account.login.type", type);
        ALog.debug("LoginRequest", "account saved, bindType " + bindType + " type " + type);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
