package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.titles;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.store.CommonTwoLevelActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helper.UserSettings;
import app.router.PageRouter;

/**
 * B4: the free-area store and the topic page, as the app's page router opens them, show the
 * server's templets; without a network the free area shows its no-net view.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeAreaActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void newUser() {
        UserSettings.prefs = null;     // not the preferences of the tests before
    }

    static <T extends Activity> T open(Class<T> type, String action, Bundle bundle) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageRouter.jumpToPage(from, action, bundle);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void freeAreaAndTopicPageShowTheirStoreTemplets() {
        FreeAreaActivity activity = open(FreeAreaActivity.class, "j", null);
        assertEquals("bs_plus_", activity.getChannelID());
        assertTrue("templets", waitLong(() -> activity.mFragment.adapter.getItemCount() > 0));
        // an unknown channel id gets the store of the reading preference (女生 for a new user)
        assertTrue(titles(activity.mFragment).toString(), titles(activity.mFragment).contains("好评榜"));
        assertFalse("a next page is announced", activity.mFragment.nextUrl.isEmpty());
        assertEquals(View.GONE, activity.mLinearLayoutLoading.getVisibility());
        assertEquals(View.GONE, activity.mViewNoNet.getVisibility());

        // the topic page is the same screen on the channel of its own id
        Bundle bundle = new Bundle();
        bundle.putString("id", "15");
        bundle.putString("title", "会员专区");
        CommonTwoLevelActivity topic = open(CommonTwoLevelActivity.class, "2", bundle);
        assertTrue("templets", waitLong(() -> topic.mFragment.adapter.getItemCount() > 0));
        assertTrue(titles(topic.mFragment).toString(), titles(topic.mFragment).contains("会员专享"));
        assertFalse(titles(topic.mFragment).contains("好评榜"));
    }

    @Test
    public void withoutNetworkTheNoNetViewShows() {
        server.stop();
        FreeAreaActivity activity = open(FreeAreaActivity.class, "j", null);
        assertTrue("no-net view", waitLong(() -> activity.mViewNoNet.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.mLinearLayoutLoading.getVisibility());
        assertEquals(0, activity.mFragment.adapter.getItemCount());
        TextView title = activity.mViewNoNet.findViewById(R.id.textview_default_title);
        assertEquals(activity.getString(R.string.string_nonetconnect), title.getText().toString());
    }
}
