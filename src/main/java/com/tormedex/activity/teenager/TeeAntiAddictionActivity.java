package com.tormedex.activity.teenager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.TeeModeBean;
import com.tormedex.view.DzInputNumberView;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.DeviceHelper;
import app.helper.ExitAppManager;
import app.helper.UserSettings;

import app.view.TeeModeView;

import app.presenter.TeenagerModePresenter;

import app.helper.ToastUtils;

/**
 * TeeAntiAddictionActivity
 * 青少年模式防沉迷密码
 */
public class TeeAntiAddictionActivity extends IssActivity implements TeeModeView {
  public static final String TAG = "TeeAntiAddictionActivity";

  private DzInputNumberView inputNumberView;
  private Button btnNext;
  private TextView tvContent;
  /**
   * Stays empty until the first complete entry. Later it holds the last complete entry, even after
   * digits are deleted.
   */
  private String inputPwd = "";
  private TeenagerModePresenter mPresenter;
  /**
   * One timestamp is shared by the next button and the forgot-password link, so a tap on either
   * within 500 ms of an accepted tap on the other is dropped.
   */
  private long lastClickTime = 0;

  public static void launch(Context context) {
    Intent intent = new Intent(context, TeeAntiAddictionActivity.class);
    context.startActivity(intent);
    IssActivity.showActivity(context);
  }

  /**
   * Sends the entered code. The result arrives in onRequestSuccess.
   */
  private void verifyTeenagerModePwd(String pwd) {
    mPresenter.changeTeenModePassword(pwd);
  }

  @Override
  public void initData() {
    String appName = DeviceHelper.getAppName(getContext());
    tvContent.setText(String.format(getString(R.string.tee_anti_addict_tips), appName));
  }

  @Override
  public void initView() {
    tvContent = findViewById(R.id.tv_content);
    inputNumberView = findViewById(R.id.view_input_number);
    btnNext = findViewById(R.id.btn_next);

    // Posted 100 ms later instead of called here, so the keyboard request runs after the view has
    // been attached and laid out.
    inputNumberView.postDelayed(new Runnable() {
      @Override
      public void run() {
        inputNumberView.showKeyboard();
      }
    }, 100);
  }

  /**
   * Back goes to ExitAppManager instead of finishing, so this screen cannot simply be dismissed to
   * get past it.
   */
  @Override
  public void onBackPressed() {
    ExitAppManager.getInstance().handleBackPress(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_tee_anti_addict);
    mPresenter = new TeenagerModePresenter(this);
  }

  @Override
  public void onRequestSuccess(int requestCode, TeeModeBean teeModeBean) {
    // 2400 s is the 40 minutes named in the toast. The usable time is stored before the deadline
    // is set. On failure the input is cleared and the server message is shown.
    if (teeModeBean.success()) {
      ToastUtils.t("可继续使用40分钟");
      UserSettings.getInstance().setTeenagerNightUsableTime(2400);
      UserSettings.getInstance().setTeenagerNightDeadline();
      ALog.f("青少年模式 防沉迷密码输入成功，剩余可用时间 2400s");
      finish();
    } else {
      inputNumberView.clearInput();
      ToastUtils.t(teeModeBean.msg);
    }
  }

  @Override
  public void setListener() {
    inputNumberView.setOnInputListener(new DzInputNumberView.OnInputListener() {
      @Override
      public void onChange(String input) {
        // Any length short of getCodeCount disables the button, and onComplete enables it again.
        if (input.length() != inputNumberView.getCodeCount()) {
          btnNext.setEnabled(false);
        }
      }

      @Override
      public void onComplete(String input) {
        inputNumberView.hideKeyboard();
        inputPwd = input;
        btnNext.setEnabled(true);
      }
    });

    btnNext.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        long lastTime = System.currentTimeMillis();
        if (lastTime - lastClickTime > 500) {
          lastClickTime = lastTime;
          verifyTeenagerModePwd(inputPwd);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    findViewById(R.id.ll_forget_pwd).setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        long lastTime = System.currentTimeMillis();
        if (lastTime - lastClickTime > 500) {
          lastClickTime = lastTime;
          TeeFeedbackActivity.launch(getContext());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  @Override
  public String getTagName() {
    return TAG;
  }
}
