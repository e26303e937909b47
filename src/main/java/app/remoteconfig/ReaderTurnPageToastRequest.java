/*
 * Handles config call 1011 by copying the reader page-turn toast switch from the parsed config
 * into UserSettings.
 */
package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;

import app.helper.UserSettings;
import reader.ReaderTurnPageToast;

public class ReaderTurnPageToastRequest extends ConfigRequest<ReaderTurnPageToast> {
    @Override
    public String getCallNo() {
        return "1011";
    }

    @Override
    public ReaderTurnPageToast parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        // Taken from a static field of Interface9000BeanInfo after parsing.
        return Interface9000BeanInfo.readerTurnPageToast;
    }

    @Override
    public void applyConfig(ReaderTurnPageToast config) {
        // A null result leaves the stored switch unchanged.
        if (config != null) {
            UserSettings.getInstance().setReaderToastSwitch(config.toastSwitch);
        }
    }
}
