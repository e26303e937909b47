package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.activity.person.PersonSetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helper.UserSettings;

/**
 * I1: the personal tab shows the user's id, balance and VIP state from the server, opens an
 * entry's page and turns night mode on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPersonalFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        Certificate.installForeign();
    }

    @Test
    public void showsServerAccountAndOpensCloudShelf() {
        State.User user = server.server.state().register("person-test-device");
        user.coins = 30;
        UserSettings.getInstance().setUserId(user.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("selectTabName", "personal");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        final MainPersonalFragment fragment = find(activity.getSupportFragmentManager().getFragments(), MainPersonalFragment.class);
        assertNotNull(fragment);

        assertTrue(waitLong(() -> UserSettings.getInstance().getRemainPrice() == 30));
        assertTrue(waitLong(() -> ("ID:" + user.id).equals(fragment.topViewNew.useridText.getText().toString())));
        assertTrue(fragment.accountView3.contentView.getText().toString().contains("30"));
        // Not VIP on the server: the VIP row offers to open it, not to renew.
        assertEquals(activity.getString(R.string.vip_open), fragment.myVipView3.rightTextView.getText().toString());

        fragment.cloudSelfView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudBookShelfActivity.class.getName(), next.getComponent().getClassName());
    }

    // I1: night mode turned on in the tab reaches the screen (dimmed) and the screens opened after it; off again, it
    // leaves the screen.
    @Test
    public void nightModeReachesTheScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("selectTabName", "personal");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        MainPersonalFragment fragment = find(activity.getSupportFragmentManager().getFragments(), MainPersonalFragment.class);
        fragment.nightModeView.performClick();
        assertNotNull(activity.getWindow().getDecorView().getForeground());
        PersonSetActivity next = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
        assertNotNull(next.getWindow().getDecorView().getForeground());
        next.finish();

        fragment.lastClickTime = 0; // the tab takes no second tap within half a second
        fragment.nightModeView.performClick();
        assertNull(activity.getWindow().getDecorView().getForeground());
    }
}
