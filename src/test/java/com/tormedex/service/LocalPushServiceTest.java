/*
 * Tests run LocalPushService by building it with Robolectric and calling onHandleIntent directly,
 * with an intent whose "type" extra selects the job. Results are read back as the notifications
 * posted under UPDATE_NOTIFY_ID and DOWNLOAD_NOTIFY_ID. In the update flow each step feeds the
 * next: the stored UpdateAppBean lets type 3 post an offer, the offer's content intent starts
 * HandlePushActivity, and the service intent that activity starts is handed back to the service,
 * which downloads from a local HttpServer. setUp starts that server and tearDown stops it.
 */
package com.tormedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.TestApp;
import com.sun.net.httpserver.HttpServer;
import com.tormedex.activity.HandlePushActivity;
import com.tormedex.bean.UpdateAppBean;
import com.tormedex.broadcast.SignAppWidget2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import app.helper.AppWidgetHelper;
import app.helper.NotificationHelper;
import app.helper.UserSettings;

/**
 * K4: an announced update is offered in the notification bar; tapping it downloads the package
 * with a progress notification that ends as the install notice; the sign widget can be put on the
 * home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {

    private Application app;
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.freshSettings();
        // Both NotificationHelper fields are static, so values left by an earlier test would
        // otherwise carry into this one.
        NotificationHelper.notificationManager = null;
        NotificationHelper.notification = null;
        // Port 0 lets the system pick a free port, which the test later reads through
        // getAddress().getPort(). A backlog of 0 takes the system default.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/update.apk", exchange -> {
            // A fixed 20000-byte body with a matching Content-Length header gives the download a
            // known size.
            byte[] body = new byte[20000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
    }

    @After
    public void tearDown() {
        files.stop(0);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void anUpdateIsOfferedAndItsDownloadShowsANotification() {
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/update.apk";
        UpdateAppBean bean = new UpdateAppBean();
        bean.title = "发现新版本2.0";
        bean.version = "2.0";
        bean.url = url;
        // The type-3 check reads this stored bean. Without a bean nothing is offered, which is
        // what the second test checks.
        UserSettings.getInstance().setUpdateAppBean(bean);

        Intent check = new Intent(app, LocalPushService.class).putExtra("type", 3).putExtra("notiTitle", "应用更新");
        // onHandleIntent is called directly, so the job runs on the test thread and its
        // notification exists as soon as the call returns.
        Robolectric.buildIntentService(LocalPushService.class, check).create().get().onHandleIntent(check);
        Notification offer = shadowOf(manager()).getNotification(LocalPushService.UPDATE_NOTIFY_ID);
        assertNotNull("update offered", offer);

        // tapping the offer: HandlePushActivity starts the download
        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(HandlePushActivity.class.getName(), tap.getComponent().getClassName());
        HandlePushActivity handler = Robolectric.buildActivity(HandlePushActivity.class, tap).create().get();
        // Creating HandlePushActivity is enough for it to start the download service and finish
        // itself. The service intent carries TYPE_DOWNLOAD and the bean's url as "updateUrl".
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(LocalPushService.TYPE_DOWNLOAD, download.getIntExtra("type", 0));
        assertEquals(url, download.getStringExtra("updateUrl"));
        assertTrue(handler.isFinishing());

        // The download runs synchronously against the local server. The notification left under
        // DOWNLOAD_NOTIFY_ID uses the notice_view layout and has FLAG_AUTO_CANCEL set in its
        // flags.
        Robolectric.buildIntentService(LocalPushService.class, download).create().get().onHandleIntent(download);
        Notification done = shadowOf(manager()).getNotification(LocalPushService.DOWNLOAD_NOTIFY_ID);
        assertNotNull("download notification shown", done);
        assertEquals(R.layout.notice_view, done.contentView.getLayoutId());
        assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void noAnnouncedUpdateOffersNothing() {
        Intent check = new Intent(app, LocalPushService.class).putExtra("type", 3);
        Robolectric.buildIntentService(LocalPushService.class, check).create().get().onHandleIntent(check);
        assertNull(shadowOf(manager()).getNotification(LocalPushService.UPDATE_NOTIFY_ID));
    }

    @Test
    public void theSignWidgetCanBePutOnTheHomeScreen() {
        // No widget instance exists yet at the start of the test.
        assertTrue(!AppWidgetHelper.isWidgetAdded());
        // The provider is registered as installed, then one instance is created and given its
        // info; only then does isWidgetAdded report true.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, SignAppWidget2.class);
        info.initialLayout = R.layout.app_widget_sign2;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.addInstalledProvider(info);
        int id = widgets.createWidget(SignAppWidget2.class, R.layout.app_widget_sign2);
        widgets.putWidgetInfo(id, info);
        assertTrue(AppWidgetHelper.isWidgetAdded());
    }
}
