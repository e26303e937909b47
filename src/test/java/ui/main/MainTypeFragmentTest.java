package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.show;
import static com.dianzhong.bmsy01.testing.TestApp.tap;
import static com.dianzhong.bmsy01.testing.TestApp.texts;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.tormedex.activity.MainTypeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bratelin.MainTypeContentFragment;
import app.helper.BookDao;

/**
 * C1: the category tab lists the catalog's categories and their sub-categories; offline it shows
 * the "264" cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTypeFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    static MainTypeContentFragment content(MainTypeFragment tab) {
        return (MainTypeContentFragment) tab.getChildFragmentManager().findFragmentById(com.dianzhong.bmsy01.R.id.fragment_container);
    }

    static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void listsTheCategoriesAndOpensASubCategory() {
        Host host = Host.open();
        MainTypeFragment tab = show(host, new MainTypeFragment());
        assertTrue("categories", waitLong(() -> content(tab) != null && texts(content(tab).listRecyclerView).contains("现代言情")));
        assertTrue(content(tab) instanceof TypeStyle1Fragment);
        assertTrue(texts(content(tab).listRecyclerView).contains("玄幻"));
        // the first category is chosen: its sub-categories on the right
        assertTrue(waitLong(() -> texts(content(tab).detailRecyclerView).contains("东方玄幻")));

        findText(content(tab).listRecyclerView, "都市").performClick();
        assertTrue(waitLong(() -> texts(content(tab).detailRecyclerView).contains("悬疑推理")));
        tap(findText(content(tab).detailRecyclerView, "悬疑推理"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTypeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra("cid"));
        assertEquals("2", started.getStringExtra("parentId"));
    }

    @Test
    public void offlineShowsTheCachedCategories() {
        Host host = Host.open();
        MainTypeFragment first = show(host, new MainTypeFragment());
        assertTrue(waitLong(() -> content(first) != null && texts(content(first).listRecyclerView).contains("玄幻")));
        assertTrue("cached", waitLong(() -> BookDao.findHttpCache(host, "264") != null));

        setOffline();
        MainTypeFragment second = show(host, new MainTypeFragment());
        assertTrue("from the cache", waitLong(() -> content(second) != null && texts(content(second).listRecyclerView).contains("古代言情")));
        assertEquals(View.GONE, content(second).defaultView.getVisibility());
    }

    @Test
    public void offlineWithoutCacheShowsTheRetryView() {
        setOffline();
        Host host = Host.open();
        MainTypeFragment tab = show(host, new MainTypeFragment());
        assertTrue(waitLong(() -> content(tab) != null && content(tab).defaultView.getVisibility() == View.VISIBLE));
    }
}
