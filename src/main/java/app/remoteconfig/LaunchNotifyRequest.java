/*
 * Handles config call 1005 by parsing the launch-notification section and, when enabled, showing
 * the launch notification through PushManager.
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.LaunchNotifyConfig;

import app.helper.PushManager;

public class LaunchNotifyRequest extends ConfigRequest<LaunchNotifyConfig> {
    @Override
    public String getCallNo() {
        return "1005";
    }

    @Override
    public LaunchNotifyConfig parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        return Interface9000BeanInfo.launchNotifyConfig;
    }

    @Override
    public void applyConfig(LaunchNotifyConfig config) {
        try {
            if (config != null) {
                // The on/off decision comes from the static LaunchNotifyConfig.isLaunchNotify(),
                // not from the argument, which only has to be non-null. Failures while showing are
                // printed and swallowed.
                if (LaunchNotifyConfig.isLaunchNotify()) {
                    PushManager.getInstance().showLaunchNotify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
