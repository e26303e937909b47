/*
 * Wires two buttons of an inflated layout: one asks the server for a verify code and, on success,
 * stays locked through a 60-second countdown; the other asks the fragment whether the agreement is
 * checked, checks both fields and the host activity type, then sends the login. Both server calls
 * run on ThreadHelper's worker and hand their result back to the UI thread with View.post, where
 * the toast, button state or login callback is updated. The owning fragment calls
 * setContainerFragment for the agreement check, and onDestroy or onDestroyView to cancel a running
 * countdown.
 */
package com.tormedex.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.bean.LoginVerifyCodeBeanInfo;

import app.api.BookApi;
import app.bratelin.LoginMainFragment;
import app.helper.LoginCallbackImpl;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;

/**
 * Phone login on the login page: the phone number, the verify code the server sends to it, and
 * the login button. The login goes to the server (call 219 with phoneNum and verifyCode) and on
 * to the same post-login work as the other login ways (LoginCallbackImpl, type 5).
 */
public class LoginPhoneNumVerifyView extends LinearLayout implements View.OnClickListener {

    /**
     * Wait before a new code may be asked for; startTimer ticks once a second over this span.
     */
    private static final long CODE_WAIT_MILLIS = 60 * 1000L;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView loginText;
    private LoginMainFragment containerFragment;
    private CountDownTimer codeTimer;

    public LoginPhoneNumVerifyView(Context context) {
        this(context, null);
    }

    public LoginPhoneNumVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_login_phone_verify, this, true);
        phoneEdit = findViewById(R.id.et_login_phone);
        codeEdit = findViewById(R.id.et_login_verify_code);
        getCodeText = findViewById(R.id.tv_login_get_code);
        loginText = findViewById(R.id.tv_login_phone_submit);
        getCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    public void setContainerFragment(LoginMainFragment fragment) {
        this.containerFragment = fragment;
    }

    /**
     * The user chose phone login: the number field takes the input.
     */
    public void setUsePhone() {
        phoneEdit.requestFocus();
    }

    /**
     * Back to empty fields and a code that can be asked for again.
     */
    public void reset(Activity activity) {
        // The timer is cancelled first, or a later tick would overwrite the restored button text.
        stopTimer();
        phoneEdit.setText("");
        codeEdit.setText("");
        getCodeText.setEnabled(true);
        getCodeText.setText("获取验证码");
    }

    public void onDestroy() {
        stopTimer();
    }

    public void onDestroyView() {
        stopTimer();
        // Drops the fragment reference; without a fragment, login runs with no agreement check.
        containerFragment = null;
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeText) {
            requestCode();
        } else if (v == loginText) {
            login();
        }
    }

    private void requestCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Disabled at once so repeated taps send one request; it is enabled again only on failure,
        // when the countdown ends, or by reset.
        getCodeText.setEnabled(false);
        final Context context = getContext();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                LoginVerifyCodeBeanInfo bean = null;
                try {
                    // Any exception leaves bean null, which the UI step treats as a failure.
                    bean = BookApi.getInstanceFor(context).getLoginVerifyCode(phone);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                final LoginVerifyCodeBeanInfo result = bean;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs a bean, isSuccess() and result equal to 1; the server's
                        // msg is shown when present, else a default text.
                        if (result != null && result.isSuccess() && result.result == 1) {
                            ToastUtils.show(TextUtils.isEmpty(result.msg) ? "验证码已发送" : result.msg);
                            startTimer();
                        } else {
                            getCodeText.setEnabled(true);
                            ToastUtils.show(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "验证码发送失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    private void login() {
        // Stops here when the fragment reports the agreement unchecked.
        if (containerFragment != null && !containerFragment.checkAgreementChecked()) {
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        // The callback takes an IssActivity; with any other context the tap does nothing.
        if (!(getContext() instanceof IssActivity)) {
            return;
        }
        final IssActivity activity = (IssActivity) getContext();
        // Created and started on the UI thread before the request, so onBindStart runs before any
        // result arrives.
        final LoginCallbackImpl callback = new LoginCallbackImpl("1", activity, "", "", true, false, false, null, "5");
        callback.onBindStart();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                AccountOperateBeanInfo bean = null;
                try {
                    // Only the phone number and the code are filled in; every other string
                    // argument is empty.
                    bean = BookApi.getInstanceFor(activity).operateAccount("", "", "", phone, "", "", "", code, "", "", true);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                final AccountOperateBeanInfo result = bean;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure text comes from publicBean's message when there is one, else a
                        // default; a null bean from an exception gets the default.
                        if (result != null && result.isSuccess()) {
                            callback.onBindSuccess(result, "5");
                        } else if (result != null && result.publicBean != null && !TextUtils.isEmpty(result.publicBean.getMsg())) {
                            callback.onBindFail(result.publicBean.getMsg());
                        } else {
                            callback.onBindFail("登录失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    private void startTimer() {
        // Any running countdown is cancelled so only one timer updates the button.
        stopTimer();
        codeTimer = new CountDownTimer(CODE_WAIT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 42,600 ms left shows as 42.
                getCodeText.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that requestCode disabled.
                getCodeText.setEnabled(true);
                getCodeText.setText("获取验证码");
            }
        };
        codeTimer.start();
    }

    private void stopTimer() {
        // Set to null after cancelling, so a second call does nothing.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }
}
