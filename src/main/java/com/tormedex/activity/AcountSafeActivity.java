package com.tormedex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.dialog.DialogLogout;
import com.tormedex.view.DianZhongCommonTitle;

import app.helper.LoginManager;
import app.helper.UserSettings;
import app.huawei.HuaweiAgent;

/**
 * Account safety: the user id, the bound account, switching account (the login page) and
 * logging out (DialogLogout). Logging out is offered only while a bound account is logged in.
 */
public class AcountSafeActivity extends IssActivity implements View.OnClickListener {

    private DianZhongCommonTitle titleView;
    private TextView accountIdText;
    private TextView boundText;
    private TextView switchText;
    private TextView logoutText;

    private HuaweiAgent.LoginResultCallBack hwLoginResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        accountIdText = findViewById(R.id.tv_account_id);
        boundText = findViewById(R.id.tv_account_bound);
        switchText = findViewById(R.id.tv_account_switch);
        logoutText = findViewById(R.id.tv_account_logout);
    }

    @Override
    public void initData() {
        titleView.setTitle("帐号与安全");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccount();
    }

    private void refreshAccount() {
        UserSettings settings = UserSettings.getInstance(this);
        accountIdText.setText("用户ID：" + settings.getUserId());
        boolean loggedIn = settings.isBindAccountLoggedIn();
        String bound = LoginManager.getBoundAccountId(this, loggedIn);
        boundText.setText(TextUtils.isEmpty(bound) ? "未绑定帐号" : "已绑定：" + bound);
        switchText.setText(loggedIn ? "切换帐号" : "登录");
        logoutText.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        switchText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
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
        }
    }

    public void setHwLoginResultCallBack(HuaweiAgent.LoginResultCallBack callBack) {
        this.hwLoginResultCallBack = callBack;
    }

    @Override
    public String getTagName() {
        return "AcountSafeActivity";
    }
}
