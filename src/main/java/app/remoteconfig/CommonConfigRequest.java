/*
 * Handles config call 1006, which sends extra request parameters and returns common settings.
 * Applying the result stores the ad-init hours setting. If UserSettings then reports that ads may
 * start and AdManager is not yet initialized, it starts ad initialization through AppContext.
 */
package app.remoteconfig;

import com.dz.lib.utils.ALog;
import com.dz.ad.AdManager;
import com.tormedex.AppContext;
import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.CommonConfig;

import app.helper.UserSettings;
import app.helper.ChapterCache;

import java.util.HashMap;

public class CommonConfigRequest extends ConfigRequest<CommonConfig> {
    @Override
    public String getCallNo() {
        return "1006";
    }

    /**
     * The single test entry is turned into this call's request string by ChapterCache.buildParams.
     */
    @Override
    public String getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("test", "77868");
        return ChapterCache.buildParams(map);
    }

    @Override
    public CommonConfig parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        // The result is read from a static field of Interface9000BeanInfo, not from the instance
        // created above.
        return Interface9000BeanInfo.commonConfig;
    }

    @Override
    public void applyConfig(CommonConfig config) {
        if (config != null) {
            try {
                UserSettings.getInstance().setIntAdHours(config.initAdHours);
                if (UserSettings.getInstance().canInitAd()) {
                    // The hasInit check keeps initAd from running again once ads are already set
                    // up.
                    if (!AdManager.getInstance().hasInit()) {
                        AppContext.initAd();
                    }
                }
                ALog.log("canInitAd", "hasInit:" + AdManager.getInstance().hasInit());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
