package com.tormedex.activity.teenager;

import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.Main2Activity;
import com.tormedex.view.DzInputNumberView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.helper.UserSettings;
import app.startup.AppContext2;

/**
 * J2: teen mode goes on with a confirmed password (a mismatch is refused), the anti-addiction page
 * grants more time only for the password, and the password turns teen mode off again.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerOpenActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The pages drop a second tap within 500 ms of wall-clock time. */
    public static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException ignored) {
        }
    }

    public static void enter(android.app.Activity activity, String pwd) {
        DzInputNumberView input = activity.findViewById(R.id.view_input_number);
        input.setText(pwd);
        ((Button) activity.findViewById(R.id.btn_next)).performClick();
    }

    @Test
    public void onUnlockAndOffWithPassword() {
        State.User user = server.server.state().register("teen-device");
        UserSettings.getInstance().setUserId(user.id);

        // Set a password on the open page: it leads to the confirm page with it.
        TeenagerOpenActivity open = Robolectric.buildActivity(TeenagerOpenActivity.class).setup().get();
        enter(open, "1234");
        Intent confirmIntent = shadowOf(open).getNextStartedActivity();
        assertEquals(TeeConfirmPwdActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals("1234", confirmIntent.getStringExtra("pwd"));

        // A different second entry is refused; the same one turns teen mode on.
        TeeConfirmPwdActivity confirm = Robolectric.buildActivity(TeeConfirmPwdActivity.class, confirmIntent).setup().get();
        enter(confirm, "4321");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(user.teenMode);
        pause();
        enter(confirm, "1234");
        assertTrue(waitLong(() -> AppContext2.teenagerModeOpen && user.teenMode));
        assertEquals(TeenagerActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // Anti-addiction: a wrong password grants nothing, the right one 40 minutes.
        TeeAntiAddictionActivity anti = Robolectric.buildActivity(TeeAntiAddictionActivity.class).setup().get();
        final DzInputNumberView antiInput = anti.findViewById(R.id.view_input_number);
        enter(anti, "0000");
        assertTrue(waitLong(() -> antiInput.getText().length() == 0));
        assertEquals(0, UserSettings.getInstance().getTeenagerNightUsableTime());
        pause();
        enter(anti, "1234");
        assertTrue(waitLong(() -> UserSettings.getInstance().getTeenagerNightUsableTime() == 2400));

        // Off: a wrong password keeps it on, the right one returns to the normal app.
        TeenagerOpenActivity close = Robolectric.buildActivity(TeenagerOpenActivity.class).setup().get();
        final DzInputNumberView closeInput = close.findViewById(R.id.view_input_number);
        enter(close, "9999");
        assertTrue(waitLong(() -> closeInput.getText().length() == 0));
        assertTrue(AppContext2.teenagerModeOpen);
        enter(close, "1234");
        assertTrue(waitLong(() -> !AppContext2.teenagerModeOpen && !user.teenMode));
        assertEquals(Main2Activity.class.getName(), shadowOf(close).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSettings.getInstance().getBoolValue("dz.sp.teenager.mode.open"));
    }
}
