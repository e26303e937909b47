package com.tormedex.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * The pay flows' notice: a title, a text and one button whose action the caller gives (a button
 * given no text reads "确定").
 */
public class DialogPayCheck extends ConfirmDialogBase {

    public DialogPayCheck(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setContentText(String content) {
        setContent(content);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmView.setText(TextUtils.isEmpty(text) ? "确定" : text);
        confirmView.setOnClickListener(listener);
    }

    public void setButton(String text, View.OnClickListener listener) {
        setConfirmButton(text, listener);
    }

    public void setButtonText(String text, View.OnClickListener listener) {
        setConfirmButton(text, listener);
    }
}
