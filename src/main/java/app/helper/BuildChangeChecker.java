/*
 * Compares the current build time with the value saved by the previous checkBuildTime call and
 * keeps the answer in a static flag.
 */
package app.helper;

import android.content.Context;

public class BuildChangeChecker {

    public static boolean buildTimeChanged = false;

    public static boolean isBuildTimeChanged() {
        return buildTimeChanged;
    }

    public static void checkBuildTime(Context context) {
        UserSettings loginUtils = UserSettings.init(context);
        long currentBuildTime = ChannelUtils2.getBuildTime();
        long lastBuildTime = loginUtils.getLongValue("app.build.time.last", -1L);
        loginUtils.putLong("app.build.time.last", currentBuildTime);

        // A first run finds the default -1, so it reports a change; a repeat call in the same run
        // finds the time just stored and reports none.
        buildTimeChanged = (currentBuildTime != lastBuildTime);
    }
}
