/*
 * Stores launch_notify from call 1005 in a static field shared by all instances; isLaunchNotify is
 * true only for 1.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class LaunchNotifyConfig implements Serializable {
    public static int launchNotify;
    public LaunchNotifyConfig parseJSON(JSONObject json) {
        launchNotify = json.optInt("launch_notify");
        return this;
    }

    public static boolean isLaunchNotify() {
        return launchNotify == 1;
    }
}
