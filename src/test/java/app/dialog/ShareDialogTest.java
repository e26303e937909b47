/*
 * Checks the share dialog's buttons and toasts against hand-built ShareBeanInfo data, with a
 * CommentMarketActivity as host. The bonus test reaches the dialog through the page router and
 * ShareBonusActivity, then reopens that page to see the day's share recorded. Toasts and
 * server-fed views appear asynchronously, so those checks poll with waitFor or waitLong.
 */
package app.dialog;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.bean.ShareBeanInfo;
import com.tormedex.functions.bonus.ui.ShareBonusActivity;
import com.tormedex.kotlin.CommentMarketActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.router.PageRouter;

/**
 * K3: the share dialog offers the WeChat ways the share data carries (QQ is never offered); with
 * WeChat not installed, sharing says so. The share-for-a-red-packet activity, from its route, opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Rule
    public ServerRule server = new ServerRule();

    private CommentMarketActivity host;

    @Before
    public void setUp() {
        TestApp.freshSettings();
        host = Robolectric.buildActivity(CommentMarketActivity.class).setup().get();
    }

    /**
     * Builds share data whose image is an android.resource URI to one of the app's own drawables,
     * so loading it needs no network.
     */
    private static ShareBeanInfo.ShareBean bean(String url) {
        ShareBeanInfo.ShareBean bean = new ShareBeanInfo.ShareBean();
        bean.title = "好书分享";
        bean.des = "一起来读";
        bean.url = url;
        bean.img = "android.resource://com.dianzhong.bmsy01/" + R.drawable.push;
        return bean;
    }

    @Test
    public void offersWeChatAndSaysWhenItIsNotInstalled() {
        ShareBeanInfo info = new ShareBeanInfo();
        info.wxHyBean = bean("https://example.invalid/share");
        info.wxPyqBean = bean("https://example.invalid/share");
        // QQ data is set on purpose: the QQ button must still stay hidden.
        info.qqHyBean = bean("https://example.invalid/share");
        ShareDialog dialog = new ShareDialog(host, info, "wx-test", 1, "test");
        dialog.show();
        assertEquals(View.VISIBLE, dialog.tvWechatFriend.getVisibility());
        assertEquals(View.VISIBLE, dialog.tvWechatCircle.getVisibility());
        assertEquals(View.GONE, dialog.tvQqFriend.getVisibility());
        assertEquals(View.GONE, dialog.tvMiniProgram.getVisibility());

        dialog.tvWechatFriend.performClick();
        // The dialog closes at once on the click; the toast comes later, so it is polled for.
        assertFalse(dialog.isShowing());
        assertTrue("says WeChat is not installed", waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aShareWithoutWeChatDataSaysSoAndStaysOpen() {
        ShareBeanInfo info = new ShareBeanInfo();
        // Only the friend data is set, so the circle button is hidden.
        info.wxHyBean = bean("https://example.invalid/share");
        ShareDialog dialog = new ShareDialog(host, info, "wx-test", 1, "test");
        dialog.show();
        assertEquals(View.GONE, dialog.tvWechatCircle.getVisibility());
        dialog.tvWechatFriend.performClick();
        // The error toast is read right after the click, with no waiting, and the dialog must
        // remain open.
        assertEquals("微信分享数据有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /** The share-for-a-red-packet page as the app's page router opens it ("bonus"), shown. */
    private static ShareBonusActivity openBonus() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route name alone picks the page; the test only inspects the intent it starts and
        // builds that activity from it.
        PageRouter.jumpToPage(from, "bonus", null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ShareBonusActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareBonusActivity.class, intent).setup().get();
    }

    @Test
    public void theBonusRouteSharesThroughTheDialogOnceADay() {
        ShareBonusActivity page = openBonus();
        // The action text shows only once the page's data has loaded from the server.
        assertTrue(waitLong(() -> page.actionText.getVisibility() == View.VISIBLE));
        page.actionText.performClick();
        // The click's dialog is taken as the latest one Robolectric recorded.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.tvWechatFriend.getVisibility());
        assertTrue(waitLong(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功")));

        // Shared today: the activity has ended for the day.
        ShareBonusActivity again = openBonus();
        // The share recorded above persists within this test, since settings are reset only in
        // setUp, so the reopened page shows the ended text and hides its action.
        assertTrue(waitLong(() -> "活动已结束".equals(again.emptyText.getText().toString())));
        assertEquals(View.GONE, again.actionText.getVisibility());
    }
}
