package com.tormedex.broadcast;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.dianzhong.bmsy01.R;

import app.helper.AppWidgetHelper;

/**
 * The home-screen sign widget: the last-read book with its chapter; a tap opens the app (to
 * sign in) through LogoActivity.
 */
public class SignAppWidget2 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, SignAppWidget2.class);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_sign2);
        AppWidgetHelper.bindOpenLogoClick(remoteViews, context);
        AppWidgetHelper.fillBookInfo(remoteViews, context, thisWidget);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
