package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.service.LocalPushService;

import app.helper.NetworkUtils;
import app.helper.ToastUtils;

/**
 * Opened from the app's update notices: starts the update download (LocalPushService), or says
 * the network is off; with nothing to do it opens the app. It shows no screen of its own.
 */
public class HandlePushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean showDownloadProgress = intent.getBooleanExtra("showDownloadProgress", false);
        String updateUrl = intent.getStringExtra("updateUrl");
        if (showDownloadProgress) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToastById(R.string.net_work_notuse);
            } else if (!TextUtils.isEmpty(updateUrl)) {
                Intent service = new Intent(this, LocalPushService.class);
                service.putExtra("type", LocalPushService.TYPE_DOWNLOAD);
                service.putExtra("updateUrl", updateUrl);
                service.putExtra("notiTitle", intent.getStringExtra("notiTitle"));
                startService(service);
            }
        } else {
            Intent logo = new Intent(this, LogoActivity.class);
            logo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logo);
        }
        finish();
    }
}
