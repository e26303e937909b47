/*
 * Runs LastUnPayActivity against the stub server, with the user id set in setUp before any screen
 * is built. One test first places a VIP order through BookApi so that the server holds an unpaid
 * order for that user. The other test places no order. Each test waits on the main looper for the
 * screen's answer.
 */
package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.api.BookApi;
import app.helper.UserSettings;

/**
 * H3: the last unpaid order shows with its price, and paying it stays unpaid; with no order the
 * page says there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class LastUnPayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The server keeps orders by user, so the id must be in place before the order request and
        // the screen's load.
        UserSettings.getInstance(context).setUserId("unpay-user");
    }

    @Test
    public void theLastUnpaidOrderShowsAndStaysUnpaid() throws Exception {
        // a VIP order made and never paid (the quarter plan, 45)
        BookApi.getInstanceFor(context).getVipOpenByType("702", "", "");
        // The screen is built after the order exists, so its load finds the order.
        LastUnPayActivity activity = Robolectric.buildActivity(LastUnPayActivity.class).setup().get();
        View order = activity.findViewById(R.id.ll_unpay_order);
        assertTrue(waitFor(() -> order.getVisibility() == View.VISIBLE));
        assertEquals("会员订单", ((TextView) activity.findViewById(R.id.tv_unpay_title)).getText().toString());
        // Only checks that the price text holds 45, not its exact format.
        assertTrue(((TextView) activity.findViewById(R.id.tv_unpay_price)).getText().toString().contains("45"));

        activity.findViewById(R.id.tv_unpay_pay).performClick();
        // The pay tap ends with this toast rather than a paid result, and the page stays open.
        assertTrue("unpaid", waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoOrderThePageSaysSo() {
        LastUnPayActivity activity = Robolectric.buildActivity(LastUnPayActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.tv_unpay_empty);
        // The empty text shows only after the load answers, so it is waited for.
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals("没有未完成的订单", empty.getText().toString());
    }
}
