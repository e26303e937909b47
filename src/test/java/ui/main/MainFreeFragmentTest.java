package ui.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * B4: the free tab loads its page, with the request parameters, into its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFreeFragmentTest {

    @Test
    public void freeTabLoadsItsPage() {
        MainStoreFragmentTest.Host host = Robolectric.buildActivity(MainStoreFragmentTest.Host.class).setup().get();
        MainFreeFragment fragment = new MainFreeFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content + 1, fragment).commitNow();

        String loaded = shadowOf(fragment.cacheLayout.getWebView()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(fragment.cachedContent));
        assertTrue(loaded, loaded.contains("v=1") && loaded.contains("json="));
    }
}
