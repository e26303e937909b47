/*
 * Handles config call 1010 by saving the recharge open-VIP display value as an int under
 * "dz_recharge_show_open_vip".
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.RechargeOpenVipConfig;

import app.helper.UserSettings;

public class RechargeOpenVipRequest extends ConfigRequest<RechargeOpenVipConfig> {
    @Override
    public String getCallNo() {
        return "1010";
    }

    @Override
    public RechargeOpenVipConfig parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        // The result comes from the static rechargeOpenVipConfig field once parsing is done.
        return Interface9000BeanInfo.rechargeOpenVipConfig;
    }

    @Override
    public void applyConfig(RechargeOpenVipConfig config) {
        // A null config writes nothing, so the earlier setting stays; otherwise show_open_vip is
        // saved unchanged as an int.
        if (config != null) {
            UserSettings.getInstance().putInt("dz_recharge_show_open_vip",
                    config.show_open_vip);
        }
    }
}
