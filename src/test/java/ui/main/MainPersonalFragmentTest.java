package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helper.UserSettings;

/**
 * I1: the personal tab shows the user's id, balance and VIP state from the server and opens an
 * entry's page.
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
}
