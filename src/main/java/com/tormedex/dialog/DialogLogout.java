/*
 * The constructor fixes the mode. The message constructor leaves type 0, which behaves like the
 * lapsed notice; the int constructor derives the text from the type. initData sets cancel
 * visibility and back-key cancelling from the type. The server path makes its call on a worker
 * thread and comes back to the UI thread before closing the wait dialog or showing a toast. Both
 * confirm paths end in logoutHere, whose register callback restarts the app whether registration
 * succeeds or fails.
 */
package com.tormedex.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.iss.app.AbsDialog;
import com.iss.app.IssActivity;
import com.tormedex.activity.LogoActivity;
import com.tormedex.bean.LogoutVerifyInfo;
import com.tormedex.pay.Listener;

import java.util.Map;

import app.api.BookApi;
import app.helper.RegisterManager;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.helper.UserSettings;

/**
 * The logout dialog. With a message (the server ended the session, type "3") or type 2 (the
 * login has lapsed) it only tells, and confirming drops the account here. Type 1 asks the user;
 * confirming logs out on the server first. Either way the app goes back to the anonymous user:
 * the account data is cleared, the device registers again and the app restarts at its first tab
 * (LogoActivity with openFrom "logout").
 */
public class DialogLogout extends AbsDialog implements View.OnClickListener {

    /**
     * The user asks to log out.
     */
    public static final int TYPE_ASK = 1;

    /**
     * The login has lapsed.
     */
    public static final int TYPE_EXPIRED = 2;

    private final IssActivity activity;
    private final int type;
    private final String message;
    private TextView messageText;
    private TextView cancelText;
    private TextView confirmText;

    public DialogLogout(IssActivity activity, String message) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        // Type 0 is neither TYPE_ASK nor TYPE_EXPIRED: cancel is hidden, the back key cannot close
        // the dialog, and confirm goes straight to logoutHere.
        this.type = 0;
        this.message = message;
        setContentView(R.layout.dialog_logout);
    }

    public DialogLogout(IssActivity activity, int type) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        this.type = type;
        // Any type other than TYPE_ASK, including values other than 2, gets the lapsed-login text.
        this.message = type == TYPE_ASK ? "确定退出当前帐号吗？" : "登录状态已失效，请重新登录";
        setContentView(R.layout.dialog_logout);
    }

    @Override
    public void initView() {
        messageText = findViewById(R.id.tv_logout_message);
        cancelText = findViewById(R.id.tv_logout_cancel);
        confirmText = findViewById(R.id.tv_logout_confirm);
    }

    @Override
    public void initData() {
        messageText.setText(TextUtils.isEmpty(message) ? "帐号已退出登录" : message);
        cancelText.setVisibility(type == TYPE_ASK ? View.VISIBLE : View.GONE);
        // Only the ask mode can be closed with the back key; the notice modes force a tap on
        // confirm.
        setCancelable(type == TYPE_ASK);
    }

    @Override
    public void setListener() {
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before acting, so a cancel tap needs nothing more.
        dismiss();
        if (v == confirmText) {
            if (type == TYPE_ASK) {
                logoutOnServer();
            } else {
                logoutHere();
            }
        }
    }

    private void logoutOnServer() {
        activity.showDialog("正在退出...");
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                LogoutVerifyInfo info = null;
                try {
                    // Any exception leaves info null, which the UI step reports with the fixed
                    // retry toast.
                    info = BookApi.getInstanceFor(activity).getLogoutVerify(TYPE_ASK, "");
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                final LogoutVerifyInfo result = info;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dissMissDialog();
                        // Logout counts as done only when an answer exists, isSuccess holds and
                        // result is 1. Otherwise the server's non-empty msg, or a fixed text, is
                        // toasted and the local account is kept.
                        if (result != null && result.isSuccess() && result.result == 1) {
                            logoutHere();
                        } else {
                            ToastUtils.show(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "退出失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the account on this device and registers the device again.
     */
    private void logoutHere() {
        UserSettings settings = UserSettings.getInstance(activity);
        // The local account state is wiped before register is called, and it stays wiped whatever
        // register reports.
        settings.setBindAccountLoginStatus(false);
        settings.putString("sp.logined.bind.json.data", "");
        settings.putString("sp.bind.account.login.type", "");
        settings.setLoginUserPictureForUser("");
        settings.saveUserId("");
        RegisterManager.getInstance().register(activity, new Listener() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                restart();
            }

            @Override
            public void onFail(Map<String, String> result) {
                restart();
            }
        });
    }

    private void restart() {
        Intent intent = new Intent(activity, LogoActivity.class);
        intent.putExtra("openFrom", "logout");
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so no screen of the old account can
        // be returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
