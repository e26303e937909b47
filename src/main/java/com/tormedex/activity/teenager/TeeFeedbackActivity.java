package com.tormedex.activity.teenager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.tormedex.view.DianZhongCommonTitle;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.DeviceHelper;
import app.helper.UserSettings;

/**
 * TeeFeedbackActivity 防沉迷密码找回
 */
public class TeeFeedbackActivity extends IssActivity {
  public static final String TAG = "TeeFeedbackActivity";

  private DianZhongCommonTitle mCommonTitle;
  private TextView tvContent;

  public static void launch(Context context) {
    Intent intent = new Intent(context, TeeFeedbackActivity.class);
    context.startActivity(intent);
    IssActivity.showActivity(context);
  }

  /**
   * All text is built here, and initData has nothing left to do.
   */
  @Override
  public void initView() {
    mCommonTitle = findViewById(R.id.commontitle);
    tvContent = findViewById(R.id.tv_content);
    String acountId = UserSettings.getInstance().getUserId();
    String appName = DeviceHelper.getAppName(getContext());
    String phone = UserSettings.getInstance().getContactPhone();
    // Argument order is account id, app name, app name again, contact phone, so
    // appeal_reset_content needs four placeholders in that order.
    tvContent.setText(String.format(getString(R.string.appeal_reset_content), acountId, appName, appName, phone));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_tee_feedback);
  }

  @Override
  public void setListener() {
    mCommonTitle.setLeftClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  @Override
  public void initData() {

  }

  @Override
  public String getTagName() {
    return TAG;
  }
}
