/*
 * Turns a tap on a bookshelf banner into a statistics event plus a navigation, and also reports
 * banner impressions. handleBannerClick reports the click before opening the target, and the
 * banner's type picks the destination screen.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.video.listplay.ListPlayActivity;
import com.tormedex.bean.BookShelfBannerBean;
import com.tormedex.router.SchemeRouter;

import analytics.AdErrorReporter;
import analytics.StatisticsManager;
import app.router.AppActions;
import app.helper.ToastUtils;

public class BannerNavigator {


    /**
     * A null banner produces neither a report nor navigation; areaId is the value that reaches
     * openBannerAction as moduleType.
     */
    public static void handleBannerClick(Context context, String itemId, String moduleType, String position, String areaId, BookShelfBannerBean itemBean, int index) {
        if (itemBean == null) {
            return;
        }
        reportBannerClick(context, itemId, moduleType, position, areaId, itemBean, index);
        openBannerAction(context, itemBean, areaId);
    }

    public static void openBannerAction(Context context, BookShelfBannerBean itemBean, String moduleType) {
        if (itemBean == null) {
            return;
        }
        // Each handled type returns at once; type 99 without an Activity context or with an empty
        // action falls through to default, and any unlisted type, such as 7, also ends at the
        // unsupported-type toast.
        switch (itemBean.type) {
            case 1:
                openBookDetail(context, itemBean.action);
                return;
            case 2:
                openWebPage(context, itemBean.action);
                return;
            case 3:
            case 4:
            case 5:
                AdErrorReporter.recordEntry(moduleType);
                openCenterDetail(context, itemBean.action);
                return;
            case 6:
                ListPlayActivity.launch((Activity) context);
                return;
            case 99:
                if ((context instanceof Activity) && !TextUtils.isEmpty(itemBean.action)) {
                    SchemeRouter.openScheme((Activity) context, itemBean.action);
                    return;
                }
            default:
        }
        ToastUtils.showShort("不支持的类型");
    }


    public static void openCenterDetail(Context context, String action) {
        CenterDetailActivity.show(context, action, "1041");
    }

    public static void openBookDetail(Context context, String action) {
        BookDetailActivity.launch(context, action);
    }


    public static void openWebPage(Context context, String action) {
        AppActions.openBook((Activity) context, 1, -1, action, null, 0L, false);
    }


    /**
     * 点击上报
     */
    public static void reportBannerClick(Context context, String itemId, String moduleType, String position, String areaId, BookShelfBannerBean bannerBean, int index) {
        // Both report methods drop the event when context or banner is null.
        if ((context == null) || (bannerBean == null)) {
            return;
        }
        // Click and impression events share one field layout and differ only in the second value,
        // "2" here and "1" for impressions; itemId fills two slots, and index and type are sent as
        // strings, so index 3 becomes "3".
        StatisticsManager.getInstance().logEvent(itemId, "2", itemId, moduleType, "0", position, areaId, "0", bannerBean.id, bannerBean.action, "" + index, "" + bannerBean.type, DeviceInfo.getInfo());
    }

    /**
     * 曝光上报
     */
    public static void reportBannerShow(Context context, String itemId, String moduleType, String position, String areaId, BookShelfBannerBean bannerBean, int index) {
        if ((context == null) || (bannerBean == null)) {
            return;
        }
        StatisticsManager.getInstance().logEvent(itemId, "1", itemId, moduleType, "0", position, areaId, "0", bannerBean.id, bannerBean.action, "" + index, "" + bannerBean.type, DeviceInfo.getInfo());
    }
}
