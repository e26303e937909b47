package com.tormedex.bean;

import com.tormedex.bean.jk9000.ChannelBeanInfo;
import com.tormedex.bean.jk9000.CommonConfig;
import com.tormedex.bean.jk9000.LaunchNotifyConfig;
import com.tormedex.bean.jk9000.MarketingConfig;
import com.tormedex.bean.jk9000.PersonalSignConfigInfo;
import com.tormedex.bean.jk9000.RechargeCouponConfig;
import com.tormedex.bean.jk9000.RechargeOpenVipConfig;
import com.tormedex.bean.jk9000.ResetShelfBooksConfig;
import com.tormedex.bean.jk9000.ShelfMoreActionInfo;
import com.tormedex.bean.jk9000.SwitchBeanInfo;

import java.io.Serializable;

import org.json.JSONObject;

import reader.ReaderTurnPageToast;
import unlock.UnlockChapterInfo;

/**
 * The results of the "9000" config batch. Each sub-call's reqJson (a JSON object as text) is
 * parsed by call number into the matching config; the configs that are read from many places are
 * static.
 */
public class Interface9000BeanInfo implements Serializable {

    public static CommonConfig commonConfig;
    public static LaunchNotifyConfig launchNotifyConfig;
    public static MarketingConfig marketingConfig;
    public static PersonalSignConfigInfo personalSignConfigInfo;
    public static ReaderTurnPageToast readerTurnPageToast;
    public static RechargeCouponConfig rechargeCouponConfig;
    public static RechargeOpenVipConfig rechargeOpenVipConfig;
    public static ResetShelfBooksConfig resetShelfBooksConfig;
    public static ShelfMoreActionInfo shelfMoreActionInfo;

    public ChannelBeanInfo mChannelBeanInfo;
    public SwitchBeanInfo switchBeanInfo;
    public UnlockChapterInfo unlockchapterInfo;

    /**
     * Parses one sub-call result: 1000 switches, 1001 channel, 1002 shelf "more" entry, 1003
     * personal sign, 1004 shelf reset, 1005 launch notify, 1006 common, 1007 marketing, 1009
     * recharge coupon, 1010 recharge open VIP, 1011 reader page-turn toast, 2001 chapter unlock.
     * Text that is not a JSON object leaves everything as it was.
     */
    public void parseSubCallRes(String callNo, String json) {
        JSONObject jo;
        try {
            jo = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        switch (callNo) {
            case "1000":
                switchBeanInfo = new SwitchBeanInfo().parseJSON(jo);
                break;
            case "1001":
                mChannelBeanInfo = new ChannelBeanInfo().parseJSON(jo);
                break;
            case "1002":
                shelfMoreActionInfo = ShelfMoreActionInfo.parseJson(json);
                break;
            case "1003":
                personalSignConfigInfo = new PersonalSignConfigInfo().parseJSON(jo);
                break;
            case "1004":
                resetShelfBooksConfig = new ResetShelfBooksConfig().parseJSON(jo);
                break;
            case "1005":
                launchNotifyConfig = new LaunchNotifyConfig().parseJSON(jo);
                break;
            case "1006":
                commonConfig = new CommonConfig().parseJSON(jo);
                break;
            case "1007":
                marketingConfig = new MarketingConfig().parseJSON(jo);
                break;
            case "1009":
                rechargeCouponConfig = new RechargeCouponConfig().parseJSON(jo);
                break;
            case "1010":
                rechargeOpenVipConfig = new RechargeOpenVipConfig().parseJSON(jo);
                break;
            case "1011":
                readerTurnPageToast = new ReaderTurnPageToast().parseJSON(jo);
                break;
            case "2001":
                unlockchapterInfo = new UnlockChapterInfo().parseJSON(jo);
                break;
            default:
                break;
        }
    }
}
