/*
 * Runs a JavaScript string in a WebView on the UI thread, posting through runOnUiThread when
 * called from another thread. On API 24 and above it uses evaluateJavascript with an empty result
 * callback. Below that it passes the string to loadUrl and reports the load to the Sensors
 * auto-track helper. A null activity, a null WebView or an empty script does nothing, and any
 * Throwable is printed instead of thrown.
 */
package app.helper;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class WebViewHelper {

    /**
     * 执行JS代码
     */
    public static void evaluateJs(Activity activity, final WebView webView, final String js) {
        try {
            if (activity != null && !TextUtils.isEmpty(js) && webView != null) {
                // The loopers are compared by identity; a thread without a looper gets null and so
                // also posts to the UI thread.
                if (Looper.myLooper() != activity.getMainLooper()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                webView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            } else {
                                webView.loadUrl(js);
                                SensorsDataAutoTrackHelper.loadUrl2(webView, js);
                            }
                        }
                    });
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    } else {
                        webView.loadUrl(js);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, js);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
