/*
 * Builds the URL of the free-content web page from a stored preference, or from a built-in default
 * when that preference is empty. Version, timestamp and request-header query parameters are then
 * appended.
 */
package app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.pay.mapping.UtilDzpay;

import app.api.BookApi;
import app.helper.ChapterCache;
import app.helper.UrlUtils;

import java.util.HashMap;

/**
 * 免费URL
 */
public class FreeUrlPresenter {

    public final Activity activity;

    public FreeUrlPresenter(Activity activity) {
        this.activity = activity;
    }

    public String getFreeUrlForTag(String tag) {
        // Only the tag "MainFreeFragment" yields a URL. Any other tag, including null or empty,
        // returns an empty string.
        if (!TextUtils.isEmpty(tag) && "MainFreeFragment".equals(tag)) {
            return getFreeUrl();
        }
        return "";
    }

    public final String getFreeUrl() {
        String freeUrl;

        UtilDzpay instance = UtilDzpay.getDefault();
        freeUrl = instance.getPrefString(activity, "url_free_url");

        if (TextUtils.isEmpty(freeUrl)) {
            freeUrl = "https://protocol.bookapp.example/2/free.html";
            ALog.debug("default free url:" + freeUrl);
        }

        freeUrl = appendRequestParams(freeUrl);
        ALog.debug("free url:" + freeUrl);
        return freeUrl;
    }

    public final String appendRequestParams(String url) {
        url = UrlUtils.appendParam(url, "v", "1");
        // The current time in milliseconds makes each generated URL differ from the previous one.
        // The BookApi default headers are serialized by ChapterCache.toJson and sent as the json
        // parameter.
        url = UrlUtils.appendParam(url, "time", System.currentTimeMillis() + "");
        HashMap<String, String> defaultHeaders = (HashMap<String, String>) BookApi.getInstanceFor(activity).getDefaultHeaders();
        url = UrlUtils.appendParam(url, "json", ChapterCache.toJson(defaultHeaders));
        return url;
    }

}
