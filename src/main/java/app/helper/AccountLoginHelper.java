/*
 * Completes and reports account logins. loginWithParams fills defaults and calls loginInternal,
 * which runs a LoginRequest on AppExecutor with a LoginCallbackImpl. That callback, or the
 * account-conflict dialog, later calls onLoginSuccess and logLoginResult. onLoginSuccess saves the
 * account, refreshes dependent state, applies teenager mode, handles any pending action and
 * notifies other pages through events. accountLoggedIn is shared static state, read through
 * isLoggedIn.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.bridge.service.ApiFactory;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.event.EventBusUtils;
import com.iss.app.IssActivity;

import analytics.StatisticsManager;
import app.init.AppInitManager;
import app.init.InitDataManager;
import app.init.LoginRequest;
import app.startup.AppContext2;
import com.dz.ad.AdManager;
import app.helper.AppExecutor;
import app.helper.ToastUtils;

import java.util.HashMap;

/**
 * 账号登录处理类
 *
 */

public class AccountLoginHelper {

    public static boolean accountLoggedIn = false;

    /**
     * Reports the stored flag only while AdSwitchUtils.isEnabled() is true; otherwise the user
     * counts as logged out whatever the flag holds.
     */
    public static boolean isLoggedIn() {
        if (AdSwitchUtils.isEnabled()) {
            return accountLoggedIn;
        } else {
            return false;
        }
    }

