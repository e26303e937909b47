package com.dz.ad.view.ad.base;

import android.app.Activity;

import com.dz.lib.bridge.declare.ad.listener.RewardVideoListener;

/**
 * Stand-in for the ad SDK's reward video loader (com.dz.ad.view.ad.base.RewardAdLoader), which no
 * registry serves. No video ever loads: every load answers onError with "no ad", so no reward is
 * ever granted.
 */
public class RewardAdLoader {

    private RewardVideoListener listener;

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load(Activity activity, int position, String extraParam) {
        if (listener != null) {
            listener.onError("", position, "no_ad", "no ad available");
        }
    }
}
