package com.tormedex.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;

/**
 * A small dialog of the pay, VIP and account flows: a title, a text, a cancel and a confirm
 * button. A title with no text is hidden; the cancel button is hidden unless a subclass shows it.
 */
public abstract class ConfirmDialogBase extends AbsDialog {

    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;

    public ConfirmDialogBase(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.dialog_common_confirm);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_confirm_title);
        contentView = findViewById(R.id.tv_confirm_content);
        cancelView = findViewById(R.id.tv_confirm_cancel);
        confirmView = findViewById(R.id.tv_confirm_ok);
    }

    @Override
    public void initData() {
        titleView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

    public void onCancelClick() {
        dismiss();
    }

    public void onConfirmClick() {
        dismiss();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
