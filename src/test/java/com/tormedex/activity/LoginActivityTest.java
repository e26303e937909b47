/*
 * Builds LoginActivity after storing a JSON list of login ways in UserSettings, then taps through
 * the login against the stub server. Each test starts from fresh settings with the user id
 * "login-user". enterPhoneAndCode types the phone, taps for a code, reads the code the server
 * recorded and types either that code or a different one. Outcomes are checked through toasts,
 * dialogs, whether the activity finishes, the bind-login flag, the bound account id and the
 * server's state.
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
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.dialog.DialogCommonWithButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bratelin.LoginMainFragment;
import app.helper.LoginManager;
import app.helper.UserSettings;

/**
 * G1, G2: the login page with the server's login ways (phone first): the agreement box gates the
 * login, phone login with the server's code logs in, keeps the account's name and runs the pending
 * action, a phone of another account asks before switching to it, a wrong code is refused, and
 * WeChat login reports it is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The phone number this device's account logs in with.
     */
    static final String PHONE = "13900005678";

    @Rule
    public ServerRule server = new ServerRule();

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears preferences held from earlier tests, so no earlier login state carries over.
        TestApp.freshSettings();
        UserSettings.getInstance(context).setUserId("login-user");
    }

    /** Opens the login page with the login ways start-up stored (as call 230 gives them). */
    LoginActivity open(String loginWaysJson) {
        // Stored before the build because setup() creates the page at once, and the page reads its
        // login ways from this key.
        UserSettings.getInstance(context).putString("sp.login.ways.json.array", loginWaysJson);
        return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
    }

    LoginMainFragment fragment(LoginActivity activity) {
        // The login ways live in the fragment in this container, so its views can be checked
        // directly.
        return (LoginMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_login_container);
    }

    /** Types the phone, asks the server for a code and types the code given. */
    void enterPhoneAndCode(LoginActivity activity, String phone, boolean rightCode) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        // Asks the server to send a code to the typed phone.
        activity.findViewById(R.id.tv_login_get_code).performClick();
        // The code is recorded only once the server receives the request, so the test waits on the
        // looper for it.
        assertTrue("code sent", waitFor(() -> server.server.verifyCode(phone) != null));
        String code = server.server.verifyCode(phone);
        ((EditText) activity.findViewById(R.id.et_login_verify_code)).setText(rightCode ? code : wrong(code));
    }

    static String wrong(String code) {
        // Always gives a code other than the real one: "000000" becomes "111111", and any other
        // code becomes "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * The first entry is phone verification, so the phone form shows on open; WeChat comes second.
     */
    static final String PHONE_FIRST = "[{\"key\":\"PHONE_NUM_VERIFY\",\"appid\":\"\"},{\"key\":\"WECHAT\",\"appid\":\"wx1\"}]";

    @Test
    public void phoneLoginNeedsTheAgreementThenLogsInAndRunsThePendingAction() {
        // Set before opening, so that a successful login ends by starting the activity checked at
        // the end of the test.
        LoginManager.getInstance().setPendingAction(1);
        LoginActivity activity = open(PHONE_FIRST);
        LoginMainFragment fragment = fragment(activity);
        assertEquals(View.VISIBLE, fragment.phoneNumVerifyView.getVisibility());
        enterPhoneAndCode(activity, PHONE, true);

        // the agreement box is not ticked: refused before any request
        activity.findViewById(R.id.tv_login_phone_submit).performClick();
        // Checked without waiting, because the refusal comes before any request.
        assertEquals("请同意《用户协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSettings.getInstance(context).isBindAccountLoggedIn());

        // Tapping the frame around the box ticks it.
        activity.findViewById(R.id.fl_checkBox).performClick();
        assertTrue(fragment.agreementCheckBox.isChecked());
        activity.findViewById(R.id.tv_login_phone_submit).performClick();
        // Finishing marks a completed login.
        assertTrue("logged in", waitFor(activity::isFinishing));
        assertTrue(UserSettings.getInstance(context).isBindAccountLoggedIn());
        // After a phone login the bound account id is the phone itself.
        assertEquals(PHONE, LoginManager.getBoundAccountId(context, true));
        // the account's name, as 我的 shows it
        assertEquals(server.server.state().user("login-user").nickname,
                UserSettings.getInstance(context).getLoginNicknameForUser());
        // A started CloudBookShelfActivity shows that the pending action ran after the login.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("pending action ran", next);
        assertEquals(CloudBookShelfActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPhoneOfAnotherAccountAsksThenSwitchesToIt() throws Exception {
        // this device's account holds one phone already; the second phone gets an account of its own
        loginByPhone(server, PHONE);
        // PHONE is already bound to "login-user" at this point, so the second phone belongs to
        // another account.
        LoginActivity activity = open(PHONE_FIRST);
        enterPhoneAndCode(activity, "13900001111", true);
        activity.findViewById(R.id.fl_checkBox).performClick();
        activity.findViewById(R.id.tv_login_phone_submit).performClick();
        // The page asks before switching, and the user id stays "login-user" until the confirm
        // tap.
        assertTrue("asked", waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCommonWithButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("login-user", UserSettings.getInstance(context).getUserId());

        ((DialogCommonWithButton) dialog).confirmView.performClick();
        assertTrue(waitFor(activity::isFinishing));
        // After confirming, the device's user id is the other account, which the server records
        // with the second phone.
        String other = UserSettings.getInstance(context).getUserId();
        assertEquals("13900001111", server.server.state().user(other).phone);
        assertEquals("13900001111", LoginManager.getBoundAccountId(context, true));
        assertTrue(UserSettings.getInstance(context).isBindAccountLoggedIn());
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity activity = open(PHONE_FIRST);
        // false makes the helper type wrong(code) instead of the server's code.
        enterPhoneAndCode(activity, PHONE, false);
        activity.findViewById(R.id.fl_checkBox).performClick();
        activity.findViewById(R.id.tv_login_phone_submit).performClick();
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code leaves the page open and the device not logged in.
        assertFalse(activity.isFinishing());
        assertFalse(UserSettings.getInstance(context).isBindAccountLoggedIn());
    }

    @Test
    public void weChatLoginReportsItIsNotInstalled() throws Exception {
        LoginActivity activity = open("[{\"key\":\"WECHAT\",\"appid\":\"wx1\"},{\"key\":\"PHONE_NUM_VERIFY\",\"appid\":\"\"}]");
        activity.findViewById(R.id.fl_checkBox).performClick();
        // the page ignores any tap within a second of its last one (the box's tap counts too)
        Thread.sleep(1100);
        // WeChat is first in this list, so it fills the first slot; the test environment has no
        // WeChat installed.
        activity.findViewById(R.id.linearlayout_login_way1).performClick();
        assertTrue(waitFor(() -> "您还没有安装微信或者微信版本过低".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSettings.getInstance(context).isBindAccountLoggedIn());
    }

    @Test
    public void aTapOnASlotWhoseWayHasNoKeyDoesNothing() throws Exception {
        // The second way has an empty key, so its slot has no login to start.
        LoginActivity activity = open("[{\"key\":\"WECHAT\",\"appid\":\"wx1\"},{\"key\":\"\",\"appid\":\"\"}]");
        activity.findViewById(R.id.fl_checkBox).performClick();
        Thread.sleep(1100);
        activity.findViewById(R.id.linear_login_way2).performClick();
        // The tap neither finishes the page nor logs in.
        assertFalse(activity.isFinishing());
        assertFalse(UserSettings.getInstance(context).isBindAccountLoggedIn());
    }
}
