package web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dz.lib.utils.ALog;

/**
 * Decides what happens to a link a web page opens: web pages load in the page; other schemes
 * (app links, tel:, mail, market ...) go to the app that handles them.
 */
public class WebUrlHandler {

    /**
     * @return true when the link was handled here and the page must not load it
     */
    public static boolean handleUrl(Activity activity, boolean inApp, WebView webView, String url, String source) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            if (inApp) {
                return false;
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("source", source);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ALog.I(e);
        }
        return true;
    }
}
