package com.tormedex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * H4: a records page shows the server's list, which is empty (no recharge ever completes), and
 * says so when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    @Test
    public void showsServersEmptyList() {
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals("暂无记录", activity.emptyView.getText().toString());
        assertEquals(0, activity.rows.size());
    }

    @Test
    public void serverDownShowsNoNetwork() {
        server.stop();
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE));
        assertEquals("网络不给力，请稍后重试", activity.emptyView.getText().toString());
    }
}
