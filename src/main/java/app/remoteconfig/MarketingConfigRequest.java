/*
 * Handles config call 1007. It parses the reply through an Interface9000BeanInfo and returns the
 * static marketingConfig field, which dispatch passes on to any registered callback.
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.MarketingConfig;

public class MarketingConfigRequest extends ConfigRequest<MarketingConfig> {
    @Override
    public String getCallNo() {
        return "1007";
    }

    @Override
    public MarketingConfig parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        return Interface9000BeanInfo.marketingConfig;
    }

    @Override
    public void applyConfig(MarketingConfig config) {

    }
}
