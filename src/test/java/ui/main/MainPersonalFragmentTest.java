package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.Catalog;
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

import app.helper.BookDao;
import app.helper.UserSettings;

/**
 * I1: the personal tab shows the user's id, balance and VIP state from the server and opens an
 * entry's page (A5: the cloud shelf).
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
}
