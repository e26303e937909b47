package com.tormedex.activity.person;

import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.view.store.Pd0View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.BookApi;
import app.helper.BookDao;
import app.helper.UserSettings;
import ui.main.MainStoreFragment;

/**
 * I2: changing the reading preference stores it, puts that side's built-in books on the shelf and
 * turns the open store to that side's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonReadPrefActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void preferenceChangeReseedsShelf() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The built-in books as the start-up answer gives them, kept as the app keeps them.
        MakeUp230BeanInfo info = BookApi.getInstanceFor(context).getMakeUpGroupByType(1);
        UserSettings.getInstance().setShelfBookJsonBackup(info.buildInfoBeanInfo.buildJson);
        UserSettings.getInstance().setKeyPersonReadPref(1);
        assertTrue(BookDao.getBookList(context).isEmpty());
        // the store tab is open on the boys' channel
        MainStoreFragment store = TestApp.show(TestApp.Host.open(), new MainStoreFragment());
        assertTrue(waitLong(() -> "男生".equals(selectedChannel(store))));

        PersonReadPrefActivity activity = Robolectric.buildActivity(PersonReadPrefActivity.class).setup().get();
        activity.girlButton.performClick();

        assertEquals(2, UserSettings.getInstance().getKeyPersonReadPref());
        assertTrue(waitLong(() -> !BookDao.getBookList(context).isEmpty()));
        // the open store takes the girls' channel
        assertTrue(waitLong(() -> "女生".equals(selectedChannel(store))));
    }

    private static String selectedChannel(MainStoreFragment store) {
        Pd0View channels = store.storeView;
        return channels == null || channels.channels.isEmpty() ? null : channels.channels.get(channels.currentIndex).title;
    }
}
