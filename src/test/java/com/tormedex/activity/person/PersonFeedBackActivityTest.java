package com.tormedex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.helper.UserSettings;

/**
 * I2: feedback with text and no photo reaches the server; an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFeedBackActivityTest {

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

    public int feedbackCount() {
        int n = 0;
        for (Map<String, Object> report : server.server.reported()) {
            if ("submitPublicJsonBody".equals(report.get("call"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void textWithoutPhotoIsSent() {
        State.User user = server.server.state().register("feedback-device");
        UserSettings.getInstance().setUserId(user.id);
        PersonFeedBackActivity activity = Robolectric.buildActivity(PersonFeedBackActivity.class).setup().get();
        activity.contentEdit.setText("章节加载有点慢");
        activity.submitButton.performClick();
        assertTrue(waitFor(() -> feedbackCount() == 1));
        assertTrue(waitFor(activity::isFinishing));
        assertTrue(String.valueOf(server.server.reported().get(0).get("pri")).contains("章节加载有点慢"));
    }

    @Test
    public void emptyOrBadPhoneIsRefused() {
        PersonFeedBackActivity activity = Robolectric.buildActivity(PersonFeedBackActivity.class).setup().get();
        activity.submitButton.performClick();
        activity.contentEdit.setText("好");
        activity.phoneEdit.setText("12345");
        activity.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, feedbackCount());
        assertFalse(activity.isFinishing());
    }
}
