/*
 * Drives the feedback page under Robolectric against the test server and judges each outcome by
 * counting the submit calls the server recorded. The first test registers a user, enters text and
 * submits, then waits for exactly one recorded submit, for the page to finish and for the first
 * recorded report's "pri" value to hold the text. The second test submits twice with bad input and
 * expects no recorded submit and a page that stays open.
 */
package com.tormedex.activity.person;

import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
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

import app.helper.UserSettings;

/**
 * I2: feedback with text and no photo reaches the server; an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonFeedBackActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Counts only reports whose "call" entry equals "submitPublicJsonBody", so other recorded
     * calls never raise the count, and with none recorded it returns 0.
     */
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
        // The user id is set before the activity is built, so it is already in place when setup
        // runs.
        UserSettings.getInstance().setUserId(user.id);
        PersonFeedBackActivity activity = Robolectric.buildActivity(PersonFeedBackActivity.class).setup().get();
        activity.contentEdit.setText("章节加载有点慢");
        activity.submitButton.performClick();
        assertTrue(waitLong(() -> feedbackCount() == 1));
        assertTrue(waitLong(activity::isFinishing));
        assertTrue(String.valueOf(server.server.reported().get(0).get("pri")).contains("章节加载有点慢"));
    }

    @Test
    public void emptyOrBadPhoneIsRefused() {
        PersonFeedBackActivity activity = Robolectric.buildActivity(PersonFeedBackActivity.class).setup().get();
        // The first click sends empty content. The second, after the edits below, sends one
        // character with a five-digit phone number.
        activity.submitButton.performClick();
        activity.contentEdit.setText("好");
        activity.phoneEdit.setText("12345");
        activity.submitButton.performClick();
        // Running the main looper for 500 ms lets any work the clicks queued finish, so a submit
        // they started would already be counted before the assertion reads zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, feedbackCount());
        assertFalse(activity.isFinishing());
    }
}
