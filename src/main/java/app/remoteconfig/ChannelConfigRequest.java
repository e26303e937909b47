/*
 * Handles config call 1001 by parsing the channel section through an Interface9000BeanInfo
 * instance and storing its ocpc_loading flag in UserSettings.
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.ChannelBeanInfo;

import app.helper.UserSettings;

public class ChannelConfigRequest extends ConfigRequest<ChannelBeanInfo> {

    @Override
    public String getCallNo() {
        return "1001";
    }

    @Override
    public ChannelBeanInfo parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        return interface9000BeanInfo.mChannelBeanInfo;
    }

    @Override
    public void applyConfig(ChannelBeanInfo config) {
        // A null result leaves the stored flag as it was.
        if (config == null) {
            return;
        }

        UserSettings sp = UserSettings.getInstance();
        // Only the value 1 turns the flag on; 0, 2 or any other number stores false.
        if (config.ocpc_loading == 1) {
            sp.setOcpcLoading(true);
        } else {
            sp.setOcpcLoading(false);
        }
    }
}
