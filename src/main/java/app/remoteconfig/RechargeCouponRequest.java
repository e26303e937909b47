/*
 * Handles config call 1009 by saving the recharge coupon tip value as an int under
 * "dz_recharge_show_coupon_tip".
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.RechargeCouponConfig;

import app.helper.UserSettings;

public class RechargeCouponRequest extends ConfigRequest<RechargeCouponConfig> {
    @Override
    public String getCallNo() {
        return "1009";
    }

    @Override
    public RechargeCouponConfig parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        // The result is the static rechargeCouponConfig field, read after parsing.
        return Interface9000BeanInfo.rechargeCouponConfig;
    }

    @Override
    public void applyConfig(RechargeCouponConfig config) {
        // The int is stored as received, with no mapping to a boolean; a null config keeps
        // whatever value was saved before.
        if (config != null) {
            UserSettings.getInstance().putInt("dz_recharge_show_coupon_tip",
                    config.show_coupon_tip);
        }
    }
}
