package com.tormedex.pay.mapping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dz.lib.utils.ALog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.UrlConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the payment SDK's utility (com.tormedex.pay.mapping.UtilDzpay), which no registry
 * serves. It keeps the SDK's small preference store, lists the app markets installed, and reads
 * the IMSI where allowed. At start, as the SDK did, it asks its server for its settings (the
 * feature switch mask and "url_free_url"); here that is the book server at the "bookapi.base.url"
 * setting (app.api.UrlConfig), call "getPaySettings".
 */
public class UtilDzpay {

    private static final String PREFS_NAME = "dzpay_prefs";
    private static final String KEY_SETTING = "dzpay.setting";

    private static final UtilDzpay INSTANCE = new UtilDzpay();

    private final Map<String, String> requestPubParams = new HashMap<>();

    public static UtilDzpay getDefault() {
        return INSTANCE;
    }

    public String getPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * @param flag one bit of the SDK's switch mask
     * @return that bit of the mask the server last sent (0 before it answered once)
     */
    public int getSetting(Context context, int flag) {
        return prefs(context).getInt(KEY_SETTING, 0) & flag;
    }

    /**
     * Keeps the common request parameters for the SDK's own requests and, as the SDK did once the
     * app gave them at start, fetches its settings (off the main thread). No payment request is
     * ever made in this build.
     */
    public void setRequestPubParams(Context context, Map<String, String> params) {
        synchronized (requestPubParams) {
            requestPubParams.clear();
            if (params != null) {
                requestPubParams.putAll(params);
            }
        }
        loadSettings(context);
    }

    /**
     * Stores the settings the server answers: the switch mask ("setting") and the free tab's page
     * ("url_free_url"). When the server can't be reached the settings of the last start stay.
     */
    private void loadSettings(Context context) {
        try {
            JSONObject body = new JSONObject();
            synchronized (requestPubParams) {
                body.put("pub", new JSONObject(requestPubParams));
            }
            Request request = new Request.Builder().url(UrlConfig.getBaseUrl() + "/api/getPaySettings")
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JSONObject pri = new JSONObject(response.body().string()).getJSONObject("pri");
                prefs(context).edit().putInt(KEY_SETTING, pri.getInt("setting"))
                        .putString("url_free_url", pri.getString("url_free_url")).apply();
            }
        } catch (Exception e) {
            ALog.I(e);
        }
    }

    /**
     * Package names of the installed apps that open a market "details" link.
     */
    public List<String> getMarketApps(Context context) {
        List<String> markets = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null && !markets.contains(info.activityInfo.packageName)) {
                    markets.add(info.activityInfo.packageName);
                }
            }
        }
        return markets;
    }

    /**
     * The subscriber id, or "" without the phone-state permission or a SIM.
     */
    public String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi != null ? imsi : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
