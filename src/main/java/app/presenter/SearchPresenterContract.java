/*
 * Declares the calls the search screen makes on its presenter. doSearch and searchFromText take
 * the same four arguments: the word, the type, the jump value and skipHistory. Paging relies on
 * the layout handed over through setPullLoadMoreLayout, and loadNextPage is the call that asks for
 * more.
 */
package app.presenter;

import com.tormedex.bean.search.SearchKeyAndHot;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;

/**
 * What the search screen asks of its presenter: suggestions, hot words, history, searching with
 * paging and opening a result.
 */
public interface SearchPresenterContract {

    void logScreenExposure();

    String getKeyword();

    void setPullLoadMoreLayout(PullLoadMoreRecyclerViewLinearLayout layout);

    void logTagMatchClick(String bookId, int index);

    void dispatchKeyAction(SearchKeyAndHot hot);

    String getSearchWord();

    /**
     * Takes the typed key together with a flag saying whether the prompt list should appear.
     */
    void loadPromptKeys(String key, boolean showPrompt);

    String getInputKey();

    void loadInitialData(int state);

    void doSearch(String word, String type, String jump, boolean skipHistory);

    boolean isSearchNoResultPage();

    void openBookDetail(String bookId);

    void onResultBookClick(String bookId, String bookName, int index, String type);

    void searchFromText(String word, String type, String jump, boolean skipHistory);

    void addSearchHistory(String word);

    void requestPhbData(int rankPage);

    void loadNextPage();

    void destroy();

    void clearSearchHistory();

    void loadHotData();

    String getClickSource();
}
