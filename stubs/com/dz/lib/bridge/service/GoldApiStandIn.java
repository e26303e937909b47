package com.dz.lib.bridge.service;

import com.dz.lib.gold.api.GoldApi;

/**
 * Stand-in for the gold (coin reward) module behind GoldApi, which no registry serves. It keeps
 * the enabled flag; there is no coin service to sync with, so a sync does nothing.
 */
public class GoldApiStandIn implements GoldApi {

    private boolean enabled;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void syncGold(String userId) {
    }
}
