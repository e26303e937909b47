/*
 * Handles config call 1002. The reply is parsed through an Interface9000BeanInfo, and its static
 * shelfMoreActionInfo field is returned for dispatch to pass to any registered callback.
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.ShelfMoreActionInfo;

public class ShelfMoreActionRequest extends ConfigRequest<ShelfMoreActionInfo> {

    @Override
    public String getCallNo() {
        return "1002";
    }

    @Override
    public ShelfMoreActionInfo parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        return Interface9000BeanInfo.shelfMoreActionInfo;
    }

    @Override
    public void applyConfig(ShelfMoreActionInfo config) {

    }
}
