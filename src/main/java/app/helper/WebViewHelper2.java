/*
 * Sets up a WebView for in-app pages and routes its navigations: http and https links load inside
 * the view, and anything else goes to the system as a VIEW intent. getInstance creates one shared
 * instance lazily, using double-checked locking on a volatile field.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

public class WebViewHelper2 {

    public static volatile WebViewHelper2 instance;

    public static WebViewHelper2 getInstance() {
        if (instance == null) {
            synchronized (WebViewHelper2.class) {
                if (instance == null) {
                    instance = new WebViewHelper2();
                }
            }
        }
        return instance;
    }

    /**
     * The intent is marked browsable and has its component and selector cleared, so the system
     * picks the target from the URL alone. NEW_TASK lets a non-activity context start it, and
     * failures such as no matching activity are reported through Analytics and swallowed.
     */
    public final void startViewIntent(Context thiz, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thiz.startActivity(intent);
        } catch (Exception e) {
            Analytics.reportException(new Exception("dz:CenterDetailActivity", e));
            e.printStackTrace();
        }
    }

    public void initWebView(final Context thiz, WebView mWebView) {

        WebSettings s = mWebView.getSettings();
        // 设置是否支持js代码特性
        s.setJavaScriptEnabled(true);
        // 设置是否支持缩放特性
        s.setSupportZoom(false);

        // 设置缓存模式
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置是否允许访问文件
        s.setAllowFileAccess(false);

        // 设置是否保存密码
        s.setSavePassword(false);

        // 设置web文本的尺寸
        s.setTextSize(WebSettings.TextSize.NORMAL);

        s.setUserAgentString("app/demoapp/wxsign");

        s.setUseWideViewPort(true); // 自适应屏幕

        s.setDatabaseEnabled(true);

        s.setDomStorageEnabled(true);
        s.setAppCacheEnabled(true);

        // Mixed-content mode exists only from API 21, so the call is guarded by the SDK version.
        if (Build.VERSION.SDK_INT >= 21) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setFocusable(true);

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true tells the WebView the URL was handled here. For http(s), links
            // containing a specific host string are reloaded with an explicit Referer header and
            // other links are reloaded plainly, and each load is also passed to
            // SensorsDataAutoTrackHelper.loadUrl2. If anything throws, the base WebViewClient's
            // default result is returned instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        if (url.contains("api.mch.weixin.qq")) {
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://m.reader.example");
                            view.loadUrl(url, extraHeaders);

                            SensorsDataAutoTrackHelper.loadUrl2(view, url, extraHeaders);
                        } else {
                            view.loadUrl(url);
                            SensorsDataAutoTrackHelper.loadUrl2(view, url);
                        }
                    } else {
                        startViewIntent(thiz, url);
                    }
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

        });
    }

}
