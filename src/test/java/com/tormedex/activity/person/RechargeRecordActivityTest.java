package com.tormedex.activity.person;

import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.CancelAutoBuyVipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.api.BookApi;
import app.helper.UserSettings;

/**
 * H4: the records pages show what the server keeps of the user: the recharge records list the
 * user's orders (none completes), say when there is none and when the server is down; an
 * auto-renewing plan is listed and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsServersEmptyList() {
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(waitLong(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals("暂无记录", activity.emptyView.getText().toString());
        assertEquals(0, activity.rows.size());
    }

    @Test
    public void listsTheUsersOrders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserSettings.getInstance(context).setUserId("record-user");
        // a VIP order made and never paid (the quarter plan, 45)
        BookApi.getInstanceFor(context).getVipOpenByType("702", "", "");
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(waitLong(() -> activity.rows.size() == 1));
        assertEquals("会员订单（未支付）", activity.rows.get(0).get("title"));
        assertTrue(activity.rows.get(0).get("detail").startsWith("45元"));
    }

    @Test
    public void anAutoRenewingPlanIsListedAndCancelled() {
        UserSettings.getInstance(RuntimeEnvironment.getApplication()).setUserId("renew-user");
        // as a paid order of the monthly plan would leave the user (test only: no order is paid)
        State.User user = server.server.state().userFor("renew-user", "");
        user.autoRenewPlan = "701";
        CancelAutoBuyVipActivity activity = Robolectric.buildActivity(CancelAutoBuyVipActivity.class).setup().get();
        assertTrue(waitLong(() -> activity.rows.size() == 1));
        assertEquals("连续包月", activity.rows.get(0).get("title"));

        activity.listView.performItemClick(null, 0, 0);
        assertTrue(waitLong(() -> "已取消自动续费".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitLong(() -> activity.rows.isEmpty() && activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals("", user.autoRenewPlan);
    }

    @Test
    public void serverDownShowsNoNetwork() {
        server.stop();
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(waitLong(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals("网络不给力，请稍后重试", activity.emptyView.getText().toString());
    }
}
