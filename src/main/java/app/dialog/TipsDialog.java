/*
 * Bottom-anchored tips sheet with a title, a body text, and confirm and refuse buttons whose
 * clicks are forwarded to an optional ClickListener. Callers fill it through showTips or
 * showContent, which set the texts, hide the subtitle and then show the dialog. setButtonText
 * changes the button labels. Back presses are swallowed, while a touch outside the sheet still
 * cancels it.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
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
 * 相关提示框
 */
public class TipsDialog extends AbsDialog implements View.OnClickListener {

    public Activity activity;
    public Button bt_click;
    public Button bt_refuse;
    public TextView text_show_tips;
    public TextView mTipsTitle;
    public TextView mTipsSubTitle;

    public TipsDialog(Activity activity) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        setContentView(R.layout.dialog_tips);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DeviceHelper.getScreenWidth(this.activity);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        setProperty(1, 1);
    }

    /**
     * 显示提示
     *
     * @param content 文案
     */
    public void showTips(String content, String title) {
        // Each view is null-checked, so a view missing from the layout is skipped instead of
        // causing a failure.
        if (text_show_tips != null) {
            text_show_tips.setText(content);
        }
        if (mTipsTitle != null) {
            mTipsTitle.setText(title);
        }
        if (mTipsSubTitle != null) {
            mTipsSubTitle.setVisibility(View.GONE);
        }
        // Unlike showContent, this path leaves the refuse button's visibility as it was.
        show();
    }

    @Override
    public void initData() {
        // The dialog is cancelable, but onBackPressed is overridden to do nothing, so only an
        // outside touch or one of the buttons closes it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        bt_click = findViewById(R.id.button_click);
        bt_refuse = findViewById(R.id.bt_refuse);
        text_show_tips = findViewById(R.id.textview_show_tips);
        mTipsTitle = findViewById(R.id.tips_title);
        mTipsSubTitle = findViewById(R.id.tips_sub_title);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v != null) {
            if (R.id.button_click == v.getId()) {
                // Dismisses first, then notifies the listener. With no listener set, the button
                // only closes the sheet, and confirm always passes null.
                dismiss();
                if (mListener != null) {
                    mListener.clickConfirm(null);
                }
            } else if (R.id.bt_refuse == v.getId()) {
                dismiss();
                if (mListener != null) {
                    mListener.clickCancel();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener() {
        bt_click.setOnClickListener(this);
        // The refuse button is null-checked here and in the other methods, while bt_click is used
        // without a check.
        if (bt_refuse != null) {
            bt_refuse.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {

    }

    public interface ClickListener {
        void clickConfirm(Object obj);

        void clickCancel();
    }

    /**
     * Set through setClickListener and may stay null; both click handlers check it.
     */
    public ClickListener mListener;

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    public void setButtonText(String refuse, String confirm) {
        if (bt_refuse != null) {
            bt_refuse.setText(refuse);
        }
        // The confirm label is set unconditionally, while a null refuse button just skips its
        // label.
        bt_click.setText(confirm);
    }

    /**
     * Shows a title and a text; type 1 offers both buttons, any other type the confirm button
     * alone.
     */
    public void showContent(String title, String content, int type) {
        if (mTipsTitle != null) {
            mTipsTitle.setText(title);
        }
        if (text_show_tips != null) {
            text_show_tips.setText(content);
            // Empty or null content hides the text view instead of leaving a blank line.
            text_show_tips.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
        if (mTipsSubTitle != null) {
            mTipsSubTitle.setVisibility(View.GONE);
        }
        if (bt_refuse != null) {
            // Visibility is set on every call, so a dialog reused with type 1 after type 0 shows
            // the refuse button again.
            bt_refuse.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        }
        show();
    }

}
