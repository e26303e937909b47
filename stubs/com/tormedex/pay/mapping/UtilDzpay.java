package com.tormedex.pay.mapping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payment SDK's utility (com.tormedex.pay.mapping.UtilDzpay), which no registry
 * serves. It keeps the SDK's small preference store, lists the app markets installed, and reads
 * the IMSI where allowed. The feature switches the SDK would get from its payment server never
 * arrive in this build, so every switch reads off (0).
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
     * @return that bit of the mask; no switch is ever set here, so 0
     */
    public int getSetting(Context context, int flag) {
        return prefs(context).getInt(KEY_SETTING, 0) & flag;
    }

    /**
     * Keeps the common request parameters for the SDK's own requests. No payment request is ever
     * made in this build.
     */
    public void setRequestPubParams(Context context, Map<String, String> params) {
        synchronized (requestPubParams) {
            requestPubParams.clear();
            if (params != null) {
                requestPubParams.putAll(params);
            }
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
