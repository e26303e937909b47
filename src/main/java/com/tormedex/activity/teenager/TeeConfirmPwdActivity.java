package com.tormedex.activity.teenager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dianzhong.bmsy01.R;
import com.dz.ad.AdManager;
import com.tormedex.AppContext;
import com.tormedex.bean.TeeModeBean;
import com.tormedex.view.DianZhongCommonTitle;
import com.tormedex.view.DzInputNumberView;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.init.InitDataManager;

import app.helper.BookDao;
import app.helper.UserSettings;

import app.view.TeeModeView;

import app.presenter.TeenagerModePresenter;

import app.helper.ToastUtils;

/**
 * TeeConfirmPwdActivity 确认青少年模式密码
 * 青少年模式
 */
public class TeeConfirmPwdActivity extends IssActivity implements TeeModeView {
  private long lastClickTime = 0;
  public static final String TAG = "TeeInputPwdActivity";

  private DzInputNumberView inputNumberView;
  private Button btnNext;
  private DianZhongCommonTitle mCommonTitle;
  /**
   * firstInput comes from the "pwd" extra and is compared with equals in the button handler, so it
   * must not be null. secondInput stays empty until a complete entry.
   */
  private String firstInput = "", secondInput = "";
  private TeenagerModePresenter mPresenter;


  public static void launch(Context context, String pwd) {
    Intent intent = new Intent(context, TeeConfirmPwdActivity.class);
    intent.putExtra("pwd", pwd);
    context.startActivity(intent);
    IssActivity.showActivity(context);
  }

  private void openTeenagerMode(String secondInput) {
    mPresenter.openTeenMode(secondInput);
  }

  @Override
  public void initData() {
    if (getIntent() != null) {
      firstInput = getIntent().getStringExtra("pwd");
    }
  }

  @Override
  public void initView() {
    mCommonTitle = findViewById(R.id.commontitle);
    inputNumberView = findViewById(R.id.view_input_number);
    btnNext = findViewById(R.id.btn_next);

    inputNumberView.postDelayed(new Runnable() {
      @Override
      public void run() {
        inputNumberView.showKeyboard();
      }
    }, 100);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_tee_confirm_pwd);
    mPresenter = new TeenagerModePresenter(this);
  }

  @Override
  public void onRequestSuccess(int requestCode, TeeModeBean teeModeBean) {
    // Only success is handled: the mode flag is set, inner books are synced, store and ad caches
    // are cleared, then TeenagerActivity opens. A failed result shows nothing here.
    if (teeModeBean.success()) {
      ToastUtils.t(teeModeBean.msg);
      UserSettings.getInstance().setTeenagerModeOpen(true);
      initInnerBook();
      clearStoreInfo();
      clearAdInfo();
      com.tormedex.activity.teenager.TeenagerActivity.launch(this);
    }
  }

  private void clearAdInfo() {
    AdManager.getInstance().clearAdInfo();
    UserSettings.getInstance().setFreeAdConfig("");
  }

  /**
   * Clears the in-memory store data and the cached store entry "258" so that cached store content
   * is not shown after the mode switch.
   */
  private void clearStoreInfo() {
    AppContext.setStoreData(null);
    BookDao.clearStoreCache(TeeConfirmPwdActivity.this, "258");
  }

  private void initInnerBook() {
    InitDataManager.getInstance().syncBuildInfo();
  }

  @Override
  public void setListener() {
    inputNumberView.setOnInputListener(new DzInputNumberView.OnInputListener() {
      @Override
      public void onChange(String input) {
        if (input.length() != inputNumberView.getCodeCount()) {
          btnNext.setEnabled(false);
        }
      }

      @Override
      public void onComplete(String input) {
        inputNumberView.hideKeyboard();
        secondInput = input;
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
        long lastTime = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted tap are dropped, so one press cannot send the
        // open request twice.
        if (lastTime - lastClickTime > 500) {
          lastClickTime = lastTime;
          // Only a match with the first entry is sent. A mismatch clears the input and reopens the
          // keyboard for another try at the second entry.
          if (firstInput.equals(secondInput)) {
            openTeenagerMode(secondInput);
          } else {
            ToastUtils.t("两次密码不一致，请重新输入");
            inputNumberView.clearInput();
            inputNumberView.showKeyboard();
          }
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
