/*
 * Exercises the search page: hot words and the rank list on open, suggestions while typing,
 * searches with and without hits, the stored history, the empty-query toast and a first load with
 * the server stopped. Tests drive the page either by setting the text box and pressing the go
 * button through the search helper, or by calling the activity's methods directly. They then poll
 * view visibility or adapter counts, because each answer arrives asynchronously. Lists whose
 * children are read are measured and laid out first so that rows exist.
 */
package com.tormedex.activity.search;

import static com.dianzhong.bmsy01.testing.TestApp.texts;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.activity.detail.BookDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.helper.UserSettings;

/**
 * F1: the search page shows hot words and the rank list, suggests while typing, finds a catalog
 * book by a word of its title (and none by a word in no title), keeps and clears the history,
 * refuses an empty query and opens a result's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Every test starts on a page whose hot words have loaded; if they never arrive the assertion
     * fails here instead of later.
     */
    static SearchActivity open() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue("hot words", waitFor(() -> activity.labelView.adapter.getItemCount() > 0));
        return activity;
    }

    /**
     * Goes through the same go button a user presses, so the page's own checks, such as refusing
     * an empty query, run.
     */
    static void search(SearchActivity activity, String word) {
        activity.searchEdit.setText(word);
        activity.findViewById(R.id.tv_search_go).performClick();
    }

    @Test
    public void findsACatalogBookByATitleWordAndOpensIt() {
        SearchActivity activity = open();
        assertTrue("rank list", waitFor(() -> activity.rankList.getChildCount() > 0));
        assertEquals(View.VISIBLE, activity.homeLayout.getVisibility());

        // typing asks for suggestions
        activity.searchEdit.setText("星");
        // Suggestions count only when the list is both visible and non-empty.
        assertTrue("suggestions", waitFor(() -> activity.promptList.getVisibility() == View.VISIBLE
                && activity.promptAdapter.getItemCount() > 0));
        // Laying the list out creates its row views, which texts() needs in order to find the
        // title.
        activity.promptList.measure(0, 0);
        activity.promptList.layout(0, 0, 1080, 1920);
        assertTrue("a suggestion shows its title", texts(activity.promptList).contains("星河守灯人"));

        // The query is a word from the title of book 10001, which must come first in the results.
        search(activity, "星河");
        assertTrue("results", waitFor(() -> activity.resultAdapter.getItemCount() > 0
                && activity.resultLayout.getVisibility() == View.VISIBLE));
        assertEquals("星河守灯人", activity.resultAdapter.rows.get(0).bookName);

        activity.resultLayout.measure(0, 0);
        activity.resultLayout.layout(0, 0, 1080, 1920);
        // The adapter's listener is called directly with the first row, bypassing a click on the
        // row view; the detail intent must carry book id 10001.
        activity.resultAdapter.listener.onBookClick(activity.resultAdapter.rows.get(0), 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10001", started.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void aWordInNoTitleShowsTheEmptyStateAndHistoryIsKeptAndCleared() {
        SearchActivity activity = open();
        search(activity, "无此书名");
        assertTrue("empty state", waitFor(() -> activity.emptyLayout.getVisibility() == View.VISIBLE));
        assertTrue(activity.isSearchNoResultPage());
        assertEquals(0, activity.resultAdapter.getItemCount());

        // the word went into the history, which the page shows again when the box is cleared
        activity.clearInput();
        // Exactly one history entry is expected, the word searched just before.
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertEquals(1, activity.historyList.getChildCount());

        // The clear button must hide the history block and remove its rows.
        activity.findViewById(R.id.tv_search_history_clear).performClick();
        assertEquals(View.GONE, activity.historyLayout.getVisibility());
        assertEquals(0, activity.historyList.getChildCount());
    }

    @Test
    public void anEmptyQueryIsRefused() {
        SearchActivity activity = open();
        search(activity, "");
        // The looper is idled so the toast posted by the refusal is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
    }

    @Test
    public void aHotWordSearchesAtOnce() {
        SearchActivity activity = open();
        String word = activity.labelView.adapter.keys.get(0);
        // Passing the word straight to searchByCategory fills the box and loads results without
        // pressing go.
        activity.searchByCategory(word, "hotss", "", true);
        assertEquals(word, activity.getInputKey());
        assertTrue(waitFor(() -> activity.resultAdapter.getItemCount() > 0));
    }

    @Test
    public void serverDownWithoutHistoryShowsTheNoNetworkState() {
        // with words searched before, the page shows them instead
        UserSettings.getInstance(RuntimeEnvironment.getApplication()).setSearchHistory("");
        // The server is stopped before the page is built, so even the first load fails, and with
        // the history emptied the page can only show its no-network text.
        server.stop();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.emptyLayout.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.net_work_notcool), activity.emptyView.getText().toString());
        assertEquals(View.GONE, activity.homeLayout.getVisibility());
    }
}
