package com.tormedex.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * Tells the user the bought rights are open, with the server's result text.
 */
public class DialogOpenRightsSuccess extends ConfirmDialogBase {

    public DialogOpenRightsSuccess(Context context) {
        super(context);
    }

    public void bindData(String result) {
        setTitleText("权益开通成功");
        setContent(TextUtils.isEmpty(result) ? "" : result);
        confirmView.setText("我知道了");
    }
}
