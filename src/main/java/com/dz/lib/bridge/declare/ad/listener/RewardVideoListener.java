package com.dz.lib.bridge.declare.ad.listener;

/**
 * Events of one reward video: load, show, click, reward, close and errors. Each gets the ad id and
 * the ad position.
 */
public interface RewardVideoListener {

    void onLoad(String adId, int adPos);

    void onLoaded(String adId, int adPos);

    void onAdShow(String adId, int adPos);

    void onAdVideoBarClick(String adId, int adPos);

    void onReward(String adId, int adPos);

    void onAdClose(String adId, int adPos);

    void onVideoError(String adId, int adPos);

    void onError(String adId, int adPos, String code, String message);
}
