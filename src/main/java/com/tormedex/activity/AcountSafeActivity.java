/*
 * setContentView goes through IssActivity, which runs initView, initData and setListener in turn,
 * and onResume then fills the account rows from UserSettings and LoginManager. Switch clicks go to
 * NoPwdPayPresenter, whose answers come back through onOpenInfoResp and onCancelResp. Both answers
 * end in showNoPwdPay, so the stored flag and the switch always end on the server's state.
 */
package com.tormedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.bean.NoPwdPayBean;
import com.tormedex.dialog.DialogLogout;
import com.tormedex.view.DianZhongCommonTitle;

import app.helper.LoginManager;
import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.huawei.HuaweiAgent;
import app.presenter.NoPwdPayPresenter;
import app.view.NoPwdPayView;

/**
 * Account safety: the user id, the bound account, switching account (the login page) and
 * logging out (DialogLogout). Logging out is offered only while a bound account is logged in.
 * The password-free pay switch shows the flag the user info keeps (UserSettings.NON_SECRET_PAY)
 * and opens or cancels it through NoPwdPayPresenter; the server's answer sets the flag.
 */
public class AcountSafeActivity extends IssActivity implements View.OnClickListener, NoPwdPayView {

    private DianZhongCommonTitle titleView;
    private TextView accountIdText;
    private TextView boundText;
    private TextView switchText;
    private TextView logoutText;
    private CheckBox noPwdPaySwitch;
    private NoPwdPayPresenter noPwdPayPresenter;

    private HuaweiAgent.LoginResultCallBack hwLoginResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found in initView before setListener attaches listeners to them; calling this
        // later would leave the fields null when the listeners are set.
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        accountIdText = findViewById(R.id.tv_account_id);
        boundText = findViewById(R.id.tv_account_bound);
        switchText = findViewById(R.id.tv_account_switch);
        logoutText = findViewById(R.id.tv_account_logout);
        noPwdPaySwitch = findViewById(R.id.cb_account_no_pwd_pay);
    }

    @Override
    public void initData() {
        titleView.setTitle("帐号与安全");
        // The presenter exists before setListener wires the switch, so a click never finds it
        // null.
        noPwdPayPresenter = new NoPwdPayPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are refreshed on every resume, not once at creation, so a login on LoginActivity or
        // a logout through the dialog shows when the user returns.
        refreshAccount();
    }

    private void refreshAccount() {
        UserSettings settings = UserSettings.getInstance(this);
        accountIdText.setText("用户ID：" + settings.getUserId());
        boolean loggedIn = settings.isBindAccountLoggedIn();
        // The bound account depends on the login state; an empty or null id shows the not-bound
        // text.
        String bound = LoginManager.getBoundAccountId(this, loggedIn);
        boundText.setText(TextUtils.isEmpty(bound) ? "未绑定帐号" : "已绑定：" + bound);
        switchText.setText(loggedIn ? "切换帐号" : "登录");
        logoutText.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // The switch starts from the stored flag; only showNoPwdPay changes that flag.
        noPwdPaySwitch.setChecked(settings.getBoolValue(UserSettings.NON_SECRET_PAY));
    }

    @Override
    public void setListener() {
        switchText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        noPwdPaySwitch.setOnClickListener(this);
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == switchText) {
            startActivity(new Intent(this, LoginActivity.class));
            IssActivity.showActivity(this);
        } else if (v == logoutText) {
            new DialogLogout(this, DialogLogout.TYPE_ASK).show();
        } else if (v == noPwdPaySwitch) {
            // The CheckBox has already toggled when onClick runs, so isChecked is the state the
            // user asks for: checked asks to open, unchecked to cancel. Until the answer comes,
            // the switch shows the state asked for.
            if (noPwdPaySwitch.isChecked()) {
                noPwdPayPresenter.requestOpenPay();
            } else {
                noPwdPayPresenter.requestCancelPay();
            }
        }
    }

    @Override
    public void onOpenInfoResp(NoPwdPayBean info) {
        showNoPwdPay(info);
    }

    @Override
    public void onCancelResp(NoPwdPayBean info) {
        showNoPwdPay(info);
    }

    private void showNoPwdPay(NoPwdPayBean info) {
        // Only state 1 counts as open. Any other value stores false and unchecks the switch, so a
        // refused open puts the switch back off.
        UserSettings.getInstance(this).putBoolean(UserSettings.NON_SECRET_PAY, info.state == 1);
        noPwdPaySwitch.setChecked(info.state == 1);
        ToastUtils.show(info.msg);
    }

    public void setHwLoginResultCallBack(HuaweiAgent.LoginResultCallBack callBack) {
        this.hwLoginResultCallBack = callBack;
    }

    @Override
    public String getTagName() {
        // Also the page id for the logs, through IssActivity.getPI.
        return "AcountSafeActivity";
    }
}
