package ui.main;

import static com.tormedex.activity.MainTypeDetailActivityTest.findText;
import static com.tormedex.activity.MainTypeDetailActivityTest.tap;
import static com.tormedex.activity.MainTypeDetailActivityTest.texts;
import static com.tormedex.activity.MainTypeDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.iss.app.IssActivity;
import com.tormedex.activity.MainTypeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** A plain host activity, as the main screen, holding one tab fragment. */
    public static class Host extends IssActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.content + 1);
            setContentView(root);
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void setListener() {
        }

        @Override
        public String getTagName() {
            return "Host";
        }
    }

    static <T extends Fragment> T show(Host host, T fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content + 1, fragment).commitNow();
        return fragment;
    }

    static MainTypeContentFragment content(MainTypeFragment tab) {
        return (MainTypeContentFragment) tab.getChildFragmentManager().findFragmentById(com.dianzhong.bmsy01.R.id.fragment_container);
    }

    static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void listsTheCategoriesAndOpensASubCategory() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainTypeFragment tab = show(host, new MainTypeFragment());
        assertTrue("categories", waitFor(() -> content(tab) != null && texts(content(tab).listRecyclerView).contains("现代言情")));
        assertTrue(content(tab) instanceof TypeStyle1Fragment);
        assertTrue(texts(content(tab).listRecyclerView).contains("玄幻"));
        // the first category is chosen: its sub-categories on the right
        assertTrue(waitFor(() -> texts(content(tab).detailRecyclerView).contains("东方玄幻")));

        findText(content(tab).listRecyclerView, "都市").performClick();
        assertTrue(waitFor(() -> texts(content(tab).detailRecyclerView).contains("悬疑推理")));
        tap(findText(content(tab).detailRecyclerView, "悬疑推理"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainTypeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra("cid"));
        assertEquals("2", started.getStringExtra("parentId"));
    }

    @Test
    public void offlineShowsTheCachedCategories() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainTypeFragment first = show(host, new MainTypeFragment());
        assertTrue(waitFor(() -> content(first) != null && texts(content(first).listRecyclerView).contains("玄幻")));
        assertTrue("cached", waitFor(() -> BookDao.findHttpCache(host, "264") != null));

        setOffline();
        MainTypeFragment second = show(host, new MainTypeFragment());
        assertTrue("from the cache", waitFor(() -> content(second) != null && texts(content(second).listRecyclerView).contains("古代言情")));
        assertEquals(View.GONE, content(second).defaultView.getVisibility());
    }

    @Test
    public void offlineWithoutCacheShowsTheRetryView() {
        setOffline();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainTypeFragment tab = show(host, new MainTypeFragment());
        assertTrue(waitFor(() -> content(tab) != null && content(tab).defaultView.getVisibility() == View.VISIBLE));
    }
}
