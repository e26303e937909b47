/*
 * Declares the search screen's contract on top of BaseView: reading the typed, searched and
 * keyword text; starting searches by a key, by title, author and extra fields, or by category; and
 * showing suggestions, hot words, history, setphbData results and result pages. It also covers the
 * keyboard, loading dialogs, no-connection views and the end of a pull-to-load.
 */
package app.presenter;

import com.tormedex.activity.search.SearchHotAndHistoryBeanInfo;
import com.tormedex.activity.search.SearchKeysBeanInfo;
import com.tormedex.bean.SearchPhbDataInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.bean.search.SearchKeyAndHot;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;

public interface SearchView extends app.base.BaseView {
    String getInputKey();

    String getSearchKey();

    String getKeyword();

    void setSearchType(int searchType);

    //搜索数据
    void searchBooks(String postKey, boolean isMustHaveChapter);

    /**
     * A search by separate fields, unlike searchBooks, which takes a single post key.
     */
    void searchWithParams(String title, String author, String extra, boolean isMustHaveChapter);

    //显示关键词联想
    void showSuggestions(String query);

    //显示热词
    void showHotKeywords(SearchKeyAndHot keyAndHot);

    void logSearchClick(String action, String userId, int searchType, String title);

    void setTabIndex(int tabIndex);

    void showKeyboard();

    void hideKeyboard();

    void showKeywordResult(String searchKey, int resultNum);

    void clearInput();

    boolean isSearchNoResultPage();

    void bindListView(PullLoadMoreRecyclerViewLinearLayout searchRecyclerView);

    void searchByCategory(String userId, String channelId, String title, boolean fromSearchAll);

    void clearHistory();

    void showResultPage();

    void saveHistory(String title);

    String getSearchTitle();

    void setKeyPromptDatas(SearchKeysBeanInfo searchKeys, boolean showPrompt);

    void showLoadDataDialog();

    void dismissLoadDataDialog();

    void showNoNetConnectView(int type);

    void setHotAndHistoryData(SearchHotAndHistoryBeanInfo hotAndHistory);

    /**
     * Each result set comes with a first-page flag and the page as a string; clearEmptySearchData
     * takes the same first-page flag.
     */
    void setSearchResultData(BookstoreSearchResultBeanInfo info, boolean firstPage, String page);

    void setPullLoadMoreCompleted();

    void clearEmptySearchData(boolean firstPage);

    void showLoadProgress();

    /**
     * Two overloads: one fills the input from a SearchKeyAndHot, and the other from a word plus a
     * flag for showing prompts.
     */
    void setEditTextData(SearchKeyAndHot hot);

    void setEditTextData(String word, boolean showPrompt);

    void referenceHistory(SearchHotAndHistoryBeanInfo hotAndHistory);

    boolean getSearchResultType();

    void setphbData(SearchPhbDataInfo info, int page);

    void disableHistoryView(SearchHotAndHistoryBeanInfo hotAndHistory);
}
