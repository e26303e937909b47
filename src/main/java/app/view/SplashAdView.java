/*
 * Splash ad contract: set ad info, load the ad, update the countdown text, and wire the logo's
 * click URL, event JSON and image URL.
 */
package app.view;

import android.app.Activity;

import org.json.JSONObject;

public interface SplashAdView extends app.base.BaseView{
    void setAdInfo();
    void loadAD();
    Activity getActivityContext();
    void setCountTime(String countTime,boolean isAdClicked);
    void setLogoOnClickListener(String webUrl, JSONObject event, String adName);
    void setLogoFromUrl(String iconUrl);

}
