/*
 * Manages the sign-in home-screen widget: asking the launcher to pin it, checking whether any
 * instance exists, and rebuilding its views from the most recent book. refreshSignWidget ties
 * these together. It checks the API level and presence, builds a RemoteViews, attaches the click
 * target, fills book data and pushes the update. The cover arrives later because Glide loads it
 * asynchronously into an AppWidgetTarget.
 */
package app.helper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.LogoActivity;
import com.tormedex.broadcast.SignAppWidget2;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.startup.AppContext2;

public class AppWidgetHelper {

    /**
     * 通过固定api申请固定到桌面
     *
     * @param context context
     */
    public static void requestPinWidget(Context context) {
        // Pinning through AppWidgetManager needs API 26, so older devices send no request at all.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName myProvider = new ComponentName(context, SignAppWidget2.class);
        // The success callback broadcasts an empty intent; the PushAutoTrackHelper hooks receive
        // the same arguments before and after the PendingIntent is created.
        Intent pinIntent = new Intent();
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, pinIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, context, 0, pinIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAppWidgetManager.requestPinAppWidget(myProvider, new Bundle(), successCallback);
    }


    /**
     * 判断桌面上是否已添加指定组件
     *
     * @param cls widget cls
     * @return true 则表示桌面上已经添加了
     */
    public static boolean hasWidgetOf(Class cls) {
        AppWidgetManager instance = AppWidgetManager.getInstance(AppContext2.getContext());
        ComponentName componentName =
                new ComponentName(AppContext2.getContext(), cls);
        // Only ids for this provider component come back, so an empty array means no widget and
        // the method returns false; the class-name comparison confirms each instance's provider.
        int[] appWidgetIds = instance.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            AppWidgetProviderInfo appWidgetInfo = instance.getAppWidgetInfo(appWidgetId);
            String className = appWidgetInfo.provider.getClassName();
            if (cls.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWidgetAdded() {
        return hasWidgetOf(SignAppWidget2.class);
    }

    public static void bindOpenLogoClick(RemoteViews remoteViews, Context context) {
        //内部intent,点击跳转logo
        Intent openLogo = new Intent(context, LogoActivity.class);
        openLogo.putExtra("openFrom", "SignAppWidget");
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, openLogo, 0);
        // Request code 0 and flags 0 are used; tapping the ll_widget_sign area starts LogoActivity
        // with the openFrom extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openLogo, 0);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, openLogo, 0);
        remoteViews.setOnClickPendingIntent(R.id.ll_widget_sign, pendingIntent);
    }

    public static void fillBookInfo(RemoteViews remoteViews, Context context, ComponentName componentName) {
        BookInfo bookInfo = BookDao.getLatestBook(context);
        // Without a recent book the views keep their layout defaults, apart from the click binding
        // done earlier.
        if (bookInfo == null) {
            return;
        }
        remoteViews.setTextViewText(R.id.tv_widget_book_name, bookInfo.bookname);
        AppWidgetTarget remoteViewTarget = new AppWidgetTarget(context, R.id.iv_widget_book_cover, remoteViews, componentName);
        // The cover is decoded at 27×36 dp, centre-cropped, and bypasses memory and disk caches,
        // so each refresh fetches it again; the target pushes the bitmap to the widget when
        // loading finishes.
        Glide.with(AppContext2.getContext())
                .asBitmap()
                .override(DensityUtils.dp2px(27f), DensityUtils.dp2px(36f))
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(bookInfo.coverurl)
                .into(remoteViewTarget);

        // Chapter text needs both a current chapter id and a matching catalog row; if either is
        // missing the description keeps its layout text.
        if (TextUtils.isEmpty(bookInfo.currentCatelogId)) {
            return;
        }
        CatelogInfo catelogInfo = BookDao.findCatalog(context, bookInfo.bookid, bookInfo.currentCatelogId);
        if (catelogInfo == null) {
            return;
        }
        remoteViews.setTextViewText(R.id.tv_widget_book_desc, "上次阅读到" + catelogInfo.catelogname);
    }

    /**
     * 签到桌面组件刷新
     *
     * @param context context
     */
    public static void refreshSignWidget(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Nothing is rebuilt when no instance of the widget exists.
        boolean hasSign = hasWidgetOf(SignAppWidget2.class);
        if (!hasSign) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, SignAppWidget2.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_sign2);
        bindOpenLogoClick(remoteViews, context);
        fillBookInfo(remoteViews, context, thisWidget);
        // Name and click target are pushed now; the cover follows later through the Glide target.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

}
