package ui.main;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.show;
import static com.dianzhong.bmsy01.testing.TestApp.tap;
import static com.dianzhong.bmsy01.testing.TestApp.texts;
import static com.dianzhong.bmsy01.testing.TestApp.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp.Host;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tormedex.activity.MainTypeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.bratelin.MainTypeContentFragment;
import app.helper.BookDao;

/**
 * C1, C3: the category tab (style 1) shows one classify tab a category, each with its category's books; the
 * two-pane category page lists the categories and their sub-categories; offline every category page shows the
 * one "264" cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTypeFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns null until the tab has added its child fragment, so callers wait on it before
     * casting.
     */
    static Fragment content(MainTypeFragment tab) {
        return tab.getChildFragmentManager().findFragmentById(com.dianzhong.bmsy01.R.id.fragment_container);
    }

    /** The classify tabs of the category tab, once it shows them. */
    static FragmentPagerItemAdapter classifyTabs(MainTypeFragment tab) {
        // The pager adapter is set only after the category list has loaded, so this waits for it.
        // The cast on the return line depends on this check passing.
        assertTrue(waitLong(() -> content(tab) instanceof TypeStyle1Fragment
                && ((TypeStyle1Fragment) content(tab)).viewPager.getAdapter() != null));
        return (FragmentPagerItemAdapter) ((TypeStyle1Fragment) content(tab)).viewPager.getAdapter();
    }

    static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats the device as offline. The shadow keeps this
        // setting for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void categoryTabShowsAClassifyTabForEachCategory() {
        FragmentPagerItemAdapter tabs = classifyTabs(show(Host.open(), new MainTypeFragment()));
        // The count and titles follow the catalog's categories in order: four tabs, "玄幻" first and
        // "现代言情" last.
        assertEquals(4, tabs.getCount());
        assertEquals("玄幻", tabs.getPageTitle(0).toString());
        assertEquals("现代言情", tabs.getPageTitle(3).toString());

        // the first tab shows the books the list came with (its category's), the next one loads its own
        assertTrue(waitLong(() -> tabs.getPage(1) != null && texts(tabs.getPage(1).getView()).contains("老街修表铺")));
        // Page 0 is read only after page 1 has loaded. This shows that each tab holds its own
        // category's books rather than a shared list.
        List<String> first = texts(tabs.getPage(0).getView());
        assertTrue(first.toString(), first.contains("星河守灯人"));
        assertFalse(first.contains("老街修表铺"));
    }

    @Test
    public void listsTheCategoriesAndOpensASubCategory() {
        MainTypeContentFragment content = show(Host.open(), new MainTypeContentFragment());
        assertTrue("categories", waitLong(() -> texts(content.listRecyclerView).contains("现代言情")));
        assertTrue(texts(content.listRecyclerView).contains("玄幻"));
        // the first category is chosen: its sub-categories on the right
        assertTrue(waitLong(() -> texts(content.detailRecyclerView).contains("东方玄幻")));

        // A plain click on a list row switches the right-hand pane to that category's
        // sub-categories.
        findText(content.listRecyclerView, "都市").performClick();
        assertTrue(waitLong(() -> texts(content.detailRecyclerView).contains("悬疑推理")));
        tap(findText(content.detailRecyclerView, "悬疑推理"));
        // Takes the intent the tap started. cid is the tapped sub-category and parentId is the
        // category chosen on the left.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTypeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra("cid"));
        assertEquals("2", started.getStringExtra("parentId"));
    }

    @Test
    public void offlineEveryCategoryPageShowsTheOneCache() {
        Host host = Host.open();
        classifyTabs(show(host, new MainTypeFragment()));
        // Waits until the classify list's answer is stored under the key "264". The offline steps
        // below can only read from this entry.
        assertTrue("cached", waitLong(() -> BookDao.findHttpCache(host, "264") != null));

        // the classify list's cache serves the two-pane page and the classify tabs alike
        setOffline();
        MainTypeContentFragment twoPane = show(host, new MainTypeContentFragment());
        assertTrue("from the cache", waitLong(() -> texts(twoPane.listRecyclerView).contains("古代言情")));
        // A hidden defaultView means the page filled from the cache instead of showing its retry
        // state.
        assertEquals(View.GONE, twoPane.defaultView.getVisibility());
        assertEquals(4, classifyTabs(show(host, new MainTypeFragment())).getCount());
    }

    @Test
    public void offlineWithoutCacheShowsTheRetryView() {
        setOffline();
        MainTypeFragment tab = show(Host.open(), new MainTypeFragment());
        // With no cache and no network, the style-1 fragment ends up showing its default view
        // instead of classify tabs.
        assertTrue(waitLong(() -> content(tab) != null && ((TypeStyle1Fragment) content(tab)).defaultView.getVisibility() == View.VISIBLE));
    }
}
