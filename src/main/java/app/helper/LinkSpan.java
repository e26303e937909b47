/*
 * Makes a span of text open a web page inside the app's detail screen when tapped. onClick adds
 * the app name, the short and long company names and a millisecond timestamp to the URL as query
 * parameters. It then opens the page with the span's title and the hosting context's class name,
 * and reports the click to the tracking helper. updateDrawState draws the text without an
 * underline.
 */
package app.helper;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.CenterDetailActivity;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;

import app.startup.AppContext2;
import app.helper.UrlUtils;

public class LinkSpan extends ClickableSpan {

    public final Context context;
    public final String url;
    public final String title;

    public LinkSpan(Context context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View view) {
        String mRealUrl = url;
        try {
            mRealUrl = UrlUtils.appendParam(mRealUrl, "appname", URLEncoder.encode(AppContext2.getAppName(context), "utf-8"));
            mRealUrl = UrlUtils.appendParam(mRealUrl, "company", URLEncoder.encode(AppInfo.getCompanyName(context), "utf-8"));
            mRealUrl = UrlUtils.appendParam(mRealUrl, "companyl", URLEncoder.encode(AppInfo.getCompanyLongName(context), "utf-8"));
            mRealUrl = UrlUtils.appendParam(mRealUrl, "time", System.currentTimeMillis() + "");
        } catch (Exception e) {
            ALog.I(e);
        }
        CenterDetailActivity.show(context, mRealUrl, title, context.getClass().getName());
        IssActivity.showActivity(context);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); //去除超链接的下划线
    }
}
