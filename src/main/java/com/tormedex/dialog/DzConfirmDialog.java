package com.tormedex.dialog;

import android.content.Context;
import android.view.View;

/**
 * A confirm dialog whose cancel button, back key and outside touch can each be turned off.
 */
public class DzConfirmDialog extends ConfirmDialogBase {

    public DzConfirmDialog(Context context) {
        super(context);
        cancelView.setVisibility(View.VISIBLE);
    }

    public void setCancelVisibility(int visibility) {
        cancelView.setVisibility(visibility);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }
}
