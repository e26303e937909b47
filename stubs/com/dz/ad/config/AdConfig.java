package com.dz.ad.config;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's configuration holder (com.dz.ad.config.AdConfig), which no registry
 * serves. It keeps the values the app's configs carry, but ads are never enabled in this build:
 * there is no ad SDK to show them.
 */
public class AdConfig {

    // Free-ad (ad-free quota) config, from the saved free-ad config string.
    public static int adMode;
    public static int durationMinutes;
    public static int maxCount;
    public static int adFreeMinutes;
    public static int maxAdCloseGiftCount;
    public static int freeListenHours;
    public static int rewardHours;
    public static String rewardNoDialogAdId = "";

    // Reward and unlock config, copied in by the remote config request "2001".
    public static int rewardConfigOpen;
    public static int rewardChapterInterval;
    public static int rewardSignOpen;
    public static int unlockBothLimitChapters;
    public static int unlockRepeatMinutes;
    public static int unlockLimitChapters;
    public static int rewardRepeatOnClose;
    public static int unlockNextGroupReward;
    public static int unlockLimitRule;
    public static int unlockLimitMinutes;
    public static int relatedReadAd;
    public static int splashRate;
    public static int gridAdRate;
    public static int rewardRate;
    public static int interstitialRate;
    public static int noPopupNextGroup;
    public static int firstReadReward;
    public static int unlockDialogFrequency;

    /**
     * Ads need the ad SDK, which this build does not have.
     */
    public static boolean isAdEnabled() {
        return false;
    }

    public static boolean isOpen() {
        return false;
    }

    public static void setConfig(String config) {
        parseConfig(config);
    }

    /**
     * Reads the free-ad config, a JSON object whose keys are the field names above. Keys that are
     * missing keep their current value; an empty or unparsable string changes nothing.
     */
    public static void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            adMode = json.optInt("adMode", adMode);
            durationMinutes = json.optInt("durationMinutes", durationMinutes);
            maxCount = json.optInt("maxCount", maxCount);
            adFreeMinutes = json.optInt("adFreeMinutes", adFreeMinutes);
            maxAdCloseGiftCount = json.optInt("maxAdCloseGiftCount", maxAdCloseGiftCount);
            freeListenHours = json.optInt("freeListenHours", freeListenHours);
            rewardHours = json.optInt("rewardHours", rewardHours);
            rewardNoDialogAdId = json.optString("rewardNoDialogAdId", rewardNoDialogAdId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getConfigInfo() {
        return "adEnabled=" + isAdEnabled() + ", adMode=" + adMode + ", durationMinutes=" + durationMinutes
                + ", maxCount=" + maxCount + ", adFreeMinutes=" + adFreeMinutes
                + ", freeListenHours=" + freeListenHours + ", rewardHours=" + rewardHours;
    }
}
