package com.dz.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dz.ad.listener.AdListener;

/**
 * Stand-in for the ad SDK's reward dialog (com.dz.ad.dialog.AdDialog), which no registry serves.
 * No ad ever loads, so show() puts nothing on screen: the dialog closes at once (on the next turn
 * of the main loop, as a user closing it would) and its dismiss listener is told. No reward is
 * granted.
 */
public class AdDialog extends Dialog {

    private AdListener adListener;
    private DialogInterface.OnDismissListener dismissListener;

    public AdDialog(Activity activity, String dialogConfig, int rewardNum, int rewardType, String type,
                    String title, String content, AdDialogData data, String toast) {
        super(activity);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dismissListener != null) {
                    dismissListener.onDismiss(AdDialog.this);
                }
            }
        });
    }
}
