/*
 * Shows a rating prompt with three choices: rate in an app market, send negative feedback, or
 * close. show displays the dialog only when it isn't already showing and the activity isn't
 * finishing, and only then clears the stored appraisal alert flag and records exposure events. The
 * rate choice logs the device's market apps, then schedules a background task that waits before
 * requesting reward task "2" from the server. The feedback choice opens the feedback activity
 * instead.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.person.PersonFeedBackActivity;
import com.tormedex.bean.DoTaskGiveGiftBeanInfo;
import com.tormedex.pay.mapping.UtilDzpay;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.AppInstallUtils;
import app.helper.Analytics;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.helper.AppExecutor;

import java.util.List;

public class AppraisalDialog extends AbsDialog implements View.OnClickListener {
    public RelativeLayout goToCommentLayout;
    public TextView badCommentText, finishText, awardText;
    public Activity activity;

    public AppraisalDialog(Activity context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.dialog_appraisal);
        setProperty(1, 1);
        activity = context;

    }

    @Override
    public void initView() {
        goToCommentLayout = findViewById(R.id.relative_go_to_comment);
        badCommentText = findViewById(R.id.textview_go_to_bad_comment);
        finishText = findViewById(R.id.textview_go_to_finish);
        TextView appraisalTitle = findViewById(R.id.textview_appraisal_title);
        TextView appraisalTitleAward = findViewById(R.id.textview_appraisal_title_award);
        awardText = findViewById(R.id.textview_go_to_comment_award);
    }

    @Override
    public void initData() {
        // The back button may close the dialog, but a tap outside it doesn't.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        Analytics.onEventDuration(activity, "activity_page", "evaluate_dialog_value", 1L);
        // A non-empty stored amount is placed in the award line, so an amount of 50 gives
        // (评五星送50). A missing or empty value falls back to the fixed text.
        String amount = UserSettings.init(getContext()).getStringValue("dz.show.appraisal.amount");
        if (!TextUtils.isEmpty(amount)) {
            awardText.setText("(评五星送" + amount + ")");
        } else {
            awardText.setText("(评五星送88看点)");
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.relative_go_to_comment) {
                Analytics.onEvent(activity, "e102");
                List marketInfList = UtilDzpay.getDefault().getMarketApps(getContext());
                // The market-app list is formatted and logged only when it is non-null and
                // non-empty.
                if (marketInfList != null && marketInfList.size() > 0) {
                    ALog.m("DialogAppraisal launchMarketResult:" + AppInstallUtils.formatMarketResult(getContext(), DeviceHelper.getPackageName(getContext()), marketInfList));
                }
                // The sleep and the network request run on AppExecutor rather than the click
                // thread. The dialog is dismissed right after scheduling, without waiting for the
                // result.
                AppExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 25000 ms before the request. Status "0" or "16" is logged as
                            // success, and tips are logged for any result that has a public bean.
                            // An interruption or a request failure is caught and logged, so the
                            // user sees nothing either way.
                            Thread.sleep(25000);
                            DoTaskGiveGiftBeanInfo beanInfo = BookApi.getInstanceFor(activity).doTaskGiveGift("2");
                            if (beanInfo != null && beanInfo.publicBean != null) {
                                if (TextUtils.equals(beanInfo.publicBean.getStatus(), "0")
                                        || TextUtils.equals(beanInfo.publicBean.getStatus(), "16")) {
                                    ALog.m("DialogAppraisal success");
                                }
                                ALog.m("DialogAppraisal tips:" + beanInfo.tips);
                            }
                        } catch (Exception e) {
                            ALog.I(e);
                        }
                    }
                });
                dismiss();
            } else if (id == R.id.textview_go_to_bad_comment) {
                Intent intent = new Intent(getContext(), PersonFeedBackActivity.class);
                getContext().startActivity(intent);
                dismiss();
                Analytics.onEvent(activity, "e103");
            } else if (id == R.id.textview_go_to_finish) {
                Analytics.onEvent(activity, "e104");
                dismiss();
            }
        }
        // This is reached for every click, including when v is null, because it sits outside the
        // null check.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener() {
        goToCommentLayout.setOnClickListener(this);
        badCommentText.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // The flag is set to false and the events recorded only on the path where super.show
            // actually runs.
            if (activity != null && !activity.isFinishing()) {
                super.show();
                UserSettings.init(getContext()).putBoolean("dz.app.appraisal.alert", false);
                Analytics.onEvent(activity, "e101");
                StatisticsManager.getInstance().reportDialogExpo("dialog_expo", "", "", "", "DialogAppraisal", "", null);
            }
        }
    }
}
