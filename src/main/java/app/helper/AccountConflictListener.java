/*
 * Handles the two buttons of the dialog that LoginCallbackImpl shows when a login returns a user
 * id different from the stored one and the accounts were not merged. Both paths read the request's
 * settings from the outer callback. Cancel closes the progress dialog and reports a failed result.
 * Confirm completes the login through AccountLoginHelper.onLoginSuccess and reports success.
 */
package app.helper;

import android.text.TextUtils;

import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.dialog.CustomDialogNew;
import com.tormedex.event.EventBusUtils;

/**
 * 帐号冲突弹窗的取消与确定登录处理
 *
 */
public class AccountConflictListener implements CustomDialogNew.CheckListener {

    public final LoginCallbackImpl outer;
    public final AccountOperateBeanInfo info;
    public final String loginType;

    public AccountConflictListener(LoginCallbackImpl outer, AccountOperateBeanInfo info, String loginType) {
        this.outer = outer;
        this.info = info;
        this.loginType = loginType;
    }

    @Override
    public void clickCancel() {
        outer.activity.dissMissDialog();
        AccountLoginHelper.logLoginResult(loginType, "2", "帐号不一样弹窗取消登录", outer.trackChange, outer.reportEnabled);

    }

    @Override
    public void clickConfirm() {
        // Both stored sign-in dates are cleared before the new account is saved, so nothing from
        // the previous account's sign-in record is kept.
        UserSettings.getInstance().setCurrentSignInDate("");
        UserSettings.getInstance().setLastSignInDate("");
        AccountLoginHelper.onLoginSuccess(outer.activity, info, loginType, outer.action, outer.picture, outer.nickname,
                outer.finishOnSuccess, outer.trackChange);

        EventBusUtils.sendMessage(30029, "LotOrderPageActivity", null);
        EventBusUtils.sendMessage(30029, "SingleOrderActivity", null);
        if (TextUtils.equals(outer.action, "2")) {
            EventBusUtils.sendMessage(30029, "CenterDetailActivity", null);
        }
        AccountLoginHelper.logLoginResult(loginType, "1", "帐号不一样弹窗，确定登录", outer.trackChange, outer.reportEnabled);

    }
}
