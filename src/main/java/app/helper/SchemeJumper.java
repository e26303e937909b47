/*
 * Opens external deep links, mainly "hap" scheme links, and reports the diversion funnel as
 * page_action events. jumpToDzHap logs a click, then either opens the link at once or, after 200
 * ms, shows a confirm dialog on the top activity. After a link is opened, checkSchemeOpenable
 * waits 1.5 s. If ActivityTracker says the app has not jumped out and no activity resolves the
 * URI, it shows a failure dialog that offers the app market. Each dialog's show, confirm and
 * cancel go through reportDiversionEvent, and reportPageAction sends every report to both
 * StatisticsManager and SensorsTracker.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ActivityStack;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.router.SchemeRouter;

import java.util.HashMap;
import java.util.List;

import app.dialog.TipsDialog;
import app.startup.ActivityTracker;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import analytics.StatisticsManager;
import analytics.SensorsTracker;
import app.helper.ChapterCache;
import app.helper.ToastUtils;

public class SchemeJumper {

    /**
     * Same delayed openability check as checkSchemeOpenable; used after the user confirms in the
     * dialog.
     */
    public static void retryOpenScheme(SchemeRouter.UriInfo info) {
        checkSchemeOpenable(info);
    }

    public static boolean canOpenUri(String s) {
        return isIntentResolvable(s);
    }

    public static void showOpenFailDialog(SchemeRouter.UriInfo info) {
        showOpenFailDialogNow(info);
    }

    public static void jumpToAppStore(Activity activity) {
        openAppStore(activity);
    }

    /**
     * The delay gives the opened link time to move the app to another page. If ActivityTracker
     * reports that, the check stops; otherwise a URI that no activity can resolve leads to the
     * failure dialog.
     */
    public static void checkSchemeOpenable(final SchemeRouter.UriInfo info) {
        // 延迟1.5s没能跳转出去, 则判断是否安装了app
        ThreadHelper.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityTracker.getInstance().hasJumpedOut()) {//说明已经跳转到新页面,就不弹出引导对话框了
                    return;
                }
                if (!SchemeJumper.canOpenUri(info.uri)) {
                    SchemeJumper.showOpenFailDialog(info);
                }
            }
        }, 1500L);
    }

    /**
     * Only the prefix is tested: null or empty returns false, and any string starting with "hap"
     * returns true.
     */
    public static boolean isHapUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("hap");
    }

    public static void jumpToDzHap(final SchemeRouter.UriInfo info) {

        reportDiversionClick(info.uri);
        //有extras且不要求弹窗时直接跳转,否则先弹窗确认
        final Bundle extras = info.getExtras();
        // Missing extras fall through to the dialog path, as does dzclient_show_dialog equal to
        // "1"; any other value, or no such key, opens the link directly and schedules the
        // openability check.
        if (extras != null) {
            ALog.debugTag("schemaRouter", "jumpToDzHap: uri  " + info.uri);
            boolean showDialog = TextUtils.equals(extras.getString("dzclient_show_dialog"), "1");
            if (!showDialog) {
                SchemeRouter.openUri(info.uri);
                checkSchemeOpenable(info);
                return;
            }
        }
        // The dialog is posted 200 ms later and bound to whichever activity is on top then; with
        // no top activity, nothing is shown and no show event is reported.
        ThreadHelper.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                final Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    ALog.debugTag("schemaRouter", "jumpToDzHap:" + activity.getClass().getSimpleName());
                    TipsDialog dialog = new TipsDialog(activity);
                    dialog.setClickListener(new TipsDialog.ClickListener() {
                        @Override
                        public void clickCancel() {
                            reportDiversionEvent(info, "kyy_diversion_confirm_pop", "click", "cancelBtn", "取消");
                        }

                        @Override
                        public void clickConfirm(Object obj) {
                            ALog.debugTag("schemaRouter", "jumpToDzHap: uri" + info.uri);
                            SchemeRouter.openUri(info.uri);

                            // After opening from the dialog, the same 1.5 s openability check runs
                            // as on the direct path.
                            SchemeJumper.retryOpenScheme(info);

                            reportDiversionEvent(info, "kyy_diversion_confirm_pop", "click", "okBtn", "立即跳转");
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setButtonText("取消", "立即前往");
                    dialog.showContent("看书不花一分钱", "切换到免费看书", 1);

                    reportDiversionEvent(info, "kyy_diversion_confirm_pop", "show", "", "");
                }
            }
        }, 200L);
    }

    /**
     * Builds one page_action map; dzclient_from from the link's extras becomes the
     * special-parameter value, and it stays "" when there are no extras.
     */
    public static void reportDiversionEvent(SchemeRouter.UriInfo info, String ptype, String action, String element_name, String element_content) {
        final Bundle extras = info.getExtras();
        String from = "";
        if (extras != null) {
            from = extras.getString("dzclient_from");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("ptype", ptype);
        map.put("element_name", element_name);
        map.put("element_content", element_content);
        map.put("action", action);
        map.put("element_specail_parameter_type", "from");
        map.put("element_specail_parameter_value", from);
        reportPageAction(map);
    }

    /**
     * The click is reported with ptype kyy_diversion and the link's dzclient_from as the category;
     * links whose source is sign_banner are not reported at all.
     */
    public static void reportDiversionClick(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        SchemeRouter.UriInfo uriInfo = SchemeRouter.parseUri(uri);

        final Bundle extras = uriInfo.getExtras();
        String from = "";
        if (extras != null) {
            from = extras.getString("dzclient_from");
            if (TextUtils.equals("sign_banner", from)) {
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("ptype", "kyy_diversion");

        map.put("action", "click");
        map.put("ptype_category", from);
        reportPageAction(map);
    }

    /**
     * Unlike the click report, the show report is limited to hap links and has no sign_banner
     * exclusion.
     */
    public static void reportDiversionShow(String url) {
        if (!isHapUri(url)) {
            return;
        }       //如果是hap才上报show
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        SchemeRouter.UriInfo uriInfo = SchemeRouter.parseUri(uri);

        final Bundle extras = uriInfo.getExtras();
        String from = "";
        if (extras != null) {
            from = extras.getString("dzclient_from");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("ptype", "kyy_diversion");
        map.put("action", "show");
        map.put("ptype_category", from);
        reportPageAction(map);
    }

    /**
     * Uses the current top activity; confirm sends the user to the app market through
     * jumpToAppStore. Both buttons and the show itself are reported under the open-fail ptype.
     */
    public static void showOpenFailDialogNow(final SchemeRouter.UriInfo info) {
        final Activity activity = ActivityStack.getInstance().getTopActivity();
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setClickListener(new TipsDialog.ClickListener() {
            @Override
            public void clickConfirm(Object obj) {
                SchemeJumper.jumpToAppStore(activity);

                reportDiversionEvent(info, "kyy_diversion_open_fail_pop", "click", "okBtn", "立即跳转");
            }

            @Override
            public void clickCancel() {
                reportDiversionEvent(info, "kyy_diversion_open_fail_pop", "click", "cancelBtn", "取消");
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonText("取消", "立即前往");
        String hapName = "   未能拉起免费小说,请您在应用市场搜索“晨光阅读”下载免费看书APP";
        dialog.showContent(hapName, "", 1);

        reportDiversionEvent(info, "kyy_diversion_open_fail_pop", "show", "", "");
    }

    public static void openAppStore(Activity activity) {
        List<String> marketApps = UtilDzpay.getDefault().getMarketApps(activity);
        if (marketApps != null && marketApps.size() > 0) {
            String pkgName = "com.dz.dzmfxs";
            CategoryView.showMarketChooser(activity, pkgName, marketApps);
        } else {
            if (isIntentResolvable("market://details?id=com.dz.dzmfxs")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dz.dzmfxs"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
            } else {
                ToastUtils.showToast("请打开应用商店");
            }
        }
    }


    /**
     * Each event goes to two sinks: StatisticsManager gets the map itself, and SensorsTracker gets
     * the same map serialized to JSON by ChapterCache.
     */
    public static void reportPageAction(HashMap map) {
        StatisticsManager.getInstance().logEvent("page_action", map, null);
        String representationJson = ChapterCache.toJson(map);
        SensorsTracker.getInstance().trackRawEvent("page_action", representationJson);
    }

    /**
     * Builds a VIEW intent for the URL and asks PackageManager for matching activities with flags
     * 0; a null or empty list both mean nothing can open it.
     */
    public static boolean isIntentResolvable(String url) {
        Context context = AppContext2.getContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null) {
            return false;
        }
        if (list.isEmpty()) {
            return false;
        }
        return true;
    }

}
