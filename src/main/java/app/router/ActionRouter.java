package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dz.lib.utils.ActivityStack;
import com.tormedex.bean.VipQyInfo;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.api.UrlConfig;
import app.helper.DeviceHelper;

/**
 * Opens the app's pages for an action: the sign-in centre, reading time, messages, web pages
 * (the H5 host, by action type) and the rights centre.
 * Pages are named by class so that this router stands before them.
 */
public class ActionRouter {

    /**
     * Action type of an H5 page.
     */
    public static final int TYPE_WEB = 2;

    private static final String WEB_ACTIVITY = "com.tormedex.activity.CenterDetailActivity";
    private static final String READER_ACTIVITY = "com.tormedex.activity.reader.ReaderActivity";
    private static final String RIGHTS_ACTIVITY = "com.tormedex.functions.rights.ui.RightsCenterActivity";

    private static volatile ActionRouter instance;

    public static ActionRouter getInstance() {
        if (instance == null) {
            synchronized (ActionRouter.class) {
                if (instance == null) {
                    instance = new ActionRouter();
                }
            }
        }
        return instance;
    }

    /**
     * The sign-in centre, opened from a module ("sj" shelf, "wd" personal centre ...).
     */
    public void openSignIn(String module, String moduleName, Context context) {
        if (context == null) {
            return;
        }
        StatisticsManager.getInstance().logClick(module, "qd", moduleName, null, null);
        Intent intent = webIntent(context, UrlConfig.getSignInUrl(), "签到", null);
        HashMap<String, String> priMap = new HashMap<String, String>();
        priMap.put("phoneNum", DeviceHelper.getEmptyValue(context));
        intent.putExtra("priMap", priMap);
        start(context, intent);
    }

    /**
     * The reading-time record page.
     */
    public void openTimeRecord(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = webIntent(context, UrlConfig.getReadTimeUrl(), "阅读时长", "1010");
        intent.putExtra("isReload", true);
        intent.putExtra("priMap", new HashMap<String, String>());
        start(context, intent);
    }

    public void openMessageCenter(Context context) {
        if (context == null) {
            return;
        }
        start(context, webIntent(context, UrlConfig.getBasicUrl() + "message.html", "消息中心", null));
    }

    /**
     * An H5 page of the given action type; nothing opens for an empty url.
     */
    public void openWeb(Context context, int type, String url) {
        Intent intent = buildIntent(context, type, url, null, null);
        if (intent != null) {
            start(context, intent);
        }
    }

    public void openWebPage(Context context, String url, String title, String from) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = webIntent(context, url, title, null);
        intent.putExtra("operatefrom", from);
        start(context, intent);
    }

    /**
     * @return the intent that opens the action, or null when it cannot be resolved (no url, or
     * a type other than an H5 page)
     */
    public Intent buildIntent(Context context, int type, String url, String title, String web) {
        if (context == null || TextUtils.isEmpty(url) || type != TYPE_WEB) {
            return null;
        }
        return webIntent(context, url, title, web);
    }

    public Intent buildIntent(Context context, int type, String url, String title, String web, String pType) {
        Intent intent = buildIntent(context, type, url, title, web);
        if (intent != null) {
            intent.putExtra("p_type", pType);
        }
        return intent;
    }

    /**
     * A search key's action: a web address opens as an H5 page, any other uri through whatever
     * handles it in this app.
     */
    public void dispatch(Context context, String action, String title) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        if (action.startsWith("http://") || action.startsWith("https://")) {
            openWebPage(context, action, title, "search");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        intent.setPackage(context.getPackageName());
        start(context, intent);
    }

    /**
     * Back to the open reader (the one under the current page), logged under the module.
     */
    public void dispatch(String module, String moduleName, String from, Context context) {
        StatisticsManager.getInstance().logClick(module, from, moduleName, null, null);
        if (context == null) {
            return;
        }
        ActivityStack stack = ActivityStack.getInstance();
        for (int i = stack.getActivityCount() - 1; i >= 0; i--) {
            Activity activity = stack.getActivity(i);
            if (activity != null && READER_ACTIVITY.equals(activity.getClass().getName())) {
                Intent intent = new Intent().setClassName(context, READER_ACTIVITY);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                start(context, intent);
                return;
            }
        }
    }

    /**
     * The rights centre, for a rights entry.
     */
    public void openVipQy(Context context, VipQyInfo info) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, RIGHTS_ACTIVITY);
        if (info != null) {
            intent.putExtra("title", info.title);
        }
        start(context, intent);
    }

    private Intent webIntent(Context context, String url, String title, String web) {
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("notiTitle", title);
        }
        if (web != null) {
            intent.putExtra("web", web);
        }
        return intent;
    }

    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // the page is not in this build
        }
    }
}
