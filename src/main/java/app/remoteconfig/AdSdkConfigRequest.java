/*
 * Handles config call 1008, whose reply is the raw ad SDK config string. A non-empty string is
 * pushed to AdManager and also saved in UserSettings.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.dz.ad.AdManager;

import app.helper.UserSettings;

public class AdSdkConfigRequest extends ConfigRequest<String> {

    @Override
    public String getCallNo() {
        return "1008";
    }

    @Override
    public String parseConfig(String json) {
        return unwrap(json);
    }

    @Override
    public void applyConfig(String adConfigJson) {
        if (!TextUtils.isEmpty(adConfigJson)) {
            //广告配置
            AdManager.getInstance().setAdSdkConfig(adConfigJson);
            UserSettings.getInstance().setAdSdkConfig(adConfigJson);
        }
    }

    /**
     * Identity pass-through, so parseConfig hands the JSON on unchanged.
     */
    public String unwrap(String json) {
        return json;
    }
}
