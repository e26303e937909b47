/*
 * Shows a one-button notice dialog whose title and body can be replaced, and which closes only
 * when its button is pressed. The setters return the dialog so calls can be chained.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CallPhoneDialog extends AbsDialog implements View.OnClickListener {
    private Button enterButton;
    private TextView titleText;
    private TextView contentText;

    public CallPhoneDialog(Activity activity) {
        super(activity, R.style.dialog_normal_dim_amount_8);
        setContentView(R.layout.dialog_call_phone);
        setProperty(1, 1);
    }

    @Override
    public void initData() {
        // Turning off cancellation means the back key cannot close the dialog; only the button
        // can.
        this.setCancelable(false);
    }

    @Override
    public void initView() {
        enterButton = findViewById(R.id.btn_enter);
        // The title view is looked up with an id from another package's R class.
        titleText = findViewById(com.dzpay.R.id.tv_title);
        contentText = findViewById(R.id.tv_context);
    }

    @Override
    public void setListener() {
        enterButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Any non-null view dismisses the dialog, and the enter button is the only view given this
        // listener.
        if (view != null) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public CallPhoneDialog setContent(String content) {
        // Null or empty content leaves the layout's existing text. The setters use views set in
        // initView.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        return this;
    }

    public CallPhoneDialog setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
