/*
 * Runs cold-start setup of tracking, gold, local-book and push features, gating each on how many
 * hours have passed since install. start takes a built-in default config and hands it to
 * applyConfig, which does its work at most once per instance because of the initialized flag. Each
 * feature group checks its own hour threshold through canInitAfterHours.
 */
package app.startup;

import android.os.Build;

import com.dz.lib.bridge.service.ApiFactory;
import com.dz.lib.gold.api.GoldApi;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.jk9000.GxbConfig;

import analytics.AdErrorReporter;
import analytics.SensorsTracker;
import app.helper.AdSwitchUtils;
import app.helper.UserSettings;
import app.helper.NotificationHelper;
import push.PushInitializer;
import app.init.LocalBookLoadTask;

/**
 * 冷启逻辑，不需要配置也可以执行初始化
 */

public class AppInitializer {

    public void start() {
        GxbConfig config = getConfig();
        if (config != null) {
            applyConfig(config);
        }
    }

    public boolean initialized;


    public final void applyConfig(GxbConfig config) {
        // The flag is set before the feature work, so later calls return immediately even when an
        // earlier call threw partway through.
        if (initialized) {
            return;
        }
        initialized = true;
        //先初始化sc再初始化bugly
        if (canInitAfterHours(config.initScHour) && Build.VERSION.SDK_INT >= 19) {
            AdErrorReporter.init();
            if (AdSwitchUtils.isGoldEnabled()) {
                GoldApi api = ApiFactory.getApiImpl(GoldApi.class);
                if (api != null) {
                    api.setEnabled(true);
                }
            }
        } else {
            // Below API 19, or before the threshold hour, the tracking SDK is switched off
            // instead.
            SensorsTracker.getInstance().disableSdk();
        }

        if (canInitAfterHours(config.initBuglyHour)) {
            LocalBookLoadTask.init(AppContext2.getContext());
        }

        if (canInitAfterHours(config.initPushHour)) {
            PushInitializer.init(AppContext2.getContext(), new NotificationHelper());
        }
    }

    public final boolean canInitAfterHours(int configHours) {
        UserSettings prefs = UserSettings.getInstance();
        ALog.c("canInitPush", "configHours:" + configHours);
        // Whole hours since install, truncated: 5,400,000 ms gives 1, so a threshold of 2 returns
        // false until 7,200,000 ms have passed.
        long installHours = prefs.getInstallDurationMillis() / 3600_000L;
        ALog.c("canInitPush", "installHours:" + installHours);
        if (installHours >= configHours) {
            ALog.c("iniHour", "true");
            return true;
        } else {
            ALog.c("canInitPush", "false");
            return false;
        }
    }

    public final GxbConfig getConfig() {
        return createDefaultConfig();
    }

    public final GxbConfig createDefaultConfig() {
        GxbConfig defaultConfig = new GxbConfig();
        defaultConfig.clip_enable = 1;
        defaultConfig.initBuglyHour = 0;
        defaultConfig.initPushHour = 0;
        defaultConfig.initScHour = 0;
        return defaultConfig;
    }

}
