package com.dz.ad;

/**
 * Stand-in for the ad SDK's holder (com.dz.ad.AdManagerHolder), which no registry serves.
 * No ad is supported and no position has an ad id.
 */
public class AdManagerHolder {

    private static final AdManagerHolder INSTANCE = new AdManagerHolder();

    public static AdManagerHolder get() {
        return INSTANCE;
    }

    public boolean isSupportAd() {
        return false;
    }

    /**
     * No ad id is configured for any platform or position.
     */
    public String getAdIdByPosition(String platform, int position) {
        return "";
    }
}
