/*
 * Subclasses such as SexGuideDialog fill the texts by calling setTexts from initData and override
 * onCancel and onConfirm. The click listeners set in setListener only forward to those two hooks,
 * so the hooks alone decide what a tap does.
 */
package com.tormedex.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.AbsDialog;

/**
 * The shelf's small dialogs: a title, an optional picture, a text and up to two buttons. A button
 * with no text is hidden; each button dismisses the dialog after its action.
 */
public abstract class ShelfCommonDialog extends AbsDialog {
    public TextView titleView;
    public ImageView imageView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;

    public ShelfCommonDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.dialog_shelf_common);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.dialog_shelf_title);
        imageView = findViewById(R.id.dialog_shelf_image);
        contentView = findViewById(R.id.dialog_shelf_content);
        cancelView = findViewById(R.id.dialog_shelf_cancel);
        confirmView = findViewById(R.id.dialog_shelf_confirm);
    }

    @Override
    public void setListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * The defaults only dismiss. An override replaces that entirely, so it must call dismiss
     * itself if the dialog should close.
     */
    public void onCancel() {
        dismiss();
    }

    public void onConfirm() {
        dismiss();
    }

    /**
     * An empty or null title or button text hides that view, while the content's visibility is
     * left as it is. For example, setTexts("", text, "", "OK") leaves no title, the text and a
     * single confirm button. A later call with non-empty texts shows those views again.
     */
    public final void setTexts(String title, String content, String cancel, String confirm) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        cancelView.setText(cancel);
        cancelView.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        confirmView.setText(confirm);
        confirmView.setVisibility(TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
    }
}
