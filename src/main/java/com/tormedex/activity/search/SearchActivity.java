/*
 * SearchPresenter does the fetching and calls back through the SearchView methods here, while the
 * activity turns those answers into views and forwards taps and typing. Four panes share one spot
 * and showPage keeps at most one visible: home (hot labels, history, rank list), suggestions,
 * results, and the empty or no-network view. The text watcher switches between home and
 * suggestions as the box changes, except while fillingText is set; a search answer then shows
 * results or the empty view. rankFirstBookId, taken from the first rank entry, feeds the
 * more-recommendations link on the no-result page, and the presenter is destroyed in onDestroy.
 */
package com.tormedex.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.bean.AutoSearchLenovoBeanInfo;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.SearchPhbDataInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.bean.search.SearchKeyAndHot;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;
import com.tormedex.view.search.SearchKeysView;
import com.tormedex.view.search.SearchLabelView;

import java.util.ArrayList;
import java.util.List;

import analytics.StatisticsManager;
import app.helper.ListUtils;
import app.presenter.SearchPresenter;
import app.presenter.SearchView;

/**
 * The search page (SearchPresenter): hot words, history and the rank list while the box is empty,
 * suggestions while typing, then the results page by page. A result opens the book's detail page.
 */
public class SearchActivity extends IssActivity implements SearchView, View.OnClickListener {

    /**
     * Intent keys that toSearch writes and initData reads to search at once on opening.
     */
    public static final String EXTRA_WORD = "search_word";
    public static final String EXTRA_JUMP = "search_jump";

    public SearchPresenter presenter;
    public EditText searchEdit;
    public View homeLayout;
    public SearchLabelView labelView;
    public View historyLayout;
    public LinearLayout historyList;
    public LinearLayout rankList;
    public RecyclerView promptList;
    public PromptAdapter promptAdapter;
    public PullLoadMoreRecyclerViewLinearLayout resultLayout;
    public SearchBookAdapter resultAdapter;
    public View emptyLayout;
    public TextView emptyView;
    public View recommendMoreView;
    public ProgressBar progressBar;

