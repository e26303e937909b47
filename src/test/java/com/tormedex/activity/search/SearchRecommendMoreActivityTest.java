/*
 * Covers the recommendation module's more page in three cases: reached from the search page's
 * empty result, started with no extras, and started while the server is stopped. Each test builds
 * the page through Robolectric and polls the adapter count or the failure view's visibility, since
 * the module's books arrive asynchronously.
 */
package com.tormedex.activity.search;

import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dianzhong.bmsy01.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * F2: the "more" list of a recommendation module, opened from the search page's empty state, shows
 * the module's books; without a module id the page closes; a failed first load shows the failure
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRecommendMoreActivityTest {

    /**
     * A new rule for each test instance, so stopping it in one test does not affect the others.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theSearchPageOpensTheMoreList() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(waitFor(() -> search.rankList.getChildCount() > 0));
        search.searchEdit.setText("无此书名");
        // Calling searchBooks directly with a word that matches no title brings up the empty
        // state, whose more link must become visible.
        search.searchBooks(search.getInputKey(), false);
        assertTrue(waitFor(() -> search.recommendMoreView.getVisibility() == View.VISIBLE));
        search.recommendMoreView.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchRecommendMoreActivity.class.getName(), intent.getComponent().getClassName());

        SearchRecommendMoreActivity more = Robolectric.buildActivity(SearchRecommendMoreActivity.class, intent).setup().get();
        assertTrue("books listed", waitFor(() -> more.adapter.getItemCount() > 0));
        // The title comes from the module the search page passed along, and the failure view stays
        // hidden when the load succeeds.
        assertEquals("猜你喜欢", more.titleView.getText().toString());
        assertEquals(View.GONE, more.failView.getVisibility());
    }

    @Test
    public void withoutAModuleIdThePageCloses() {
        // With no extras there is no module id, and the page is already finishing once setup
        // returns.
        SearchRecommendMoreActivity more = Robolectric.buildActivity(SearchRecommendMoreActivity.class).setup().get();
        assertTrue(more.isFinishing());
    }

    @Test
    public void serverDownShowsTheFailureView() {
        // The server stops before the page is built, so the first load fails.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchRecommendMoreActivity.class);
        // The module id extra is present, so the page does not close early and instead shows the
        // failure view with an empty adapter.
        intent.putExtra("search_recommend_moduleid", "10001");
        SearchRecommendMoreActivity more = Robolectric.buildActivity(SearchRecommendMoreActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> more.failView.getVisibility() == View.VISIBLE));
        assertEquals(0, more.adapter.getItemCount());
    }
}
