package com.tormedex.activity.person;

import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * H4: a records page shows the server's list, which is empty (no recharge ever completes), and
 * says so when the server is down.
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
    public void serverDownShowsNoNetwork() {
        server.stop();
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(waitLong(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals("网络不给力，请稍后重试", activity.emptyView.getText().toString());
    }
}
