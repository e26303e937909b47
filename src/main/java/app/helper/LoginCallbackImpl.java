/*
 * Receives the outcome of a LoginRequest created by AccountLoginHelper.loginInternal and keeps
 * that request's settings in final fields. onBindStart shows progress. onBindSuccess either
 * completes the login directly or, for a different unmerged account, shows a confirmation dialog
 * whose AccountConflictListener reads these same fields. onBindFail and onBindLogout close the
 * progress dialog and then report or explain the failure.
 */
package app.helper;

import android.text.TextUtils;

import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.dialog.DialogCommonWithButton;
import com.tormedex.dialog.DialogLogout;
import com.iss.app.IssActivity;

import app.init.LoginCallback;
import app.helper.ToastUtils;

/**
 * 登录的回调实现
 *
 */
public class LoginCallbackImpl implements LoginCallback {

    public final String action;
    public final IssActivity activity;
    public final String picture;
    public final String nickname;
    public final boolean finishOnSuccess;
    public final boolean trackChange;
    public final boolean reportEnabled;
    public final AccountLoginHelper.LoginSuccessListener listener;
    public final String loginType;

    public LoginCallbackImpl(
            String action,
            IssActivity activity,
            String picture,
            String nickname,
            boolean finishOnSuccess,
            boolean trackChange,
            boolean reportEnabled,
            AccountLoginHelper.LoginSuccessListener listener,
            String loginType
    ) {
        this.action = action;
        this.activity = activity;
        this.picture = picture;
        this.nickname = nickname;
        this.finishOnSuccess = finishOnSuccess;
        this.trackChange = trackChange;
        this.reportEnabled = reportEnabled;
        this.listener = listener;
        this.loginType = loginType;
    }

    @Override
    public void onBindSuccess(AccountOperateBeanInfo operateBeanInfo, String type) {
        // isMergeAccount == 1，帐号变更无账号冲突提示,replace ===>  账号变更  登录或绑定操作
        if (TextUtils.equals(operateBeanInfo.isMergeAccount, "1") || TextUtils.equals(operateBeanInfo.userId, UserSettings.init(activity).getUserId())) {
            AccountLoginHelper.onLoginSuccess(activity, operateBeanInfo, type, action, picture, nickname, finishOnSuccess, trackChange);
            AccountLoginHelper.logLoginResult(type, "1", "成功", trackChange, reportEnabled);
            // The success listener is invoked only on this direct path.
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            DialogCommonWithButton accountRemindDialogWx = new DialogCommonWithButton(activity, 8);
            accountRemindDialogWx.showAcountLoginRemind(operateBeanInfo.userId);
            accountRemindDialogWx.setCheckListener(new AccountConflictListener(this, operateBeanInfo, type));
        }
    }

    @Override
    public void onBindStart() {
        // Action "1" is treated as a login; any other action is shown as a bind.
        if (TextUtils.equals(action, "1")) {
            activity.showDialog("正在登录...");
        } else {
            activity.showDialog("正在绑定...");
        }
    }

    @Override
    public void onBindFail(String message) {
        activity.dissMissDialog();
        ToastUtils.show(message);
        // The failure is logged with the type this callback was created with, not a type from the
        // server.
        AccountLoginHelper.logLoginResult(loginType, "2", message, trackChange, reportEnabled);
    }

    @Override
    public void onBindLogout(String type, String message) {
        activity.dissMissDialog();
        // Type "3" shows the server message in the logout dialog and type "4" shows variant 2;
        // other types only close the progress dialog.
        if ("3".equals(type)) {
            DialogLogout dlgSignInLogout = new DialogLogout(activity, message);
            dlgSignInLogout.show();
        } else if ("4".equals(type)) {
            DialogLogout dlgSignInLogout = new DialogLogout(activity, 2);
            dlgSignInLogout.show();
        }
    }
}
