/*
 * Hosts LoginMainFragment and handles the login SDKs' answers. initData adds the fragment once,
 * with the result of getLoginWays as its "login.way.beans" argument. getLoginWays prefers the
 * stored server JSON and otherwise builds the list from LoginManager. dzAuthListener forwards each
 * SDK answer to AccountLoginHelper.loginWithParams; a cancel or an error closes the dialog and
 * shows a toast. onResume forwards to LoginManager's Huawei hook.
 */
package com.tormedex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;
import com.tormedex.bean.LoginWayBean;
import com.tormedex.bean.LoginWaysBeanInfo;
import com.tormedex.view.DianZhongCommonTitle;

import org.json.JSONArray;

import java.util.ArrayList;

import app.bratelin.LoginMainFragment;
import app.helper.AccountLoginHelper;
import app.helper.LoginManager;
import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.huawei.HuaweiAgent;

/**
 * The login page: hosts LoginMainFragment with the login ways the server gave at start-up
 * ("sp.login.ways.json.array"), or, without them, the ways this build supports. A third-party
 * SDK's answer comes back through dzAuthListener and goes on to the server bind/login.
 */
public class LoginActivity extends IssActivity implements LoginMainFragment.OnPhoneLoginSelectedListener {

    private DianZhongCommonTitle titleView;

    /**
     * Set from outside through setHwLoginResultCallBack and cleared in onDestroy.
     */
    private HuaweiAgent.LoginResultCallBack hwLoginResultCallBack;

    /**
     * Hears the login SDKs (LoginManager.login2) and hands what they answer to the server.
     */
    public LoginManager.LoginCallback dzAuthListener = new LoginManager.LoginCallback() {
        @Override
        public void onComplete(String token, int type) {
            // A token-only answer passes the token both in the id position and in the token
            // position, with no avatar or name.
            AccountLoginHelper.loginWithParams(LoginActivity.this, "1", token, String.valueOf(type), "", token, "",
                    "", "", true, false, true, "", "");
        }

        @Override
        public void onComplete(String openId, String token, String headUrl, String uname, int type) {
            // The full answer sends the open id, the token, and the avatar url and name from the
            // SDK.
            AccountLoginHelper.loginWithParams(LoginActivity.this, "1", openId, String.valueOf(type), "", token, "",
                    headUrl, uname, true, false, true, "", "");
        }

        @Override
        public void onCancel(int type) {
            dissMissDialog();
            ToastUtils.show("登录取消");
        }

        @Override
        public void onError(int type, String msg) {
            dissMissDialog();
            ToastUtils.show(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
    }

    @Override
    public void initData() {
        titleView.setTitle("登录");
        // After the activity is recreated, the fragment manager restores the fragment already
        // added, so a new one is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_login_container) == null) {
            LoginMainFragment fragment = new LoginMainFragment();
            Bundle args = new Bundle();
            args.putSerializable("login.way.beans", getLoginWays());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_login_container, fragment).commitNow();
        }
    }

    @Override
    public void setListener() {
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The server's list of login ways, or the supported ones in their display order.
     */
    private LoginWaysBeanInfo getLoginWays() {
        LoginWaysBeanInfo info = new LoginWaysBeanInfo();
        String json = UserSettings.getInstance(this).getString("sp.login.ways.json.array");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The method returns here only when parsing succeeds; bad JSON is logged and the
                // default list below is used.
                info.parseJSONArray(new JSONArray(json));
                return info;
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
        // A fresh list replaces whatever a failed parse may have left in loginWayBeanList.
        info.loginWayBeanList = new ArrayList<>();
        for (String key : LoginManager.getLoginTypeList()) {
            LoginWayBean bean = new LoginWayBean();
            bean.key = key;
            int type = LoginManager.getTypeCode(key);
            // Only type codes 1 and 2 get an app id, from LoginManager.getWxAppId; every other way
            // gets an empty string.
            bean.appid = type == 1 || type == 2 ? LoginManager.getWxAppId(this, type) : "";
            info.loginWayBeanList.add(bean);
        }
        return info;
    }

    public void setHwLoginResultCallBack(HuaweiAgent.LoginResultCallBack callBack) {
        this.hwLoginResultCallBack = callBack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginManager.getInstance().onHuaweiResume(this);
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared so the activity no longer holds it after it is destroyed.
        hwLoginResultCallBack = null;
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "LoginActivity";
    }
}
