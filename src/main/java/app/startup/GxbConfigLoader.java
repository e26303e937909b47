/*
 * Fetches the startup config from the network while racing it against a one-second timeout, and
 * hands one result to the caller's callback. requestConfig schedules a delayed fallback and starts
 * the background request. Both paths check and set the shared responded flag under the loader's
 * lock, so whichever finishes first delivers and the other only logs.
 */
package app.startup;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.jk9000.GxbConfig;

import app.remoteconfig.ConfigRequestManager;
import app.remoteconfig.ResultCallback2;
import app.helper.ThreadHelper;

/**
 * 描述  配置文件请求数据
 */

public class GxbConfigLoader {
    /**
     * Never cleared in this class, so after one request has delivered, a later requestConfig on
     * the same instance delivers nothing.
     */
    public boolean responded;

    public void requestConfig(ResultCallback2<GxbConfig> callback2) {
        ALog.c("GxbConfig", "requestConfig");
        //网络请求超时
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check and set happen in one synchronized block so the timeout and the response
                // cannot both see false and both deliver.
                synchronized (GxbConfigLoader.this) {
                    if (hasResponded()) {
                        ALog.c("GxbConfig", "requestConfig:timeout hasback");
                        return;
                    }
                    setResponded(true);
                }
                // On timeout the caller gets the built-in defaults rather than waiting longer for
                // the network.
                GxbConfig config = getDefaultConfig();
                callback2.dataBack(config);
                ALog.c("GxbConfig", "requestConfig:timeout back");
            }
        }, 1000L);

        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                ConfigRequestManager.loadGxbConfig(new ResultCallback2<GxbConfig>() {
                    @Override
                    public void dataBack(final GxbConfig config) {
                        synchronized (GxbConfigLoader.this) {
                            if (hasResponded()) {
                                ALog.c("GxbConfig", "requestConfig:response hasback");
                                return;
                            }
                            setResponded(true);
                        }
                        ThreadHelper.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // A null network result is replaced by defaults; delivery is
                                // posted to the main thread.
                                callback2.dataBack(config == null ? getDefaultConfig() : config);
                                ALog.c("GxbConfig", "requestConfig:response back");
                            }
                        });
                    }
                });
            }
        });
    }

    private boolean hasResponded() {
        return responded;
    }

    private void setResponded(boolean responded) {
        this.responded = responded;
    }

    public static GxbConfig getDefaultConfig() {
        return createDefaultConfig();
    }

    public static GxbConfig createDefaultConfig() {
        GxbConfig defaultConfig = new GxbConfig();
        defaultConfig.clip_enable = 1;
        defaultConfig.initBuglyHour = 0;
        defaultConfig.initPushHour = 0;
        defaultConfig.initScHour = 0;
        defaultConfig.requestPermission = 0;
        return defaultConfig;
    }
}
