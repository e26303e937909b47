/*
 * Drives the teen-mode host activity under Robolectric: teen mode is switched on first, the host
 * is built and the looper run, then the shelf fragment is checked visible, the settings tab is
 * selected, and the open/close fragment nested inside the settings fragment is checked for its
 * button text.
 */
package com.tormedex.activity.teenager;

import static com.dianzhong.bmsy01.testing.TestApp.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.fragment.teenager.TeeOpenCloseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.helper.UserSettings;
import app.teenager.TeeSettingFragment;
import app.teenager.TeeShelfFragment;

/**
 * J1: the teen host opens on its shelf tab, and its settings tab holds the open/close block.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void hostShowsShelfAndSettingsTabs() {
        // Teen mode must be on before the host is built, because the open/close button text
        // checked at the end follows this setting.
        UserSettings.getInstance().setTeenagerModeOpen(true);
        TeenagerActivity activity = Robolectric.buildActivity(TeenagerActivity.class).setup().get();
        // Runs delayed main-thread work for 500 ms so the posted fragment transactions finish
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TeeShelfFragment shelf = find(activity.getSupportFragmentManager().getFragments(), TeeShelfFragment.class);
        assertNotNull(shelf);
        assertTrue(shelf.isVisible());

        // Index 2 selects the settings tab, as the assertions below confirm.
        activity.setCurrentFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        TeeSettingFragment settings = find(activity.getSupportFragmentManager().getFragments(), TeeSettingFragment.class);
        assertNotNull(settings);
        assertTrue(settings.isVisible());
        // The open/close block is a child of the settings fragment, so it is found in that
        // fragment's child manager and not in the activity's.
        TeeOpenCloseFragment openClose = find(settings.getChildFragmentManager().getFragments(), TeeOpenCloseFragment.class);
        assertNotNull(openClose);
        assertTrue(openClose.openCloseButton.getText().toString().contains("关闭"));
    }
}
