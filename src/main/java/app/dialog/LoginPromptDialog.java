/*
 * Modal prompt shown to a user who is not logged in, with a login button and a close icon. The
 * constructor sets the layout. initView binds the two views, and setListener attaches this dialog
 * as their click handler, so initView must run before setListener. Each showing is logged as an
 * exposure event, and either button dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.LoginActivity;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.helper.Analytics;
import app.helper.UserSettings;
import app.helper.ToastUtils;

/**
 * 户没有登录，点击触发展现的弹框
 */
public class LoginPromptDialog extends AbsDialog implements View.OnClickListener {
    public Activity activity;

    public Button ivLogin;
    public ImageView ivClose;

    /**
     * Time of the last accepted login click, in milliseconds. Starting at 0 means the first click
     * always passes the one-second check.
     */
    public long lastClickTime = 0l;

    public LoginPromptDialog(final Activity activity) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        setContentView(R.layout.dialog_shelf_need_login);
        setProperty(1, 1);
    }

    @Override
    public void initData() {
        // Neither back nor an outside touch closes the prompt, so the user has to pick one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        ivLogin = findViewById(R.id.button_login);
        ivClose = findViewById(R.id.imageview_cloud_sysch_close);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.button_login) {
                //点击登录去完成登录
                if (!UserSettings.init(getContext()).isBindAccountLoggedIn()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long timeBetween = currentTimeMillis - lastClickTime;
                    // Debounce example: with lastClickTime at 5000, a click at 5600 gives 600 and
                    // is ignored, while a click at 6200 gives 1200 and opens the login screen.
                    if (timeBetween > 1000) {
                        lastClickTime = currentTimeMillis;
                        //公共埋点 f002
                        Analytics.onEvent(activity, "f002");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                } else {
                    // An already logged-in user only gets a toast; no event is sent and no
                    // activity is started.
                    ToastUtils.showMessage("你已经登录");
                }
                // Dismissal happens even when the click was debounced or the user was already
                // logged in.
                this.dismiss();
            } else if (v.getId() == R.id.imageview_cloud_sysch_close) {
                //公共埋点 f003
                Analytics.onEvent(activity, "f003");
                this.dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener() {
        ivLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Logged after super.show() so the exposure event is recorded only once the dialog has
        // actually been shown.
        StatisticsManager.getInstance().logEvent("dialog_expo", "", "", "", "DialogShelfNeedLogin", "",null);
    }

}
