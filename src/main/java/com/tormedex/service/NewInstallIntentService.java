package com.tormedex.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dz.lib.utils.ALog;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.startup.AppContext2;

/**
 * Reports a new install's first use, once for each scene it is started from: 1 the first
 * registration, 2 the main screen after its delay, 3 the reader, 4 the recharge list, 5 a VIP
 * purchase.
 */
public class NewInstallIntentService extends IntentService {

    private static final String KEY_TYPE = "type";

    public NewInstallIntentService() {
        super("NewInstallIntentService");
    }

    public static void start(Context context, int type) {
        if (context == null) {
            return;
        }
        AppContext2.newInstallStarted = true;
        Intent intent = new Intent(context, NewInstallIntentService.class);
        intent.putExtra(KEY_TYPE, type);
        try {
            context.startService(intent);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
    }

    public static void launch(Context context, int type) {
        start(context, type);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KEY_TYPE, String.valueOf(intent.getIntExtra(KEY_TYPE, 0)));
        map.put("isNewInstall", AppContext2.isNewInstall ? "1" : "0");
        StatisticsManager.getInstance().logEvent("new_install", map, "");
    }
}
