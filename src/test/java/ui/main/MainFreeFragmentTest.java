package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.show;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.init.AppInitManager;

/**
 * B4: the free tab loads the free page the pay SDK was given at start (by the server), with the
 * request parameters, into its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFreeFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void freeTabLoadsItsPage() {
        // the start's pay-SDK step (init type 3)
        AppInitManager.getInstance().handleInitType(3);
        MainFreeFragment fragment = show(Host.open(), new MainFreeFragment());

        String loaded = shadowOf(fragment.cacheLayout.getWebView()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(server.server.baseUrl() + "/free.html"));
        assertTrue(loaded, loaded.startsWith(fragment.cachedContent));
        assertTrue(loaded, loaded.contains("v=1") && loaded.contains("json="));
    }
}
