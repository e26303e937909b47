package com.tormedex.dialog;

import android.content.Context;

import com.dianzhong.bmsy01.R;

/**
 * Tells the user the super VIP is open: a subtitle and the rights it brings.
 */
public class DialogSuperVip extends ConfirmDialogBase {

    public DialogSuperVip(Context context) {
        super(context);
    }

    /**
     * Shows the dialog with the server's subtitle and text.
     */
    public void showInfo(String subTitle, String desc) {
        setTitleText(getContext().getString(R.string.str_svip_open_success));
        setContent(subTitle == null || subTitle.isEmpty() ? desc : desc == null || desc.isEmpty() ? subTitle : subTitle + "\n" + desc);
        confirmView.setText("我知道了");
        show();
    }

    public void bindData(String subTitle, String desc) {
        showInfo(subTitle, desc);
    }
}
