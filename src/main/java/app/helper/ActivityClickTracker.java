package app.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dz.ad.view.ad.base.RewardAdLoader;
import com.dz.lib.bridge.declare.ad.listener.RewardVideoListener;
import com.iss.app.IssActivity;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.ShelfNotificationBean;

import analytics.StatisticsManager;
import app.router.ActionRouter;

/**
 * Operation slots (recharge and activity cells, shelf notices): their show and click stats,
 * opening a cell's page, the reward video they may offer, and recharge orders made from them.
 */
public class ActivityClickTracker {

    /**
     * The stat source of a cell: an H5 activity page when it has an address.
     */
    public static String getStatSource(Activity activity, CellRechargeBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            return "H5活动页";
        }
        return "运营位";
    }

    /**
     * A tap on a cell: logged, then the cell's page opens.
     */
    public static void handleClick(Activity activity, CellRechargeBean bean, String from, String page) {
        if (activity == null || bean == null) {
            return;
        }
        StatisticsManager.getInstance().logClick(from, "2", page, bean.title, bean.url, String.valueOf(bean.type));
        String url = bean.getUrlAppendDomain();
        ActionRouter.getInstance().openWebPage(activity, TextUtils.isEmpty(url) ? bean.url : url, bean.title, from);
    }

    public static void trackClick(Activity activity, String module, String moduleName, String zone, String zoneName,
                                  CellRechargeBean bean) {
        StatisticsManager.getInstance().logClick(module, "2", moduleName, zone, zoneName,
                bean == null ? "" : bean.title, bean == null ? "" : bean.url, activity);
    }

    public static void trackShow(Context context, String module, String moduleName, String zone, String zoneName,
                                 CellRechargeBean bean) {
        StatisticsManager.getInstance().logExposure(module, "1", moduleName, zone, zoneName,
                bean == null ? "" : bean.title, bean == null ? "" : bean.url);
    }

    /**
     * A shelf notice shown ("1") or tapped ("2").
     */
    public static void trackNotification(Context context, ShelfNotificationBean.ShelfNotification notification,
                                         String action, String module, String zone, String moduleName, String zoneName) {
        if (notification == null) {
            return;
        }
        StatisticsManager.getInstance().logEvent(module, action, moduleName, zone, zoneName,
                notification.id, notification.noticeType, notification.title, notification.url);
    }

    /**
     * Plays the reward video of the given type; the listener hears how it went (this build has
     * no ads, so it hears an error).
     */
    public static void showRewardVideo(IssActivity activity, int rewardType, RewardVideoListener listener) {
        RewardAdLoader loader = new RewardAdLoader();
        loader.setListener(listener);
        loader.load(activity, rewardType, "");
    }

    /**
     * Records the order number of a recharge started from a cell.
     */
    public static void recordOrder(Context context, String orderNum) {
        if (TextUtils.isEmpty(orderNum)) {
            return;
        }
        StatisticsManager.getInstance().logRecharge("order", orderNum);
    }
}
