/*
 * Centered confirmation dialog warning that a download will use mobile data; cancel and continue
 * both close it and report the choice to an optional Callback. initView finds the views and
 * attaches this click listener, and initData then fills in fixed texts through bindText, so the
 * views must exist before bindText runs. show ignores calls made while the dialog is already
 * visible.
 */
package app.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.helper.DeviceHelper;

/**
 * 需求描述:无wifi引导弹框
 * <p>
 * 功能列表:
 * 1、非wifi环境
 * 2、显示取消和继续下载按钮
 * 3、点击取消按钮
 * 3、点击继续下载按钮
 * 4、关闭弹框
 */
public class NoWifiDialog extends AbsDialog implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public Button cancelButton;
    public Button confirmButton;
    public Callback callback;

    public NoWifiDialog(Activity activity) {
        super(activity, R.style.dialog_normal);
        setContentView(R.layout.dialog_no_wifi);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 90% of screen width, e.g. 1080 px gives 972.
            attributes.width = (int) (DeviceHelper.getScreenWidth(getContext()) * 0.9);
            window.setAttributes(attributes);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        // The back key cannot close it, so only the two buttons can.
        setCancelable(false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void bindText() {
        titleView.setText("非Wi-Fi环境");
        contentView.setText("检测到您处于非Wi-Fi环境，下载将会消耗流量，是否继续");
        cancelButton.setText("取消");
        confirmButton.setText("继续下载");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        bindText();
    }

    @Override
    public void initView() {
        // The title id comes from a different resource class than the other views.
        titleView = (TextView) findViewById(com.dzpay.R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        // Sets the content size to 13dip in code.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        cancelButton = (Button) findViewById(R.id.btn_left);
        confirmButton = (Button) findViewById(R.id.btn_right);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs; with no callback set, a click just
        // closes it.
        if (v == cancelButton) {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (v == confirmButton) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void show() {
        // Guards against showing the same dialog twice.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public interface Callback {
        void onCancel();

        void onConfirm();
    }
}
