/*
 * Handles config call 1014. A clip_enable value of 1 stores true under "dz_clip_enable"; any other
 * value stores false.
 */
package app.remoteconfig;

import com.tormedex.bean.jk9000.GxbConfig;

import app.helper.UserSettings;

public class GxbConfigRequest extends ConfigRequest<GxbConfig> {
    @Override
    public String getCallNo() {
        return "1014";
    }

    @Override
    public GxbConfig parseConfig(String json) {
        return GxbConfig.parseJson(json);
    }

    @Override
    public void applyConfig(GxbConfig config) {
        UserSettings.getInstance().putBoolean("dz_clip_enable",
                config.clip_enable == 1);
    }
}
