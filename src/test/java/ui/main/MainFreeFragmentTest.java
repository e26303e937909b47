package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.show;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dianzhong.bmsy01.testing.TestApp.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * B4: the free tab loads its page, with the request parameters, into its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFreeFragmentTest {

    @Test
    public void freeTabLoadsItsPage() {
        MainFreeFragment fragment = show(Host.open(), new MainFreeFragment());

        String loaded = shadowOf(fragment.cacheLayout.getWebView()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(fragment.cachedContent));
        assertTrue(loaded, loaded.contains("v=1") && loaded.contains("json="));
    }
}
