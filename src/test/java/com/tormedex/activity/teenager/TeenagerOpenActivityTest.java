package com.tormedex.activity.teenager;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.State;
import com.dianzhong.bmsy01.testing.Certificate;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.tormedex.activity.Main2Activity;
import com.tormedex.view.DzInputNumberView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import app.helper.UserSettings;
import app.init.AppInitManager;
import app.startup.AppContext2;
import ui.main.MainPersonalFragment;

/**
 * J2: the start offers teen mode on the personal page; it goes on with a confirmed password (a mismatch
 * is refused), the anti-addiction page grants more time only for the password, and the password turns
 * teen mode off again. At night the time limit holds: used-up time opens the anti-addiction page.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerOpenActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TestApp.freshSettings();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Puts the test in a time zone where it is now 23 h: night, when the teen time limit is in force. */
    public static void night() {
        int offset = Math.floorMod(23 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    /** Whether the anti-addiction page was started since the last look. */
    public static boolean antiAddictionStarted() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started |= TeeAntiAddictionActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return started;
    }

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

    @Test
    public void startOffersTeenModeOnThePersonalPage() {
        Certificate.installForeign();
        AppInitManager.getInstance().loadLogoData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("selectTabName", "personal");
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        MainPersonalFragment personal = find(main.getSupportFragmentManager().getFragments(), MainPersonalFragment.class);
        assertEquals(View.VISIBLE, personal.teenModeView.getVisibility());
        personal.teenModeView.performClick();
        assertEquals(TeenagerOpenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usedUpNightTimeOpensTheAntiAddictionPageUntilTheUnlock() {
        night();
        State.User user = server.server.state().register("teen-night-device");
        user.teenPassword = "1234";
        user.teenMode = true;
        UserSettings settings = UserSettings.getInstance();
        settings.setUserId(user.id);
        settings.setTeenagerModeOpen(true);
        settings.setTeenagerNightUsableTime(90);
        settings.setTeenagerNightDeadline();

        // The teen host's foreground time is taken from the 90 s left; when they run out the page opens.
        ActivityController<TeenagerActivity> host = Robolectric.buildActivity(TeenagerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.pause();
        assertEquals(30, settings.getTeenagerNightUsableTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(antiAddictionStarted());
        host.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(antiAddictionStarted());
        assertEquals(0, settings.getTeenagerNightUsableTime());

        // With none left, another screen opens it as it shows.
        TestApp.openBookDetail(server.server.catalog().books.get(0).id);
        assertTrue(antiAddictionStarted());

        // The unlock gives the time back: screens stay.
        TeeAntiAddictionActivity anti = Robolectric.buildActivity(TeeAntiAddictionActivity.class).setup().get();
        enter(anti, "1234");
        assertTrue(waitLong(() -> settings.getTeenagerNightUsableTime() == 2400));
        TestApp.openBookDetail(server.server.catalog().books.get(0).id);
        assertFalse(antiAddictionStarted());
    }
}
