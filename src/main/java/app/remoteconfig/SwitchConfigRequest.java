package app.remoteconfig;

import com.tormedex.bean.Interface9000BeanInfo;
import com.tormedex.bean.jk9000.SwitchBeanInfo;

import app.helper.UserSettings;

public class SwitchConfigRequest extends ConfigRequest<SwitchBeanInfo> {
    @Override
    public String getCallNo() {
        return "1000";
    }

    @Override
    public SwitchBeanInfo parseConfig(String json) {
        Interface9000BeanInfo interface9000BeanInfo = new Interface9000BeanInfo();
        interface9000BeanInfo.parseSubCallRes(getCallNo(), json);
        return interface9000BeanInfo.switchBeanInfo;
    }

    @Override
    public void applyConfig(SwitchBeanInfo config) {
        if (config != null) {
            try {
                UserSettings sp = UserSettings.getInstance();
                if (config.showdetail == 1) {
                    sp.setDetailCopyright(false);
                } else {
                    sp.setDetailCopyright(true);
                }
                sp.setContactPhoneQz(config.contact_phoneqz);
                sp.setContactPhone(config.contact_phone);
                // Only the string "2" enables auto ordering; null or any other value disables it.
                if ("2".equals(config.auto_order_chapter)) {
                    sp.setAutoOrderChapter(true);
                } else {
                    sp.setAutoOrderChapter(false);
                }
                sp.setReaderVipBookTip(config.getReader_vip_book_tip());
                sp.setReaderNoVipBookTip(config.getReader_no_vip_book_tip());
                sp.setReaderSvipBookTip(config.getReader_svip_book_tip());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returning null means no params entry for 1000 is put into the batched request.
     */
    @Override
    public String getParams() {
        return null;
    }
}
