/*
 * Tests the step page against the ServerRule server. Each test starts from fresh settings, builds
 * StepActivity with an "id" extra, and polls with waitFor until the server's answer shows. One
 * test reads today's count and expects a toast when no reward video can be shown. One stops the
 * server and expects the header and action to stay hidden. One earns a reward through BookApi
 * before the page opens, so the record list holds one entry.
 */
package com.tormedex.functions.step.ui;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.BookApi;
import app.helper.UserSettings;

/**
 * K5: the walking page shows today's steps from the server and its record list (empty, or the rewards
 * the user got); asking for the reward video, with no ad to show, says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        TestApp.freshSettings();
    }

    @Test
    public void showsTodayAndSaysWhenNoAdCanBeShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepActivity.class).putExtra("id", "step1");
        StepActivity activity = Robolectric.buildActivity(StepActivity.class, intent).setup().get();
        // The step info comes from the server asynchronously, so waitFor polls until the header is
        // visible rather than asserting right after setup.
        assertTrue("step info shown", waitFor(() -> activity.headerText.getVisibility() == View.VISIBLE));
        // The server reports zero steps for this user; startsWith lets any text after the count
        // vary.
        assertTrue(activity.headerText.getText().toString().startsWith("今日步数：0"));
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        assertEquals(View.VISIBLE, activity.actionText.getVisibility());

        // No reward ad is loaded in the test environment, so the click can only produce the
        // no-video toast, which is checked right away.
        activity.actionText.performClick();
        assertEquals("暂无可观看的视频，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerDownLeavesThePageEmpty() {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepActivity.class).putExtra("id", "step1");
        StepActivity activity = Robolectric.buildActivity(StepActivity.class, intent).setup().get();
        // Advances 25 × 20 ms = 500 ms of looper time in small steps, so work posted during each
        // step also runs. There is no visible change to wait for, because the views are expected
        // to stay hidden.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // GONE, not INVISIBLE: with no server answer the header and action take no space at all.
        assertEquals(View.GONE, activity.headerText.getVisibility());
        assertEquals(View.GONE, activity.actionText.getVisibility());
    }

    @Test
    public void listsTheRewardsTheUserGot() throws Exception {
        State.User user = server.server.state().register("step-test-device");
        UserSettings.getInstance().setUserId(user.id);
        // the reward of the appraisal task, asked for as the appraisal dialog does
        assertEquals("100", BookApi.getInstanceFor(RuntimeEnvironment.getApplication()).doTaskGiveGift("2").amount);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepActivity.class).putExtra("id", "step1");
        StepActivity activity = Robolectric.buildActivity(StepActivity.class, intent).setup().get();
        assertTrue("records shown", waitFor(() -> activity.listView.getVisibility() == View.VISIBLE));
        // Exactly one record, matching the single reward granted above.
        assertEquals(1, activity.adapter.getCount());
        assertTrue(activity.adapter.getItem(0).startsWith("好评奖励  +100代金券"));
    }
}
