/*
 * Forwards each RewardVideoListener callback it overrides straight to a wrapped listener, passing
 * the ad id, the position and, for errors, the code and message unchanged. It keeps no state and
 * filters nothing, so the order and thread of calls are the caller's.
 */
package ad;

import com.dz.lib.bridge.declare.ad.listener.RewardVideoListener;

/**
 * Hands a reward loader's events on to the given listener, one for one.
 */
public class RewardListenerAdapter implements RewardVideoListener {

    /**
     * Set once in the constructor and never checked for null; with a null listener every callback
     * would throw a NullPointerException.
     */
    private final RewardVideoListener listener;

    public RewardListenerAdapter(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoad(String adId, int adPos) {
        listener.onLoad(adId, adPos);
    }

    @Override
    public void onLoaded(String adId, int adPos) {
        listener.onLoaded(adId, adPos);
    }

    @Override
    public void onAdShow(String adId, int adPos) {
        listener.onAdShow(adId, adPos);
    }

    @Override
    public void onAdVideoBarClick(String adId, int adPos) {
        listener.onAdVideoBarClick(adId, adPos);
    }

    @Override
    public void onReward(String adId, int adPos) {
        listener.onReward(adId, adPos);
    }

    @Override
    public void onAdClose(String adId, int adPos) {
        listener.onAdClose(adId, adPos);
    }

    @Override
    public void onVideoError(String adId, int adPos) {
        listener.onVideoError(adId, adPos);
    }

    @Override
    public void onError(String adId, int adPos, String code, String message) {
        listener.onError(adId, adPos, code, message);
    }
}
