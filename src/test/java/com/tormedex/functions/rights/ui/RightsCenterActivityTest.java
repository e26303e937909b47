package com.tormedex.functions.rights.ui;

import static com.dianzhong.bmsy01.testing.TestApp.loginByPhone;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dzrecharge.constant.RechargeMsgResult;
import com.tormedex.activity.LoginActivity;
import com.tormedex.recharge.RechargeObserver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.bratelin.OpenSuperVipFragment;
import app.dialog.TipsDialog;
import app.helper.UserSettings;
import app.recharge.RechargeManager;

/**
 * H2: the VIP page lists the server's plans to a logged-in user (one who is not is sent to login
 * first); buying one through billing stays unpaid and the user stays non-VIP, super VIP alike; with
 * billing paid (test-only shadow) the order is checked with the server after paying, and an order
 * the server has not opened leaves the user non-VIP. A user with rights sees them above the plans.
 */
@RunWith(RobolectricTestRunner.class)
public class RightsCenterActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    Context context;

    /**
     * Billing that answers paid: for tests only.
     */
    @Implements(RechargeManager.class)
    public static class ShadowPaidRechargeManager {
        @Implementation
        protected void recharge(Context context, HashMap<String, String> params, int action, final RechargeObserver observer) {
            final RechargeMsgResult result = new RechargeMsgResult(params);
            result.resultCode = 200;
            result.map.put("recharge_order_num", "test-paid-order");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.update(result);
                }
            });
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        UserSettings.getInstance(context).setUserId("vip-user");
        loginByPhone(server, "13800000029");
    }

    private ViewGroup openPlans(RightsCenterActivity activity) {
        ViewGroup plans = activity.findViewById(R.id.ll_vip_plans);
        assertTrue("plans listed", waitFor(() -> plans.getChildCount() > 0));
        return plans;
    }

    @Test
    public void listsPlansAndStaysNonVipWhenUnpaid() {
        RightsCenterActivity activity = Robolectric.buildActivity(RightsCenterActivity.class).setup().get();
        ViewGroup plans = openPlans(activity);
        // the auto-renewing plan is the one shown (the server offers it and allows showing it)
        String plan = ((TextView) plans.getChildAt(0)).getText().toString();
        assertTrue(plan, plan.contains("连续包月") && plan.contains("15"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_vip_tip)).getText().toString().contains("开通会员"));

        plans.getChildAt(0).performClick();
        assertTrue("unpaid", waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(1, UserSettings.getInstance(context).getIntValue("dz.sp.is.vip"));
    }

    @Test
    @Config(shadows = ShadowPaidRechargeManager.class)
    public void afterPaymentTheOrderIsCheckedAndAnUnopenedOrderLeavesTheUserNonVip() {
        RightsCenterActivity activity = Robolectric.buildActivity(RightsCenterActivity.class).setup().get();
        ViewGroup plans = openPlans(activity);
        plans.getChildAt(0).performClick();
        // the check runs 3 s after the payment; the server has no opened VIP for this order
        assertTrue("checked", waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(1, UserSettings.getInstance(context).getIntValue("dz.sp.is.vip"));
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void offersSuperVipAndBuyingItStaysUnpaid() {
        RightsCenterActivity activity = Robolectric.buildActivity(RightsCenterActivity.class).setup().get();
        openPlans(activity);
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_super_vip) != null));
        OpenSuperVipFragment superVip = (OpenSuperVipFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_super_vip);
        assertTrue(waitFor(() -> superVip.moneyAdapter != null && superVip.moneyAdapter.getCount() > 0));
        assertEquals(2, superVip.payWayAdapter.getItemCount());
        assertTrue(superVip.getSelectedMoney().isSuperVip());
        // a plan shows its price with its unit
        TextView price = superVip.moneyAdapter.getView(0, null, superVip.priceList).findViewById(R.id.tv_vip_money_price);
        assertEquals(superVip.getSelectedMoney().getPrice() + superVip.getSelectedMoney().price_cur, price.getText().toString());

        // what super VIP is: the rule the server gives
        superVip.goStoreText.performClick();
        assertTrue(((TipsDialog) ShadowDialog.getLatestDialog()).text_show_tips.getText().toString().contains(superVip.getSelectedMoney().getName()));

        superVip.agreementCheck.setChecked(true);
        superVip.orderButton.performClick();
        assertTrue("unpaid", waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(1, UserSettings.getInstance(context).getIntValue("dz.is.super.vip"));
    }

    @Test
    public void aUserNotLoggedInIsSentToLoginFirst() {
        UserSettings.getInstance(context).setUserId("guest");
        RightsCenterActivity activity = Robolectric.buildActivity(RightsCenterActivity.class).setup().get();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithRightsSeesThem() {
        // as a paid VIP order would leave the user (test only: no order is paid)
        State.User user = server.server.state().userFor("vip-user", "");
        user.vipUntil = System.currentTimeMillis() + 24 * 3600 * 1000L;
        RightsCenterActivity activity = Robolectric.buildActivity(RightsCenterActivity.class).setup().get();
        ViewGroup rights = activity.findViewById(R.id.ll_user_rights);
        assertTrue(waitFor(() -> rights.getVisibility() == View.VISIBLE));
        assertEquals(2, rights.getChildCount());
        assertTrue(((TextView) rights.getChildAt(1)).getText().toString().startsWith("会员畅读  有效期至"));
    }

    @Test
    public void serverDownShowsTheError() {
        server.stop();
        RightsCenterActivity activity = Robolectric.buildActivity(RightsCenterActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.tv_vip_empty);
        assertTrue(waitFor(() -> "网络异常，请稍后重试".equals(empty.getText().toString())));
    }
}
