package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.loginByPhone;
import static com.dianzhong.bmsy01.testing.TestApp.showChannel;
import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.store.VipTwoLevelActivity;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.view.store.VipStoreView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adapters.ChannelAdapter;
import app.channel.ChannelPageFragment;
import app.helper.AccountLoginHelper;
import app.helper.UserSettings;

/**
 * B3: the VIP channel tab shows the VIP store look with the VIP card; a user who is not VIP is
 * offered login on the card and the open-VIP button on the VIP store page, which leads to login
 * or the VIP page; the card follows a login.
 */
@RunWith(RobolectricTestRunner.class)
public class MainVipFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void vipChannelOffersTheVipStoreAndOpenVipToANonVipUser() {
        Host host = Host.open();
        MainVipFragment fragment = showChannel(host, "vip", "会员", "15");

        assertTrue(waitLong(() -> fragment.channelFragment != null && !cards(fragment).isEmpty()));
        ChannelPageFragment page = fragment.channelFragment;
        assertEquals("10", page.channelType);
        assertEquals(View.VISIBLE, page.vipStoreImage.getVisibility());
        assertEquals(ChannelAdapter.TYPE_VIP, page.adapter.rows.get(0).type);

        // a user who has not logged in is asked to log in on the VIP card
        VipStoreView card = cards(fragment).get(0);
        assertEquals("登录", card.actionView.getText().toString());
        card.performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // the VIP store entry opens the VIP store page of this channel
        page.vipStoreImage.performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(VipTwoLevelActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("15", store.getStringExtra("id"));

        // there the open-VIP button shows to a user who is neither VIP nor super VIP
        VipTwoLevelActivity vipStore = Robolectric.buildActivity(VipTwoLevelActivity.class, store).setup().get();
        View openVip = vipStore.findViewById(com.dianzhong.bmsy01.R.id.imageview_kt);
        assertNotNull(openVip);
        assertEquals(View.VISIBLE, openVip.getVisibility());
        openVip.performClick();
        Intent next = shadowOf(vipStore).getNextStartedActivity();
        UserSettings settings = UserSettings.getInstance();
        String expected = settings.isVipPayNoLogin() && !settings.isBindAccountLoggedIn()
                ? LoginActivity.class.getName() : RightsCenterActivity.class.getName();
        assertEquals(expected, next.getComponent().getClassName());
    }

    static List<VipStoreView> cards(MainVipFragment fragment) {
        return views(fragment.channelFragment.recyclerView, VipStoreView.class, new ArrayList<>());
    }

    @Test
    public void theVipCardFollowsALogin() throws Exception {
        Host host = Host.open();
        MainVipFragment fragment = showChannel(host, "vip", "会员", "15");
        assertTrue(waitLong(() -> fragment.channelFragment != null && !cards(fragment).isEmpty()));
        assertEquals("登录", cards(fragment).get(0).actionView.getText().toString());

        // the login page ends a phone login so; no pull refresh follows
        AccountLoginHelper.onLoginSuccess(host, loginByPhone(server, "13800000028"), "5", "1", null, null, false, false);
        assertTrue(waitLong(() -> "开通".equals(cards(fragment).get(0).actionView.getText().toString())));
    }
}