    /**
     * Result type of the last successful search; empty until then, so getSearchResultType is false
     * before any search.
     */
    public String resultType = "";
    public int searchType;
    public int tabIndex;
    /**
     * True only while the empty pane shows a search with no hits; a network failure, a later hit
     * or a new first-page search clears it.
     */
    public boolean noResultPage;
    /**
     * Set while the box is filled in code, so the text change asks for no suggestions.
     */
    public boolean fillingText;
    /**
     * Id of the first book ever listed in the rank list; until one arrives the
     * more-recommendations link stays hidden.
     */
    public String rankFirstBookId;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
        IssActivity.showActivity(activity);
    }

    /**
     * Opens the page and searches the word at once; jump is the kind of search ("2" author,
     * "3" tag, "4" a word from a store or category page).
     */
    public static void toSearch(Activity activity, String word, String jump) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_WORD, word);
        intent.putExtra(EXTRA_JUMP, jump);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        searchEdit = findViewById(R.id.et_search);
        homeLayout = findViewById(R.id.sv_search_home);
        labelView = findViewById(R.id.search_label_view);
        historyLayout = findViewById(R.id.ll_search_history_layout);
        historyList = findViewById(R.id.ll_search_history);
        rankList = findViewById(R.id.ll_search_rank);
        promptList = findViewById(R.id.rv_search_prompt);
        resultLayout = findViewById(R.id.pull_search_result);
        emptyLayout = findViewById(R.id.ll_search_empty);
        emptyView = findViewById(R.id.tv_search_empty);
        recommendMoreView = findViewById(R.id.tv_search_recommend_more);
        progressBar = findViewById(R.id.pb_search);

        promptList.setLayoutManager(new LinearLayoutManager(this));
        promptAdapter = new PromptAdapter();
        promptList.setAdapter(promptAdapter);
        resultAdapter = new SearchBookAdapter();
        resultLayout.setLinearLayout();
        resultLayout.setAdapter(resultAdapter);
        resultLayout.setAllReference(false);
    }

    @Override
    public void initData() {
        presenter = new SearchPresenter(this);
        labelView.setSearchPresenter(this);
        // Must run after the presenter is created, since it hands the result list to the
        // presenter.
        bindListView(resultLayout);
        presenter.loadInitialData(0);
        String word = getIntent().getStringExtra(EXTRA_WORD);
        if (!TextUtils.isEmpty(word)) {
            // A word from the launch intent is searched at once, with the intent's jump value
            // passed through unchanged.
            presenter.searchFromText(word, "rmss", getIntent().getStringExtra(EXTRA_JUMP), true);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_go).setOnClickListener(this);
        findViewById(R.id.iv_search_clear).setOnClickListener(this);
        findViewById(R.id.tv_search_history_clear).setOnClickListener(this);
        recommendMoreView.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action searches; returning false leaves other actions
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBooks(getInputKey(), false);
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When setEditTextData fills the box with showPrompt false, the change is ignored
                // and the current page stays as it is.
                if (fillingText) {
                    return;
                }
                String key = s.toString().trim();
                // Clearing the box, or leaving only spaces, returns to the home pane; any other
                // text asks for suggestions.
                if (TextUtils.isEmpty(key)) {
                    showPage(homeLayout);
                } else {
                    showSuggestions(key);
                }
            }
        });
        resultLayout.setOnPullLoadMoreListener(new PullLoadMoreRecyclerViewLinearLayout.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh is not offered: the gesture is ended at once so the refresh
                // indicator doesn't stay on.
                resultLayout.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        resultAdapter.listener = new SearchBookAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(SearchBookAdapter.Row row, int position) {
                presenter.onResultBookClick(row.bookId, row.bookName, position, presenter.getSearchType());
                presenter.openBookDetail(row.bookId);
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "SearchActivity";
    }

    public void showPage(View page) {
        // Panes are compared by reference, so passing any other view hides all four.
        homeLayout.setVisibility(page == homeLayout ? View.VISIBLE : View.GONE);
        promptList.setVisibility(page == promptList ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(page == resultLayout ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(page == emptyLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search_back) {
            finish();
        } else if (id == R.id.tv_search_go) {
            searchBooks(getInputKey(), false);
        } else if (id == R.id.iv_search_clear) {
            clearInput();
        } else if (id == R.id.tv_search_history_clear) {
            clearHistory();
        } else if (id == R.id.tv_search_recommend_more) {
            // The link is visible only when rankFirstBookId is set, so this tap always passes a
            // non-empty id.
            SearchRecommendMoreActivity.launch(this, rankFirstBookId, getString(R.string.str_search_recommend));
        }
    }

    // ---- what the widgets and the page ask ----

    @Override
    public String getInputKey() {
        // Trimmed, so "  abc " searches as "abc" and a box of spaces counts as empty.
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getSearchKey() {
        return presenter.getSearchWord();
    }

    @Override
    public String getKeyword() {
        return presenter.getKeyword();
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void searchBooks(String postKey, boolean isMustHaveChapter) {
        // Every typed search goes through doSearch with type "cgss" and no jump value.
        presenter.doSearch(postKey, "cgss", "", false);
    }

    @Override
    public void searchWithParams(String title, String author, String extra, boolean isMustHaveChapter) {
        // An author wins over the title: a non-empty author searches by author with jump "2".
        if (!TextUtils.isEmpty(author)) {
            presenter.searchFromText(author, "zzss", "2", false);
        } else {
            presenter.searchFromText(title, "cgss", "", false);
        }
    }

    @Override
    public void showSuggestions(String query) {
        presenter.loadPromptKeys(query, true);
    }

    @Override
    public void showHotKeywords(SearchKeyAndHot keyAndHot) {
        setEditTextData(keyAndHot);
    }

    @Override
    public void logSearchClick(String action, String userId, int searchType, String title) {
        StatisticsManager.getInstance().logEvent("ssym", action, title, null, "");
    }

    @Override
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public void showKeyboard() {
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, 0);
        }
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * A marked book was opened (its id, and its place).
     */
    @Override
    public void showKeywordResult(String searchKey, int resultNum) {
        presenter.logTagMatchClick(searchKey, resultNum);
    }

    @Override
    public void clearInput() {
        // Emptying the box fires the text watcher, which brings back the home pane.
        searchEdit.setText("");
    }

    @Override
    public boolean isSearchNoResultPage() {
        return noResultPage;
    }

    @Override
    public void bindListView(PullLoadMoreRecyclerViewLinearLayout searchRecyclerView) {
        presenter.setPullLoadMoreLayout(searchRecyclerView);
    }

    /**
     * The hot labels call this as (word, search type, jump, whether to skip the history).
     */
    @Override
    public void searchByCategory(String userId, String channelId, String title, boolean fromSearchAll) {
        presenter.searchFromText(userId, channelId, title, fromSearchAll);
    }

    @Override
    public void clearHistory() {
        presenter.clearSearchHistory();
    }

    @Override
    public void showResultPage() {
        showPage(resultLayout);
    }

    @Override
    public void saveHistory(String title) {
        presenter.addSearchHistory(title);
    }

    @Override
    public String getSearchTitle() {
        return getInputKey();
    }

    // ---- what SearchPresenter shows ----

    @Override
    public void setKeyPromptDatas(final SearchKeysBeanInfo searchKeys, final boolean showPrompt) {
        // a cached answer comes from the presenter's worker thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // an answer for text already searched (or cleared) would cover the results
                if (!showPrompt || searchKeys == null || searchKeys.mSearchKeys == null || TextUtils.isEmpty(getInputKey())
                        || getInputKey().equals(presenter.getSearchWord())) {
                    return;
                }
                // A null list becomes an empty one, so the adapter still drops the old
                // suggestions.
                List<AutoSearchLenovoBeanInfo.AutoSearchLenovoBean> list = searchKeys.mSearchKeys.list;
                promptAdapter.setItems(list == null ? new ArrayList<AutoSearchLenovoBeanInfo.AutoSearchLenovoBean>() : list);
                showPage(promptList);
            }
        });
    }

    @Override
    public void showLoadDataDialog() {
        showDialogByType(2);
    }

    @Override
    public void dismissLoadDataDialog() {
        dissMissDialog();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNoNetConnectView(int type) {
        // The empty pane now shows the network message, not a no-result search, and the
        // more-recommendations link is hidden.
        noResultPage = false;
        emptyView.setText(R.string.net_work_notcool);
        recommendMoreView.setVisibility(View.GONE);
        showPage(emptyLayout);
    }

    @Override
    public void setHotAndHistoryData(SearchHotAndHistoryBeanInfo hotAndHistory) {
        ArrayList<String> hotWords = new ArrayList<>();
        // The hot info or its keys may be null; the label view then gets an empty list.
        if (hotAndHistory.searchHotInfo != null && hotAndHistory.searchHotInfo.hotKeys != null) {
            for (SearchKeyAndHot hot : hotAndHistory.searchHotInfo.hotKeys) {
                hotWords.add(hot.title);
            }
        }
        labelView.bindData(hotWords, hotWords.size());
        referenceHistory(hotAndHistory);
        // Home is shown only while the box is empty, so a late answer doesn't cover suggestions or
        // results.
        if (TextUtils.isEmpty(getInputKey())) {
            showPage(homeLayout);
        }
    }

    @Override
    public void setSearchResultData(BookstoreSearchResultBeanInfo info, boolean firstPage, String page) {
        progressBar.setVisibility(View.GONE);
        // Ends any pull or load state before the early returns, so a failure doesn't leave the
        // footer loading.
        resultLayout.setPullLoadMoreCompleted();
        // On a later page a failure only stops loading; the rows already shown stay.
        if (info == null || !info.isAccessSuccess()) {
            if (firstPage) {
                showNoNetConnectView(1);
            }
            return;
        }
        resultType = info.getSearchResultType();
        ArrayList<BookDetailInfoResBean> items = info.getSearchResultItems();
        // No rows ends paging; on the first page this becomes the no-result page, whose message
        // includes the searched word, while later pages simply stop growing.
        if (ListUtils.isEmpty(items)) {
            resultLayout.setHasMore(false);
            if (firstPage) {
                noResultPage = true;
                emptyView.setText(getString(R.string.str_search_no_result, presenter.getSearchWord()));
                recommendMoreView.setVisibility(TextUtils.isEmpty(rankFirstBookId) ? View.GONE : View.VISIBLE);
                showPage(emptyLayout);
            }
            return;
        }
        noResultPage = false;
        List<SearchBookAdapter.Row> rows = new ArrayList<>();
        for (BookDetailInfoResBean item : items) {
            rows.add(SearchBookAdapter.Row.of(item));
        }
        resultAdapter.setRows(rows, !firstPage);
        // Every page with rows allows another load; the end is reached when a page comes back
        // empty.
        resultLayout.setHasMore(true);
        showPage(resultLayout);
    }

    /**
     * Also the end of a failed search: its wait dialog and progress go away.
     */
    @Override
    public void setPullLoadMoreCompleted() {
        dismissLoadDataDialog();
        resultLayout.setPullLoadMoreCompleted();
    }

    @Override
    public void clearEmptySearchData(boolean firstPage) {
        // Only a first-page search resets the no-result state; loading more leaves the page as it
        // is.
        if (firstPage) {
            noResultPage = false;
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A suggested word shows as the box's hint.
     */
    @Override
    public void setEditTextData(SearchKeyAndHot hot) {
        // A null hot word or one with no title leaves the hint as it was.
        if (hot != null && !TextUtils.isEmpty(hot.title)) {
            searchEdit.setHint(hot.title);
        }
    }

    @Override
    public void setEditTextData(String word, boolean showPrompt) {
        // Set only around setText, whose watcher runs during that call; with showPrompt true the
        // fill asks for suggestions just as typing would.
        fillingText = !showPrompt;
        searchEdit.setText(word);
        // Puts the cursor after the filled word so typing continues from its end.
        searchEdit.setSelection(searchEdit.getText().length());
        fillingText = false;
    }

    @Override
    public void referenceHistory(SearchHotAndHistoryBeanInfo hotAndHistory) {
        historyList.removeAllViews();
        // A null bean or an empty history hides the whole history block; historyList itself is
        // expected to be non-null.
        if (hotAndHistory == null || hotAndHistory.historyList.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
            return;
        }
        historyLayout.setVisibility(View.VISIBLE);
        for (final String word : hotAndHistory.historyList) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_history, historyList, false);
            item.setText(word);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a history word searches it again with the history search type.
                    presenter.searchFromText(word, "lsss", "", false);
                }
            });
            historyList.addView(item);
        }
    }

    @Override
    public boolean getSearchResultType() {
        return "0".equals(resultType);
    }

    @Override
    public void setphbData(SearchPhbDataInfo info, int page) {
        // Page 1 starts the list over; later pages append and keep counting from the rows already
        // there, e.g. with 10 rows shown the next page starts at 11.
        if (page == 1) {
            rankList.removeAllViews();
        }
        if (info.books == null) {
            return;
        }
        int index = rankList.getChildCount();
        for (final BookSimpleBean book : info.books) {
            // Only the first book ever listed is kept; a later page-1 reload does not replace it.
            if (TextUtils.isEmpty(rankFirstBookId)) {
                rankFirstBookId = book.bookId;
            }
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_search_history, rankList, false);
            index++;
            // Reuses the history row layout, with a 1-based number before the book name.
            item.setText(index + "  " + book.bookName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openBookDetail(book.bookId);
                }
            });
            rankList.addView(item);
        }
    }

    @Override
    public void disableHistoryView(SearchHotAndHistoryBeanInfo hotAndHistory) {
        // The bean is not read; the history block is simply emptied and hidden.
        historyList.removeAllViews();
        historyLayout.setVisibility(View.GONE);
    }

    // ---- suggestions ----

    class PromptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<AutoSearchLenovoBeanInfo.AutoSearchLenovoBean> items = new ArrayList<>();

        /**
         * Copies the entries into this adapter's own list, so later changes to the caller's list
         * don't show until the next call.
         */
        void setItems(List<AutoSearchLenovoBeanInfo.AutoSearchLenovoBean> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SearchKeysView view = new SearchKeysView(parent.getContext());
            // Each suggestion view gets this activity as its SearchView, so its own clicks reach
            // the same presenter.
            view.setSearchPresenter(SearchActivity.this);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final AutoSearchLenovoBeanInfo.AutoSearchLenovoBean bean = items.get(position);
            ((SearchKeysView) holder.itemView).bindItem(getInputKey(), bean, false, false, items.size(), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A suggestion with a book id opens that book and records its title in
                    // history; otherwise type "2" searches by author, "3" by tag, and anything
                    // else as a plain suggestion.
                    if (!TextUtils.isEmpty(bean.book_id)) {
                        presenter.addSearchHistory(bean.title);
                        presenter.openBookDetail(bean.book_id);
                    } else if ("2".equals(bean.type)) {
                        presenter.searchFromText(bean.title, "zzss", "2", false);
                    } else if ("3".equals(bean.type)) {
                        presenter.searchFromText(bean.title, "bqss", "3", false);
                    } else {
                        presenter.searchFromText(bean.title, "lxss", "", false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
