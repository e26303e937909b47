package com.dz.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's entry point (com.dz.ad.AdManager), which no registry serves.
 * This build has no ad SDK: it never initialises, supports no ad position, and no ad ever loads.
 * The settings the app hands it (SDK config, consent, OAID) are only kept.
 */
public class AdManager {

    private static volatile AdManager instance;

    private String adSdkConfig;
    private boolean agreeUserProtocol;
    private String oaid;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The SDK is never initialised here.
     */
    public boolean hasInit() {
        return false;
    }

    public boolean isSupportAd() {
        return false;
    }

    public boolean isSupportAdByPosition(int position) {
        return false;
    }

    public void setAdSdkConfig(String config) {
        this.adSdkConfig = config;
    }

    public void setAgreeUserProtocol(Context context, boolean agree) {
        this.agreeUserProtocol = agree;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Drops what was kept for the current user.
     */
    public void clearAdInfo() {
        adSdkConfig = null;
    }

    /**
     * The share task pages live in the ad SDK, so there is nothing to open.
     */
    public void startFx(Activity activity, String taskId, String userName, String userPic) {
        Log.d("AdManager", "startFx: no ad SDK in this build, task " + taskId + " not opened");
    }
}
