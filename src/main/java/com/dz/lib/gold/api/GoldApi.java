package com.dz.lib.gold.api;

/**
 * Bridge to the gold (coin reward) module.
 */
public interface GoldApi {

    void setEnabled(boolean enabled);

    /**
     * Has the module bring the given user's coins up to date.
     */
    void syncGold(String userId);
}
