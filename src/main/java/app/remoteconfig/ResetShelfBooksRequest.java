/*
 * Handles config call 1004. When the reset flag is on, it calls
 * InitDataManager.syncBuildAndInvite().
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.ResetShelfBooksConfig;

import app.init.InitDataManager;

public class ResetShelfBooksRequest extends ConfigRequest<ResetShelfBooksConfig> {
    @Override
    public String getCallNo() {
        return "1004";
    }

    @Override
    public ResetShelfBooksConfig parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        return Interface9000BeanInfo.resetShelfBooksConfig;
    }

    @Override
    public void applyConfig(ResetShelfBooksConfig config) {
        try {
            // The flag is the static ResetShelfBooksConfig.isOpen, not a field of the argument, so
            // this check runs even when config is null. Any exception from the sync is printed and
            // swallowed.
            boolean isResetShelfBooksReq = ResetShelfBooksConfig.isOpen;
            if (isResetShelfBooksReq) {
                InitDataManager.getInstance().syncBuildAndInvite();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
