/*
 * Shows a two-button confirm dialog with a title and a tip text, passes taps on to a
 * CustomConfirmListener, and logs analytics. A caller sets the listener and, if needed, the button
 * labels, then calls showWithTips. That call fills in the texts, shows the dialog and logs an
 * exposure tagged with reportId. Each later tap reports the same reportId with its own click
 * event.
 */
package app.dialog;

import analytics.StatisticsManager;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CustomDialog extends AbsDialog implements View.OnClickListener {

    public Button cancelButton;
    public Button confirmButton;
    public TextView titleText;
    public TextView tipsText;
    /**
     * Kept from showWithTips so the click logs in onClick carry the same id as the exposure; it is
     * sent as a decimal string, so 7 is logged as "7".
     */
    public int reportId;
    public CustomConfirmListener listener;

    public interface CustomConfirmListener {
        void clickConfirm(Object o);

        void clickCancel();
    }

    public CustomDialog(Activity activity) {
        super(activity, R.style.dialog_normal);
        setContentView(R.layout.dialog_custom);
        setProperty(1, 1);
    }

    /**
     * Writes to the buttons that initView looks up, so it only works once those views have been
     * found.
     */
    public void setButtonTexts(String cancelStr, String confirmStr) {
        confirmButton.setText(confirmStr);
        cancelButton.setText(cancelStr);
    }

    public void setConfirmListener(CustomConfirmListener listener) {
        this.listener = listener;
    }

    public void showWithTips(String tips, String title, int reportId) {
        this.reportId = reportId;
        tipsText.setText(tips);
        titleText.setText(title);
        this.show();
        //曝光上报
        StatisticsManager.getInstance().logExpose("dialog_expo", "", String.valueOf(this.reportId), "", "DialogWithCustom", "", null);
    }

    @Override
    public void initData() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        confirmButton = findViewById(R.id.button_click);
        cancelButton = findViewById(R.id.button_cancel);
        tipsText = findViewById(R.id.textview_show_tips);
        titleText = findViewById(R.id.tips_title);
        LinearLayout llButton = findViewById(R.id.ll_button);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both buttons call the listener before dismissing, so setConfirmListener must have been
        // called before any tap. The listener still sees the dialog showing when it runs.
        switch (v.getId()) {
            case R.id.button_cancel:
                listener.clickCancel();
                dismiss();
                StatisticsManager.getInstance().logClick("zdytc", "zdytcqx", reportId + "", null, null);
                break;
            case R.id.button_click:
                listener.clickConfirm("");
                dismiss();
                StatisticsManager.getInstance().logClick("zdytc", "zdytcqr", reportId + "", null, null);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
