package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.Catalog;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.view.person.PersonCommonView;
import com.tormedex.activity.person.PersonSetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.dialog.CallPhoneDialog;
import app.helper.BookDao;
import app.helper.UserSettings;
import app.remoteconfig.ConfigRequestManager;

/**
 * I1: the personal tab shows the user's id, balance and VIP state from the server, the VIP banner
 * and a title on every row, opens an entry's page (A5: the cloud shelf) and turns night mode on and
 * off; the server's settings show the sign-in entry and the service phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPersonalFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    Main2Activity activity;

    @Before
    public void setUp() {
        Certificate.installForeign();
    }

    /** The main screen on its personal tab, for the user. */
    MainPersonalFragment open(State.User user) {
        UserSettings.getInstance().setUserId(user.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("selectTabName", "personal");
        activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        MainPersonalFragment fragment = find(activity.getSupportFragmentManager().getFragments(), MainPersonalFragment.class);
        assertNotNull(fragment);
        return fragment;
    }

    /** A row's tap after the page's half-second guard against double taps. */
    static void tap(View row) throws InterruptedException {
        Thread.sleep(600);
        row.performClick();
    }

    @Test
    public void showsServerAccountAndOpensCloudShelf() {
        State.User user = server.server.state().register("person-test-device");
        user.coins = 30;
        final MainPersonalFragment fragment = open(user);

        assertTrue(waitLong(() -> UserSettings.getInstance().getRemainPrice() == 30));
        assertTrue(waitLong(() -> ("ID:" + user.id).equals(fragment.topViewNew.useridText.getText().toString())));
        assertTrue(fragment.accountView3.contentView.getText().toString().contains("30"));
        // Not VIP on the server: the VIP row offers to open it, not to renew, and so does the banner.
        assertEquals(activity.getString(R.string.vip_open), fragment.myVipView3.rightTextView.getText().toString());
        assertEquals("开通会员", fragment.topViewNew.titleText.getText().toString());
        assertEquals("立即开通", fragment.topViewNew.operText.getText().toString());
        for (PersonCommonView row : views(fragment.getView(), PersonCommonView.class, new ArrayList<>())) {
            assertFalse("a row without a title", row.titleView.getText().toString().isEmpty());
        }
        assertEquals(activity.getString(R.string.cloud_shelf_title), fragment.cloudSelfView.titleView.getText().toString());
        // no rights: no rights row
        assertEquals(View.GONE, fragment.userRightsView.getVisibility());

        fragment.cloudSelfView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudBookShelfActivity.class.getName(), next.getComponent().getClassName());

        // A5: the page lists the user's cloud shelf; a book there and not on the phone is added from it
        Catalog.Book cloudBook = server.server.catalog().books.get(0);
        user.shelf.add(cloudBook.id);
        CloudBookShelfActivity cloud = Robolectric.buildActivity(CloudBookShelfActivity.class, next).setup().get();
        assertTrue(waitLong(() -> cloud.books.size() == 1));
        assertEquals(cloudBook.id, cloud.books.get(0).getBookId());
        cloud.listView.measure(0, 0);
        cloud.listView.layout(0, 0, 1080, 1920);
        View add = findText(cloud.listView, cloud.getString(R.string.cloud_shelf_add));
        assertNotNull(add);
        add.performClick();
        assertTrue(waitLong(() -> BookDao.findBook(cloud, cloudBook.id) != null
                && BookDao.findBook(cloud, cloudBook.id).isAddBook == 2));
        assertTrue(waitLong(() -> {
            cloud.listView.layout(0, 0, 1080, 1920);
            return findText(cloud.listView, cloud.getString(R.string.cloud_shelf_read)) != null;
        }));
    }

    @Test
    public void aVipUserSeesTheBannerAndTheirRights() throws Exception {
        State.User user = server.server.state().register("person-vip-device");
        // as a paid VIP order would leave the user (test only: no order is paid)
        user.vipUntil = System.currentTimeMillis() + 24 * 3600 * 1000L;
        final MainPersonalFragment fragment = open(user);

        assertTrue(waitLong(() -> "会员".equals(fragment.topViewNew.titleText.getText().toString())));
        assertTrue(fragment.topViewNew.subtitleText.getText().toString().startsWith("有效期至"));
        assertEquals("续费", fragment.topViewNew.operText.getText().toString());
        assertEquals(View.VISIBLE, fragment.userRightsView.getVisibility());
        assertEquals(activity.getString(R.string.str_user_rights), fragment.userRightsView.titleView.getText().toString());

        tap(fragment.userRightsView);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RightsCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverSettingsShowSignInAndTheServicePhone() throws Exception {
        State.User user = server.server.state().register("person-config-device");
        // the start's settings batch ("9000")
        UserSettings.getInstance().setUserId(user.id);
        ConfigRequestManager.loadAll();
        final MainPersonalFragment fragment = open(user);
        assertTrue(waitLong(() -> fragment.accountView3.getVisibility() == View.VISIBLE));

        assertEquals(View.VISIBLE, fragment.signView.getVisibility());
        tap(fragment.signView);
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(CenterDetailActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getStringExtra("url").startsWith(server.server.baseUrl() + "/h5/sign_in.html"));

        String phone = fragment.phoneView.contentView.getText().toString();
        assertTrue(phone, phone.startsWith("400"));
        tap(fragment.phoneView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CallPhoneDialog && dialog.isShowing());
        assertEquals(phone, ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());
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
