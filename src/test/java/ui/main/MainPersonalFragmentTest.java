package ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    public static MainPersonalFragment personal(Main2Activity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainPersonalFragment) {
                return (MainPersonalFragment) f;
            }
        }
        return null;
    }

    @Test
    public void showsServerAccountAndOpensCloudShelf() {
        State.User user = server.server.state().register("person-test-device");
        user.coins = 30;
        UserSettings.getInstance().setUserId(user.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("selectTabName", "personal");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        final MainPersonalFragment fragment = personal(activity);
        assertNotNull(fragment);

        assertTrue(waitFor(() -> UserSettings.getInstance().getRemainPrice() == 30));
        assertTrue(waitFor(() -> ("ID:" + user.id).equals(fragment.topViewNew.useridText.getText().toString())));
        assertTrue(fragment.accountView3.contentView.getText().toString().contains("30"));
        // Not VIP on the server: the VIP row offers to open it, not to renew.
        assertEquals(activity.getString(R.string.vip_open), fragment.myVipView3.rightTextView.getText().toString());

        fragment.cloudSelfView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudBookShelfActivity.class.getName(), next.getComponent().getClassName());
    }
}
