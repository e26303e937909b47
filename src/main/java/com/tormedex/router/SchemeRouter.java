package com.tormedex.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.dz.lib.utils.ActivityStack;

import org.json.JSONObject;

import java.util.Iterator;

import app.helper.SchemeJumper;
import app.router.ActionRouter;
import app.router.PageRouter;
import app.startup.AppContext2;

/**
 * Opens the app's routes. An in-app route reads {@code dz://android?action=<page>&param=<json>}:
 * the action names the page PageRouter opens, the encoded JSON object carries its extras. A
 * "hap" uri goes to the free-reading app through SchemeJumper, a web address opens in the H5
 * page, anything else is handed to the system.
 */
public class SchemeRouter {

    public static final String SCHEME = "dz";

    /**
     * A parsed route: the page (action) and its extras.
     */
    public static class UriInfo {
        public String uri;
        private String appPage;
        private Bundle extras;

        public String getAppPage() {
            return appPage;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    /**
     * @return the route of the uri, or null for no uri. Extras hold the keys of the "param" JSON
     * and the uri's other query parameters; null when there are none.
     */
    public static UriInfo parseUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        UriInfo info = new UriInfo();
        info.uri = uri.toString();
        if (!uri.isHierarchical()) {
            return info;
        }
        Bundle extras = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            if ("action".equals(name)) {
                info.appPage = uri.getQueryParameter(name);
            } else if ("param".equals(name)) {
                String param = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(param)) {
                    try {
                        JSONObject json = new JSONObject(param);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            extras.putString(key, json.optString(key));
                        }
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                    }
                }
            } else {
                extras.putString(name, uri.getQueryParameter(name));
            }
        }
        info.extras = extras.isEmpty() ? null : extras;
        return info;
    }

    /**
     * Opens the uri from the activity.
     */
    public static void route(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String url = uri.toString();
        ALog.debugTag("schemaRouter", "route: " + url);
        if (SCHEME.equals(scheme)) {
            UriInfo info = parseUri(uri);
            if (info != null && !TextUtils.isEmpty(info.getAppPage())) {
                PageRouter.jumpToPage(activity, info.getAppPage(), info.getExtras());
            }
        } else if (SchemeJumper.isHapUri(url)) {
            SchemeJumper.jumpToDzHap(parseUri(uri));
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            ActionRouter.getInstance().openWebPage(activity, url, "", activity.getClass().getSimpleName());
        } else {
            openUri(url);
        }
    }

    public static void openUri(Activity activity, Uri uri) {
        route(activity, uri);
    }

    /**
     * Hands the uri to whatever app handles it; nothing happens when none does.
     */
    public static void openUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity top = ActivityStack.getInstance().getTopActivity();
        try {
            if (top != null) {
                top.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    public static void open(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        route(activity, Uri.parse(url));
    }

    public static void openScheme(Activity activity, String url) {
        open(activity, url);
    }

    /**
     * @return the kind of page the route opens, for the statistics; "" when it is not an in-app
     * route
     */
    public static String getStatSource(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        UriInfo info = SCHEME.equals(uri.getScheme()) ? parseUri(uri) : null;
        if (info == null || TextUtils.isEmpty(info.getAppPage())) {
            return "";
        }
        return PageRouter.getJumpPageType(activity, info.getAppPage(), info.getExtras());
    }

    public static void c(Activity activity, String url) {
        openScheme(activity, url);
    }

    public static String d(Activity activity, String url) {
        return getStatSource(activity, url);
    }
}
