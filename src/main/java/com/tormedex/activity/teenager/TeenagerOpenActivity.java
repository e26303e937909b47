/*
 * Shows a numeric password form whose meaning depends on whether teen mode was on when the screen
 * loaded. When it is off, the entered code goes to TeeConfirmPwdActivity and this screen closes.
 * When it is on, the code goes to TeenagerModePresenter.closeTeenMode and the answer arrives in
 * onRequestSuccess. The input listener disables the button on any partial code and enables it on a
 * complete one, and inputPwd carries the last complete code to the button.
 */
package com.tormedex.activity.teenager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.AppContext;
import com.tormedex.activity.Main2Activity;
import com.tormedex.bean.TeeModeBean;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DzInputNumberView;

import app.helper.BookDao;
import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.init.InitDataManager;
import app.presenter.TeenagerModePresenter;
import app.startup.AppContext2;
import app.view.TeeModeView;

/**
 * 青少年模式开启/关闭页。未开启时设置 4 位密码后到 TeeConfirmPwdActivity 确认；已开启时输入密码关闭，
 * 回到普通书城。
 */
public class TeenagerOpenActivity extends IssActivity implements TeeModeView {
    public static final String TAG = "TeenagerOpenActivity";

    private DianZhongCommonTitle mCommonTitle;
    private TextView tvTitle;
    private TextView tvDesc;
    private DzInputNumberView inputNumberView;
    private Button btnNext;
    /**
     * The last complete code from onComplete, and empty until one is entered.
     */
    private String inputPwd = "";
    /**
     * Read once in initData, it picks both the labels and what the button does, so a change to the
     * global flag while this screen is open is not seen.
     */
    private boolean teenModeOpen;
    private TeenagerModePresenter mPresenter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, TeenagerOpenActivity.class);
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made before the layout is set, so it exists before any listener can
        // call it.
        mPresenter = new TeenagerModePresenter(this);
        setContentView(R.layout.ac_tee_open);
    }

    @Override
    public void initView() {
        mCommonTitle = findViewById(R.id.commontitle);
        tvTitle = findViewById(R.id.tv_tee_open_title);
        tvDesc = findViewById(R.id.tv_tee_open_desc);
        inputNumberView = findViewById(R.id.view_input_number);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    public void initData() {
        teenModeOpen = AppContext2.teenagerModeOpen;
        mCommonTitle.setTitle("青少年模式");
        tvDesc.setText(getString(R.string.tee_anti_addict_tips, getString(R.string.app_name)));
        if (teenModeOpen) {
            tvTitle.setText("输入密码关闭青少年模式");
            btnNext.setText("关闭青少年模式");
        } else {
            tvTitle.setText("设置4位数字密码");
            btnNext.setText("下一步");
        }
    }

    @Override
    public void setListener() {
        inputNumberView.setOnInputListener(new DzInputNumberView.OnInputListener() {
            @Override
            public void onChange(String input) {
                // Any length short of the full code count disables the button, for example after
                // deleting one digit of four. The last full code stays in inputPwd.
                if (input.length() != inputNumberView.getCodeCount()) {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void onComplete(String input) {
                // Once every digit is in, the keyboard is hidden and the button is enabled.
                inputNumberView.hideKeyboard();
                inputPwd = input;
                btnNext.setEnabled(true);
            }
        });
        mCommonTitle.setLeftClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (teenModeOpen) {
                    // Closing waits for the server answer in onRequestSuccess, and this screen
                    // stays open meanwhile.
                    mPresenter.closeTeenMode(inputPwd);
                } else {
                    // The new code goes to the confirm screen, and this one finishes so that Back
                    // does not return here.
                    TeeConfirmPwdActivity.launch(TeenagerOpenActivity.this, inputPwd);
                    finish();
                }
                // The click is reported to analytics after the action in both branches.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onRequestSuccess(int requestCode, TeeModeBean teeModeBean) {
        // Only the close answer comes here. A wrong password leaves teen mode on and clears the
        // input; success turns it off, drops the teen store caches and returns to the main screen.
        if (teeModeBean.success()) {
            ToastUtils.t(teeModeBean.msg);
            UserSettings.getInstance().setTeenagerModeOpen(false);
            // These steps run only after the local flag is set to off.
            InitDataManager.getInstance().syncBuildInfo();
            AppContext.setStoreData(null);
            BookDao.clearStoreCache(this, "258");
            Intent intent = new Intent(this, Main2Activity.class);
            // CLEAR_TASK removes the teen-mode screens, so the main screen starts in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            inputNumberView.clearInput();
            ToastUtils.t(teeModeBean.msg);
        }
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
