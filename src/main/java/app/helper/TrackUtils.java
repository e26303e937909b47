/*
 * Turns shelf banner events into StatisticsManager.logExposure calls. The public methods differ
 * only in the action code, "1" for exposures and "2" for clicks; trackMoreClick also adds fixed
 * text to the position name. Each call is built by log from the bean's id and type, the index and
 * a compact timestamp.
 */
package app.helper;

import android.content.Context;

import com.tormedex.bean.BookShelfBannerBean;

import analytics.StatisticsManager;

/**
 * Exposure and click events of the shelf banners, through StatisticsManager.
 */
public class TrackUtils {

    /**
     * A null bean is logged with an empty id and type; position fills two argument slots, and the
     * index is sent as a decimal string.
     */
    private static void log(String action, String module, String zone, String position, String positionName,
                            BookShelfBannerBean bean, int index) {
        String id = bean == null ? "" : String.valueOf(bean.id);
        String type = bean == null ? "" : String.valueOf(bean.type);
        StatisticsManager.getInstance().logExposure(module, action, zone, position, "0", position, positionName,
                "0", id, type, String.valueOf(index), "3", DateUtils.nowCompact());
    }

    public static void trackExpose(Context context, String module, String zone, String position, String positionName,
                                   BookShelfBannerBean bean, int index) {
        log("1", module, zone, position, positionName, bean, index);
    }

    public static void trackBannerShow(Context context, String module, String zone, String position, String positionName,
                                       BookShelfBannerBean bean, int index) {
        log("1", module, zone, position, positionName, bean, index);
    }

    public static void trackBannerClick(Context context, String module, String zone, String position, String positionName,
                                        BookShelfBannerBean bean, int index) {
        log("2", module, zone, position, positionName, bean, index);
    }

    public static void trackMoreClick(Context context, String module, String zone, String position, String positionName,
                                      BookShelfBannerBean bean, int index) {
        // The fixed Chinese suffix separates this click from a click on the banner itself under
        // the same position.
        log("2", module, zone, position, positionName + "更多", bean, index);
    }
}