    /**
     * Sends one statistics event per login attempt; a type that is null or not an integer is
     * caught and logged, and then no event is sent.
     */
    public static void logLoginResult(String type, String result, String des, boolean isChange, boolean isBindLogin) {
        try {
            String loginType = LoginManager.getTypeName(Integer.parseInt(type));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("dlfs", loginType);
            // isChange takes priority over isBindLogin: a change gives "3", otherwise a bind login
            // gives "1" and neither gives "2", so (false, true) yields "1".
            map.put("ext", isChange ? "3" : isBindLogin ? "1" : "2");
            map.put("result", result);//1:成功，2：失败
            map.put("des", des);
            StatisticsManager.getInstance().logEvent("dljg", map, null);

        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    /**
     * Does nothing without an activity. The account is saved before notifyAccountChanged and the
     * later steps, and the progress dialog is closed and result 102 set before the activity may
     * finish.
     */
    public static void onLoginSuccess(IssActivity activity, AccountOperateBeanInfo operateBeanInfo, String type,
                                      String bindType, String nickPicture, String nickName, boolean isFinish, boolean isChange) {
        if (activity == null) {
            return;
        }
        LoginRequest.saveAccountInfo(bindType, activity, operateBeanInfo, type);

        notifyAccountChanged(activity);

        if (ApiFactory.getXmlyApi().isSupport()) {
            if (!TextUtils.isEmpty(operateBeanInfo.userId)) {
                ApiFactory.getXmlyApi().login(activity, operateBeanInfo.userId);
            }
        }

        // For login types "10" and "16" with bindType "1", the passed picture is stored only when
        // the server returned no avatar, and the passed nickname only when it is non-empty.
        if ((TextUtils.equals(type, "10") || TextUtils.equals(type, "16")) && TextUtils.equals(bindType, "1")) {
            if (TextUtils.isEmpty(operateBeanInfo.avater) && !TextUtils.isEmpty(nickPicture)) {
                UserSettings.init(activity).setLoginUserPictureForUser(nickPicture);
            }
            if (!TextUtils.isEmpty(nickName)) {
                UserSettings.init(activity).setLoginNicknameForUser(nickName);
            }
        }

        UserSettings.init(activity).setBindAccountLoginStatus(true);
        Analytics.onSessionStart(activity);
        activity.dissMissDialog();
        activity.setResult(102);
        AppContext.onLogin(activity);

        // The teenager setting comes from isOpenYoungModel == 1; when AppContext2.teenagerModeOpen
        // is set, build info is synced and store, ad and free-ad data are reset before
        // TeenagerActivity opens.
        UserSettings.getInstance().setTeenagerModeOpen(operateBeanInfo.isOpenYoungModel == 1);
        if (AppContext2.teenagerModeOpen) {
            InitDataManager.getInstance().syncBuildInfo();
            AppContext.reset(null);
            BookDao.clearStoreCache(activity, "258");
            // 清除广告信息
            AdManager.getInstance().clearAdInfo();
            // 清除免费信息
            UserSettings.getInstance().setFreeAdConfig("");

            TeenagerActivity.launch(activity);
        }
        LoginManager.getInstance().handlePendingAction(activity);

        if (isFinish) {
            activity.finish();
        }
        // 区分登录账号的类型，微信 qq 登录成功打点
        showLoginSuccessTip(type);

        if (isChange) {
            Analytics.onEventDuration(activity, "p_center_accountsafe_changeaccount_success", null, 1L);
        }
        // Only type "5" shows a toast: bindType "1" shows the login text, and any other value
        // shows the bind text.
        if (TextUtils.equals(type, "5")) {
            if (TextUtils.equals(bindType, "1")) {
                ToastUtils.show("登录成功");
            } else {
                ToastUtils.show("绑定成功");
            }
        }
        EventBusUtils.sendMessage(30026, "RechargeListActivity", null);
        EventBusUtils.sendMessage(30038);

    }


    /**
     * A type that does not parse leaves loginType at 0, so only "1" and "2" produce an event and
     * every other value is silent.
     */
    public static void showLoginSuccessTip(String type) {
        int loginType = 0;
        try {
            loginType = Integer.parseInt(type);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        if (loginType == 1) { // wx login
            Analytics.onEventDuration(AppContext2.getContext(), "p_center_login_wx_success", null, 1L);
        } else if (loginType == 2) { // qq login
            Analytics.onEventDuration(AppContext2.getContext(), "p_center_login_qq_success", null, 1L);
        }
    }

    public interface LoginSuccessListener {
        void onSuccess();
    }

    /**
     * Same as loginInternal, with an empty onceUrl and no success listener.
     */
    public static void loginWithParams(IssActivity activity, String action, String openId, String loginType,
                                       String qqOpenId, String qqToken, String qqOpenKey, String headUrl,
                                       String nickeName, boolean isFinish, boolean isChange, boolean isBindLogin,
                                       String scope, String isBlue) {
        loginInternal(activity, action, openId, loginType, qqOpenId, qqToken, qqOpenKey, headUrl, nickeName,
                isFinish, isChange, isBindLogin, "", scope, isBlue, null);
    }

    /**
     * Returns at once for a null activity. The request runs on AppExecutor, and isBindLogin
     * reaches the callback as its reportEnabled flag, which later selects the "ext" value in
     * logLoginResult.
     */
    public static void loginInternal(IssActivity activity, String action, String openId, String loginType,
                                     String qqOpenId, String qqToken, String qqOpenKey, String headUrl, String nickeName,
                                     boolean isFinish, boolean isChange, boolean isBindLogin, String onceUrl,
                                     String scope, String isBlue, LoginSuccessListener listener) {
        if (activity == null) {
            return;
        }

        AppExecutor.execute(new LoginRequest(activity, action, openId, loginType + "", qqOpenId, qqToken, qqOpenKey,
                onceUrl, scope, isBlue, nickeName,
                new LoginCallbackImpl(action, activity, headUrl, nickeName, isFinish, isChange,
                        isBindLogin, listener, loginType)));
    }


    /**
     * Dispatches init type 4 through AppInitManager; any exception is swallowed so onLoginSuccess
     * carries on.
     */
    public static void notifyAccountChanged(Context context) {
        try {
            AppInitManager.getInstance().dispatchInitType(4);
        } catch (Exception ignored) {

        }
    }

    public static void noop() {
    }


}
