package com.tormedex.dialog;

import android.content.Context;

/**
 * Shown after a reward video is watched: what the user got.
 */
public class DialogRewardVideoClose extends ConfirmDialogBase {

    public DialogRewardVideoClose(Context context) {
        super(context);
    }

    /**
     * Shows the reward text.
     */
    public void a(String reward) {
        setTitleText("奖励已到账");
        setContent(reward);
        confirmView.setText("我知道了");
        show();
    }
}
