/*
 * Builds on the shelf dialog with default cancel and confirm texts and sends both buttons to an
 * optional CheckListener. With no listener set, each button just dismisses the dialog.
 */
package com.tormedex.dialog;

import android.app.Activity;

/**
 * A confirm dialog: title, text, cancel and confirm, reported to its CheckListener.
 */
public class CustomDialogNew extends ShelfCommonDialog {

    public interface CheckListener {
        void clickCancel();

        void clickConfirm();
    }

    public CheckListener checkListener;

    public CustomDialogNew(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        // The empty title is hidden by setTexts. Both buttons have text, so both show.
        setTexts("", "", "取消", "确定");
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setConfirmTxt(String text) {
        confirmView.setText(text);
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    /**
     * With a listener set, the dialog is not dismissed here, so the listener must call dismiss
     * itself if the dialog should close.
     */
    @Override
    public void onCancel() {
        if (checkListener != null) {
            checkListener.clickCancel();
        } else {
            dismiss();
        }
    }

    @Override
    public void onConfirm() {
        if (checkListener != null) {
            checkListener.clickConfirm();
        } else {
            dismiss();
        }
    }
}
