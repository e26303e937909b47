/*
 * Shows a web page in a WebView. The static show and start helpers put the url, a title, an origin
 * and extra parameters into the intent. initView turns on JavaScript and DOM storage and sets a
 * chrome client that puts the page's own title in the bar when no title extra was given. initData
 * reads the extras, appends any priMap entries to the url as query parameters, and loads it. Back
 * steps through the WebView's history before it closes the screen, and the WebView is destroyed
 * with the activity.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用网页页：打开 extra "url"，标题取 "notiTitle"，没有时用网页自己的标题。"priMap" 里的参数
 * 附加到地址上。
 */
public class CenterDetailActivity extends IssActivity {
    public static final String TAG = "CenterDetailActivity";

    public DianZhongCommonTitle commonTitle;
    public WebView webView;
    public String url;
    public String title;

    public static void show(Context context, String url) {
        // With no origin, an empty string is stored as "operatefrom".
        show(context, url, "");
    }

    /**
     * from: where the page is opened from (a page code or a class name), kept as "operatefrom".
     */
    public static void show(Context context, String url, String from) {
        Intent intent = new Intent(context, CenterDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("operatefrom", from);
        start(context, intent);
    }

    public static void show(Context context, String url, String title, String from) {
        Intent intent = new Intent(context, CenterDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("notiTitle", title);
        intent.putExtra("operatefrom", from);
        start(context, intent);
    }

    public static void showWithPriMap(Activity activity, String url, HashMap<String, String> priMap) {
        Intent intent = new Intent(activity, CenterDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("priMap", priMap);
        start(activity, intent);
    }

    public static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_detail);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
        webView = findViewById(R.id.webview_center_detail);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The field title is set in initData before loadUrl, so a given title is in place
                // by the time page titles arrive and always wins over them; an empty page title
                // never replaces the bar.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    commonTitle.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("notiTitle");
        if (!TextUtils.isEmpty(title)) {
            commonTitle.setTitle(title);
        }
        // getSerializableExtra gives back a plain Object, and the instanceof check skips the
        // parameter step when no map was passed; the entries are taken to be String pairs.
        Object priMap = intent.getSerializableExtra("priMap");
        if (!TextUtils.isEmpty(url) && priMap instanceof Map) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : ((Map<String, String>) priMap).entrySet()) {
                // appendQueryParameter encodes each key and value, so url "page?a=1" with priMap
                // {b: "x y"} becomes "page?a=1&b=x%20y"; entries follow the map's own iteration
                // order.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        // With an empty or missing url nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setListener() {
        commonTitle.setLeftClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initView has found the WebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy so it releases its resources while
            // the activity is still being torn down.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
