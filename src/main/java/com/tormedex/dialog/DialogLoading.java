package com.tormedex.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;

/**
 * The wait dialog of the pay flows: a spinner and a line of text. A message given with a time
 * limit closes the dialog when the time is up and nothing else closed it first.
 */
public class DialogLoading extends AbsDialog {

    private TextView msgView;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public DialogLoading(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public void initView() {
        msgView = findViewById(R.id.tv_loading_msg);
    }

    @Override
    public void initData() {
        msgView.setText(R.string.dialog_isLoading);
    }

    @Override
    public void setListener() {
    }

    /**
     * Shows the text (the default loading text when empty).
     */
    public void setShowMsg(String msg) {
        msgView.removeCallbacks(timeoutRunnable);
        if (TextUtils.isEmpty(msg)) {
            msgView.setText(R.string.dialog_isLoading);
        } else {
            msgView.setText(msg);
        }
    }

    /**
     * Shows the text and closes the dialog after timeout milliseconds.
     */
    public void setShowMsgWithTimeout(String msg, long timeout) {
        setShowMsg(msg);
        msgView.postDelayed(timeoutRunnable, timeout);
    }

    public void setLoadingMsg(String msg) {
        setShowMsg(msg);
    }

    public void setLoadingText(String msg) {
        setShowMsg(msg);
    }

    public void setMessage(String msg) {
        setShowMsg(msg);
    }

    public void setLoadingMsgWithDuration(String msg, long timeout) {
        setShowMsgWithTimeout(msg, timeout);
    }

    public void setLoadingTextWithTimeout(String msg, long timeout) {
        setShowMsgWithTimeout(msg, timeout);
    }

    public void setMessageWithTimeout(String msg, long timeout) {
        setShowMsgWithTimeout(msg, timeout);
    }

    @Override
    public void dismiss() {
        msgView.removeCallbacks(timeoutRunnable);
        super.dismiss();
    }
}
