package com.tormedex;

import android.app.Application;

import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ActivityStack;
import com.iss.app.IssActivity;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.bean.jk9000.GxbConfig;

import java.io.File;

import analytics.SensorsTracker;
import app.helper.UserSettings;
import app.remoteconfig.ResultCallback2;
import app.startup.ActivityTracker;
import app.startup.AppContext2;
import app.startup.AppInitializer;
import app.startup.GxbConfigLoader;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The Application class. At start it hands itself to the context holders, registers the
 * activity trackers and, once the user has agreed to the privacy terms, starts analytics and
 * fetches the config that decides which SDKs start. It also keeps a little app-wide state: the
 * store templates fetched at start, the search hint index and the like.
 */
public class AppContext extends Application {
    private static AppContext instance;
    private static TempletsInfo templetsInfo;

    public static long appStartTime;
    public static String avatarFilePath = "";
    public static boolean isQuitRecommendShowing;
    public static int searchEditKeyIndex;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appStartTime = System.currentTimeMillis();
        AppContext2.init(this);
        AppContext2.refreshAppData();
        avatarFilePath = new File(getFilesDir(), "avatar.jpg").getAbsolutePath();
        ActivityStack.getInstance().register(this);
        ActivityTracker.getInstance().register(this);
        // A request whose screen has gone still ends: what it emits then (about a hundred onNext(null)
        // sites) RxJava reports as undeliverable. Logged; the app goes on.
        RxJavaPlugins.setErrorHandler(e -> ALog.printException(e));
        // Nothing is collected or started before the privacy terms are agreed to.
        if (!UserSettings.getInstance().needsAgreementDialog()) {
            initAfterAgree();
        }
    }

    /**
     * Starts analytics and the config-gated SDKs; at the first launch the launcher screen calls it
     * once the privacy terms are agreed to.
     */
    public void initAfterAgree() {
        SensorsTracker.getInstance().initSensors(this);
        // A signed config pushed by the debug tool turns on the remote debug log.
        com.dz.lib.utils.debug.DebugController.checkDebugConfig(this, new com.dz.lib.utils.debug.DebugController.DebugCallback() {
            @Override
            public void onConfig(String config) {
                com.dz.lib.utils.ALog.debugTag("DebugController", "config: " + config);
            }

            @Override
            public void onCommand(String command) {
                com.dz.lib.utils.ALog.debugTag("DebugController", "command: " + command);
            }
        });
        new GxbConfigLoader().requestConfig(new ResultCallback2<GxbConfig>() {
            @Override
            public void dataBack(GxbConfig config) {
                new AppInitializer().applyConfig(config);
            }
        });
    }

    /**
     * The ad SDK is a stand-in that never shows ads, so there is nothing to start.
     */
    public static void initAd() {
        ALog.info("initAd");
    }

    /**
     * Called when the reader opens; the reader keeps no app-wide engine to prepare.
     */
    public static void initReader() {
        ALog.info("initReader");
    }

    /**
     * A new account: the store templates fetched for the previous one are dropped.
     */
    public static void onLogin(IssActivity activity) {
        templetsInfo = null;
    }

    /**
     * Resets the app-wide state to the given store templates.
     */
    public static void reset(TempletsInfo info) {
        templetsInfo = info;
        searchEditKeyIndex = 0;
        isQuitRecommendShowing = false;
    }

    public static void setStoreData(TempletsInfo info) {
        templetsInfo = info;
    }

    public static void setTempletsInfo(TempletsInfo info) {
        templetsInfo = info;
    }

    public static void saveTempletsInfo(TempletsInfo info) {
        templetsInfo = info;
    }

    /**
     * The store templates fetched at start, shown before the store asks the server.
     */
    public static TempletsInfo getPreloadTempletsInfo() {
        return templetsInfo;
    }
}
