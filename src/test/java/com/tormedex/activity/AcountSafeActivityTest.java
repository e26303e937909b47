/*
 * Runs the account safety screen against the stub server from ServerRule. Each test sets a user
 * id, logs a phone in through loginByPhone, then builds AcountSafeActivity and taps its views,
 * waiting on the main looper with waitFor until a toast or a started activity shows that the
 * request has finished. Results are checked in three places: the screen's views, UserSettings, and
 * the server's state for that user id.
 */
package com.tormedex.activity;

import static com.dianzhong.bmsy01.testing.TestApp.loginByPhone;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.bean.AccountOperateBeanInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.helper.UserSettings;
import app.init.LoginRequest;

/**
 * G2: a phone-logged-in user logs out from account safety: the server session ends, the account
 * is dropped here, the device registers again as the anonymous user and the app restarts.
 * H4: the password-free pay switch there opens and cancels it with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AcountSafeActivityTest {

    /**
     * The server sends its code for this phone, and loginByPhone reads that code back.
     */
    static final String PHONE = "13700002468";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void thePasswordFreePaySwitchOpensAndCancelsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The user id is set before login because the server state is read back under this same
        // id.
        UserSettings settings = UserSettings.getInstance(context);
        settings.setUserId("pay-user");
        loginByPhone(server, PHONE);
        AcountSafeActivity activity = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
        CheckBox noPwdPay = activity.findViewById(R.id.cb_account_no_pwd_pay);
        assertFalse(noPwdPay.isChecked());

        noPwdPay.performClick();
        // The toast marks the server's answer, so the box and the settings are checked only after
        // it shows.
        assertTrue(waitFor(() -> "免密支付已开通".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(noPwdPay.isChecked());
        assertTrue(settings.getBoolValue(UserSettings.NON_SECRET_PAY));
        // The switch is stored on the server as well as in the local setting.
        assertTrue(server.server.state().user("pay-user").noPwdPay);

        noPwdPay.performClick();
        assertTrue(waitFor(() -> "免密支付已关闭".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(noPwdPay.isChecked());
        assertFalse(settings.getBoolValue(UserSettings.NON_SECRET_PAY));
        assertFalse(server.server.state().user("pay-user").noPwdPay);
    }

    @Test
    public void logoutReturnsToTheAnonymousUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserSettings settings = UserSettings.getInstance(context);
        settings.setUserId("safe-user");
        AccountOperateBeanInfo account = loginByPhone(server, PHONE);

        AcountSafeActivity activity = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
        // The first activity only serves as a context for storing the account. The logout view is
        // checked on a second screen, built after the account and the bind flag are stored.
        LoginRequest.saveAccountInfo("1", activity, account, "5");
        settings.setBindAccountLoginStatus(true);
        activity = Robolectric.buildActivity(AcountSafeActivity.class).setup().get();
        View logout = activity.findViewById(R.id.tv_account_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The logout tap only opens a confirm dialog; the logout runs once its confirm view is
        // tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_logout_confirm).performClick();

        // Effectively final copy for the lambda below, because activity was reassigned.
        AcountSafeActivity page = activity;
        // The restart comes after the logout's requests, so the test waits on the looper until an
        // activity is started.
        assertTrue("restarted", waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent restart = shadowOf(page).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("logout", restart.getStringExtra("openFrom"));
        assertFalse(settings.isBindAccountLoggedIn());
        // A non-empty user id after logout shows that the device registered again.
        assertFalse("registered again", TextUtils.isEmpty(settings.getUserId()));
        // the server no longer counts the user as logged in
        assertFalse(server.server.state().user("safe-user").loggedIn);
    }
}
