/*
 * Robolectric tests drive the recharge screen against the local server that ServerRule runs for
 * each test. Each test stores a user id, may log in by phone, then builds RechargeListActivity
 * through its whole lifecycle and polls with waitFor, because the server's amounts and pay ways
 * arrive asynchronously. The login must come before the activity is built: the last test builds
 * the activity without a login and expects it to start LoginActivity instead.
 */
package com.tormedex.recharge.ui;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.helper.UserSettings;
import app.presenter.RechargeListPresenterImpl;

/**
 * H1: the recharge page shows the server's amounts and pay ways; paying answers unpaid (the
 * payment stand-in) and the page says so; without login the page sends the user to login.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeListActivityTest {

    /**
     * The phone number that loginByPhone signs in with; no other method reads it.
     */
    static final String PHONE = "13600001357";

    @Rule
    public ServerRule server = new ServerRule();

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // "recharge-user" is also the key that the first test uses to read the user's coins from
        // the server state, so the two values must match.
        UserSettings.getInstance(context).setUserId("recharge-user");
    }

    void loginByPhone() throws Exception {
        TestApp.loginByPhone(server, PHONE);
        // Besides the login on the server, the local bound-account login flag is set to true.
        UserSettings.getInstance(context).setBindAccountLoginStatus(true);
    }

    RechargeListActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test looks them up.
        return Robolectric.buildActivity(RechargeListActivity.class, new Intent(context, RechargeListActivity.class))
                .setup().get();
    }

    @Test
    public void amountsShowAndPayingStaysUnpaid() throws Exception {
        loginByPhone();
        RechargeListActivity activity = open();
        LinearLayout money = activity.findViewById(R.id.ll_recharge_money);
        LinearLayout payWays = activity.findViewById(R.id.ll_recharge_payway);
        // The four amount rows appear only once the server has answered; the first row's text
        // starts with its amount, "6元".
        assertTrue("amounts shown", waitFor(() -> money.getChildCount() == 4));
        assertTrue(((TextView) money.getChildAt(0)).getText().toString().startsWith("6元"));
        assertEquals(2, payWays.getChildCount());

        // Tapping the row at index 1 selects the second amount, which getSelectMoneyBean then
        // reports as "30元".
        money.getChildAt(1).performClick();
        assertEquals("30元", activity.getSelectMoneyBean().getName());
        activity.findViewById(R.id.tv_recharge_pay).performClick();
        // The payment result is shown only as the toast "用户取消". The activity stays open and the
        // user's coins on the server stay at 0.
        assertTrue("unpaid", waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertEquals(0, server.server.state().user("recharge-user").coins);
    }

    @Test
    public void anOrderRechargeSendsItsRechargeType() throws Exception {
        loginByPhone();
        // The helper is called with mostly null and empty arguments and a recharge type of 2. It
        // starts the screen from the application context, so the intent is read from the
        // application's shadow and not from an activity's.
        RechargeListPresenterImpl.startRechargeForOrder(context, null, "", "", 0, null, "", null, "", 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RechargeListActivity activity = Robolectric.buildActivity(RechargeListActivity.class, intent).setup().get();
        LinearLayout money = activity.findViewById(R.id.ll_recharge_money);
        assertTrue("amounts shown", waitFor(() -> money.getChildCount() == 4));
        money.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_recharge_pay).performClick();
        // presenter is a private field, so it is read by reflection. After the pay tap, its
        // rechargeParams holds the type as the string "2".
        Field presenter = RechargeListActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        assertEquals("2", ((RechargeListPresenterImpl) presenter.get(activity)).rechargeParams.get("recharge_type"));
    }

    @Test
    public void withoutLoginThePageAsksForLogin() {
        // setUp stored a user id but nothing logged in, so the screen is expected to start the
        // login page, checked by class name.
        RechargeListActivity activity = open();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
