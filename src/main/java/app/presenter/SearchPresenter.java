/*
 * Drives a book-search screen by running network requests on the io scheduler and handing their
 * results to the SearchView on the Android main thread. A search starts in doSearch or
 * searchFromText, which reset paging and tracking state and then call search, requestSearch and
 * the result observer in turn. loadNextPage and requestSearch's error path move the shared page
 * counter forward and back. Prompt keys come from a per-presenter cache or the API. Hot words,
 * history and rankings load through requestHotAndHistory and requestPhbData, and destroy disposes
 * every tracked request.
 */
package app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.search.SearchHotAndHistoryBeanInfo;
import com.tormedex.activity.search.SearchKeysBeanInfo;
import com.tormedex.bean.AutoSearchLenovoBeanInfo;
import com.tormedex.bean.BookstoreSearchBeanInfo;
import com.tormedex.bean.SearchPhbDataInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.bean.search.SearchKeyAndHot;
import com.tormedex.model.UserGrow;
import com.tormedex.view.PullLoadMoreRecyclerViewLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.router.ActionRouter;
import com.dz.lib.utils.ContextHolder;
import app.event.LogEvent;
import app.helper.Analytics;
import app.log.TrackLog;
import app.net.ApiClient;
import app.helper.RequestManager2;
import app.helper.ThreadHelper;
import com.tormedex.event.EventBus;
import app.helper.TrackData;
import app.helper.ListUtils;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.util.TrackUtils;
import app.presenter.SearchView;
import app.helper.ToastUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class SearchPresenter implements SearchPresenterContract {
    /**
     * Created inside requestHotAndHistory's background subscribe, so it stays null until that
     * request has started; doSearch, addSearchHistory and showNextEditKey depend on it.
     */
    public SearchHotAndHistoryBeanInfo searchHotAndHistory;
    public PullLoadMoreRecyclerViewLinearLayout pullLoadMoreLayout;
    /**
     * Reset to null at each prompt request, filled on the io thread and completed on the main
     * thread in the observer's onNext.
     */
    public SearchKeysBeanInfo searchKeys;
    /**
     * Page number kept as a decimal string; loadNextPage and requestSearch's error handler parse
     * it and write it back after adding or subtracting one.
     */
    public String page = "1";
    public String pageSize = "20";
    /**
     * Value from the last successful search response, sent with the next page request; it is
     * cleared whenever a new search begins.
     */
    public String referType = "";
    public String keyword = "";
    public String clickSource = "";
    /**
     * Holds each subscription under a name so that destroy can dispose of all of them.
     */
    public RequestManager2 disposables = new RequestManager2();
    public String jumpSearchType = "";
    /**
     * Screen indexes already reported, one list for exposures and one for clicks; onNewSearch
     * empties both so a new search reports every screen again.
     */
    public List<Integer> exposedScreens = Collections.synchronizedList(new ArrayList<>());
    public List<Integer> clickedScreens = Collections.synchronizedList(new ArrayList<>());
    public String searchType = "0";
    public String searchWord = "";
    public String jumpType = "";
    public boolean editKeyShown = false;
    public SearchView view;
    /**
     * Prompt responses keyed by the typed text; it is synchronized because the io thread reads it
     * while the main thread writes it.
     */
    public Map<String, SearchKeysBeanInfo> keyPromptCache;

    public SearchPresenter(SearchView view) {
        this.view = view;
        keyPromptCache = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Must run before searchWord and searchType change, so the page log and the emptied screen
     * lists belong to the new search.
     */
    public final void onNewSearch(String word, String type) {
        exposedScreens.clear();
        clickedScreens.clear();
        Analytics.getInstance().logPage("ssym", type, word, null, null);
    }

    public final void logSearchResult(String word, BookstoreSearchResultBeanInfo info) {
        HashMap map = new HashMap<>();
        map.put("kw", word);
        map.put("type", getSearchType());
        // Each digit of "result" flags one kind of result: 1 present, 2 absent
        String result;
        // The first digit is 1 only when the info exists and its item list is non-empty.
        if (info != null && info.getSearchResultItems() != null && !ListUtils.isEmpty(info.getSearchResultItems())) {
            result = "1";
        } else {
            result = "2";
        }
        // Example: items present with result type "5" gives "1", then "12" and "122" here, and
        // "1221" in the final value; with no items the value is "2222".
        String typedResult = (info != null && "4".equals(info.getSearchResultType()) && !ListUtils.isEmpty(info.getSearchResultItems())
                ? result + "1" : result + "2") + "2";
        map.put("result",
                info != null && "5".equals(info.getSearchResultType()) && !ListUtils.isEmpty(info.getSearchResultItems())
                ? typedResult + "1" : typedResult + "2");
        Analytics.getInstance().logCustom("SearchResult", map, null);
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("gh_pi", getKeyword());
        pageMap.put("gh_ps", getClickSource());
        TrackData.trackPageWithExtras("search_result", pageMap, null);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("pi", getKeyword());
        eventMap.put("ps", getClickSource());
        EventBus.getDefault().post(new LogEvent("SearchResult", eventMap));
    }

    public final void requestPromptKeys(String key, boolean showPrompt) {
        // Cleared before the new request so that a late result from an earlier key can't leave
        // stale data here.
        searchKeys = null;
        Observable observable = Observable.create(new ObservableOnSubscribe<AutoSearchLenovoBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AutoSearchLenovoBeanInfo> emitter) {
                // A cached non-null entry emits its stored response, so the observer shows it on
                // the main thread.
                boolean cached = keyPromptCache.containsKey(key);
                AutoSearchLenovoBeanInfo info = null;
                // A key stored with a null value falls through to a fresh fetch below.
                if (cached) {
                    searchKeys = keyPromptCache.get(key);
                    if (searchKeys != null) {
                        emitter.onNext(searchKeys.mSearchKeys);
                        emitter.onComplete();
                        return;
                    }
                }
                searchKeys = new SearchKeysBeanInfo();
                try {
                    info = ApiClient.getInstance(ContextHolder.getContext()).getSearchPrompt(key);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                }
                // When the fetch failed, info is null, and as in requestHotAndHistory RxJava 2
                // sends this to onError, which ignores it, so no prompt is shown.
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver observer = new DisposableObserver<AutoSearchLenovoBeanInfo>() {
            @Override
            public void onNext(AutoSearchLenovoBeanInfo autoSearch) {
                if (autoSearch != null && autoSearch.isSuccess()) {
                    // On a cache hit searchKeys is already the cached object, so this assignment
                    // writes back the same response.
                    searchKeys.mSearchKeys = autoSearch;
                    view.setKeyPromptDatas(searchKeys, showPrompt);
                    // Only successful responses are cached; the remove-then-put replaces an
                    // existing entry with the current object.
                    if (!keyPromptCache.containsKey(key)) {
                        keyPromptCache.put(key, searchKeys);
                    } else {
                        keyPromptCache.remove(key);
                        keyPromptCache.put(key, searchKeys);
                    }
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onStart() {}
        };
        // DisposableObserver.onStart runs synchronously on the calling thread during subscribe;
        // the fetch then runs on io and the callbacks run on the main thread.
        observable.subscribe(observer);
        Disposable disposable = (Disposable) observer;
        disposables.add("getPromptKeysInfo", disposable);
    }

    public final void requestHotAndHistory() {
        Observable observable = Observable.create(new ObservableOnSubscribe<BookstoreSearchBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookstoreSearchBeanInfo> emitter) throws Exception {
                // The holder is rebuilt with local history before the network call, so isExistData
                // can still find history when the fetch fails.
                searchHotAndHistory = new SearchHotAndHistoryBeanInfo();
                searchHotAndHistory.initHotHistory(view.getContext());
                BookstoreSearchBeanInfo info;
                try {
                    info = ApiClient.getInstance(ContextHolder.getContext()).getSearchHot();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    info = null;
                }
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver observer = new DisposableObserver<BookstoreSearchBeanInfo>() {
            @Override
            public void onNext(BookstoreSearchBeanInfo searchHotInfo) {
                view.dismissLoadDataDialog();
                if (searchHotInfo == null) {
                    ALog.debug("onPostExecute:" + NetworkUtils.isConnected(view.getContext())
                            + " mSearchHotAndHistory.isExistData(): " + searchHotAndHistory.isExistData());
                    // The no-network view and the toast appear only when there is no local data
                    // either; otherwise local history stays visible.
                    if (!searchHotAndHistory.isExistData()) {
                        view.showNoNetConnectView(0);
                        ToastUtils.show(R.string.net_work_notcool);
                    }
                    view.dismissLoadDataDialog();
                    showNextEditKey();
                    return;
                }
                if (searchHotInfo.isSuccess()) {
                    // A successful response without data only closes the dialog, so no hot data is
                    // set and no edit key is shown.
                    if (searchHotInfo.isExistData()) {
                        searchHotAndHistory.searchHotInfo = searchHotInfo;
                        showNextEditKey();
                        view.setHotAndHistoryData(searchHotAndHistory);
                    } else {
                        view.dismissLoadDataDialog();
                    }
                } else {
                    ToastUtils.show(R.string.request_data_failed);
                    view.showNoNetConnectView(0);
                }
            }

            @Override
            public void onStart() {
                // Runs when subscribe is called, before the background work starts, so the dialog
                // shows before any result can arrive.
                view.showLoadDataDialog();
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {
                // RxJava 2 turns the null emitted for a failed fetch into an error: take the null
                // branch of onNext.
                onNext(null);
            }
        };
        observable.subscribe(observer);
        Disposable disposable = (Disposable) observer;
        disposables.add("getSearchHotAndHistoryInfo", disposable);
    }

    public final String getSearchType() {
        return searchType;
    }

    public String getJumpType() {
        return jumpType;
    }

    /**
     * Maps a search-type code to its display label for TrackLog.logSearch; an unknown code yields
     * an empty string.
     */
    public String getSearchTypeName(String code) {
        String name;
        switch (code) {
            case "bqss":
                name = "\u6807\u7b7e\u641c\u7d22";
                break;
            case "cgss":
                name = "\u5e38\u89c4\u641c\u7d22";
                break;
            case "lsss":
                name = "\u5386\u53f2\u8bcd\u641c\u7d22";
                break;
            case "lxss":
                name = "\u8054\u60f3\u8bcd\u641c\u7d20";
                break;
            case "rmss":
                name = "\u70ed\u95e8\u641c\u7d22";
                break;
            case "zzss":
                name = "\u4f5c\u8005\u641c\u7d22";
                break;
            case "hotss":
                name = "\u70ed\u8bcd\u641c\u7d22";
                break;
            case "mrcss":
                name = "\u9ed8\u8ba4\u8bcd\u641c\u7d22";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    public void logScreenClick() {
        // Runs off the main thread; the screen index is read from the layout captured at that
        // moment.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                PullLoadMoreRecyclerViewLinearLayout layout = pullLoadMoreLayout;
                if (layout != null) {
                    int screenIndex = layout.getScreenIndex();
                    // Each screen is reported only once
                    synchronized (clickedScreens) {
                        if (!clickedScreens.contains(screenIndex)) {
                            clickedScreens.add(Integer.valueOf(screenIndex));
                            HashMap map = new HashMap<>();
                            map.put("screenIndex", "" + screenIndex);
                            map.put("name", view.getTagName());
                            Analytics.getInstance().logEvent("screen_click", map, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Paging restarts for each new search; with no connection only a toast appears, and an empty
     * word gets a message.
     */
    public final void search(String word, String jump) {
        if (!TextUtils.isEmpty(word)) {
            view.hideKeyboard();
            page = "1";
            referType = "";
            if (NetworkUtils.isConnected(view.getContext())) {
                view.showLoadDataDialog();
                // word is passed both as the query and as the word for the result log.
                requestSearch(true, true, word, word, jump);
            } else {
                ToastUtils.show(R.string.net_work_notuse);
            }
        } else {
            ToastUtils.showMessage("\u641c\u7d22\u5173\u952e\u8bcd\u4e0d\u80fd\u4e3a\u7a7a");
        }
    }

    public final void requestSearch(boolean showProgress, boolean firstPage, String word, String logWord, String jump) {
        Observable observable = Observable.create(new ObservableOnSubscribe<BookstoreSearchResultBeanInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BookstoreSearchResultBeanInfo> emitter) {
                BookstoreSearchResultBeanInfo info;
                try {
                    // Reads page and referType when the background task runs, so it uses whatever
                    // values the caller set just before subscribing.
                    info = ApiClient.getInstance(ContextHolder.getContext()).searchBooks(word, jump, page, pageSize, referType);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    info = null;
                }
                // A null info from a failed fetch never reaches onNext; RxJava 2 turns it into
                // onError, which rolls back the page and shows the network toast.
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver observer = new DisposableObserver<BookstoreSearchResultBeanInfo>() {
            @Override
            public void onNext(BookstoreSearchResultBeanInfo info) {
                view.dismissLoadDataDialog();
                if (info != null && info.isAccessSuccess()) {
                    logSearchResult(logWord, info);
                    // Kept for the next page request of this same search.
                    referType = info.getReferType();
                }
                // Still called for an unsuccessful response, so the view decides how to show an
                // empty or failed result.
                view.setSearchResultData(info, firstPage, page);
                UserGrow.reportTask(view.getContext(), "4");
                if (searchHotAndHistory != null) {
                    searchHotAndHistory.saveSearchHistoryToShareFile(view.getContext());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Undoes loadNextPage's increment: page "3" that fails goes back to "2"; a
                // first-page failure keeps "1".
                if (!firstPage) {
                    try {
                        page = "" + (Integer.parseInt(page) - 1);
                    } catch (NumberFormatException ex) {
                        ALog.printStackTrace(ex);
                    }
                }
                view.dismissLoadDataDialog();
                ToastUtils.show(R.string.net_work_notcool);
                view.setPullLoadMoreCompleted();
            }

            @Override
            public void onStart() {
                // Runs synchronously at subscribe time, so the view clears its empty-result state
                // before the request starts.
                view.clearEmptySearchData(firstPage);
                if (showProgress) {
                    view.showLoadProgress();
                }
            }

            @Override
            public void onComplete() {}
        };
        observable.subscribe(observer);
        Disposable disposable = (Disposable) observer;
        disposables.add("searchBookRequest", disposable);
    }

    /**
     * Puts the next suggested key into the search box, cycling through the keys once per app run.
     */
    public final void showNextEditKey() {
        // editKeyShown keeps this to once per presenter; the hot request reaches this from both
        // its success and its failure path.
        if (searchHotAndHistory.isExistSearchEditKey() && !editKeyShown) {
            editKeyShown = true;
            List<SearchKeyAndHot> searchEditKeys = searchHotAndHistory.getSearchEditKeys();
            if (searchEditKeys != null && searchEditKeys.size() > 0) {
                // The shared index wraps when the list is shorter than before: with 3 keys, index
                // 3 becomes 0, key 0 is shown, and the index is left at 1.
                if (AppContext.searchEditKeyIndex >= searchEditKeys.size()) {
                    AppContext.searchEditKeyIndex = 0;
                }
                SearchKeyAndHot hot = searchEditKeys.get(AppContext.searchEditKeyIndex);
                if (hot != null) {
                    if (view != null) {
                        view.setEditTextData(hot);
                    }
                }
                AppContext.searchEditKeyIndex++;
            }
        }
    }

    /**
     * Stores a JSON string of only the non-empty values; with id "b1", index "3", an empty type
     * and jumpSearchType "2" it holds id, index and jumpSearchType, and with every value empty it
     * is "{}".
     */
    public final void buildClickSource(String id, String index, String type) {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                object.put("id", id);
            }
            if (!TextUtils.isEmpty(index)) {
                object.put("index", index);
            }
            if (!TextUtils.isEmpty(type)) {
                object.put("type", type);
            }
            if (!TextUtils.isEmpty(jumpSearchType)) {
                object.put("jumpSearchType", jumpSearchType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clickSource = object.toString();
    }

    @Override
    public void logScreenExposure() {
        // Same once-per-screen logic as logScreenClick, tracked in its own list so that exposure
        // and click report separately.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                PullLoadMoreRecyclerViewLinearLayout layout = pullLoadMoreLayout;
                if (layout != null) {
                    int screenIndex = layout.getScreenIndex();
                    // Each screen is reported only once
                    synchronized (exposedScreens) {
                        if (!exposedScreens.contains(screenIndex)) {
                            exposedScreens.add(Integer.valueOf(screenIndex));
                            HashMap map = new HashMap<>();
                            map.put("screenIndex", "" + screenIndex);
                            map.put("name", view.getTagName());
                            Analytics.getInstance().logEvent("screen_exposure", map, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void setPullLoadMoreLayout(PullLoadMoreRecyclerViewLinearLayout layout) {
        this.pullLoadMoreLayout = layout;
    }

    @Override
    public void logTagMatchClick(String bookId, int index) {
        HashMap map = new HashMap<>();
        map.put("bid", bookId);
        map.put("index", "" + index);
        Analytics.getInstance().logPage("ssjgym", "bqpp", this.searchWord, map, null);
    }

    @Override
    public void dispatchKeyAction(SearchKeyAndHot hot) {
        ActionRouter.getInstance().dispatch(view.getContext(), hot.actionId, hot.getTags());
    }

    @Override
    public String getSearchWord() {
        return searchWord;
    }

    @Override
    public void loadPromptKeys(String key, boolean showPrompt) {
        // When offline the call stops before keyword changes, so the result logs keep the last key
        // that was sent.
        if (!NetworkUtils.isConnected(view.getContext())) {
            ToastUtils.show(R.string.net_work_notcool);
            return;
        }
        keyword = key;
        requestPromptKeys(key, showPrompt);
    }

    @Override
    public String getInputKey() {
        return view.getInputKey();
    }

    @Override
    public void loadInitialData(int state) {
        // Only state 0 starts loading, and it requests the hot words and the first ranking page
        // together.
        if (state == 0) {
            loadHotData();
            requestPhbData(1);
        }
    }

    @Override
    public void doSearch(String word, String type, String jump, boolean skipHistory) {
        String source;
        // Jump values "2" and "3" override the passed type; any other jump keeps the caller's
        // type.
        if ("2".equals(jump)) {
            this.searchType = "zzss";
            source = "\u4f5c\u8005";
        } else if ("3".equals(jump)) {
            this.searchType = "bqss";
            source = "\u6807\u7b7e";
        } else {
            source = "lxss".equals(type) ? "\u8054\u60f3\u8bcd" : "";
            this.searchType = type;
        }
        // Called before searchType and searchWord change later in this method, using the type
        // chosen above.
        onNewSearch(word, this.searchType);
        this.searchWord = word;
        keyword = word;
        jumpSearchType = jump;
        jumpType = jump;
        page = "1";
        referType = "";
        TrackLog.logSearch(word, getSearchTypeName(this.searchType), source);
        // When history is not skipped, the search runs only if the hot-and-history holder already
        // exists; the word is added to history and the view refreshed first.
        if (skipHistory) {
            search(word, jump);
        } else {
            SearchHotAndHistoryBeanInfo history = this.searchHotAndHistory;
            if (history != null) {
                history.addHistoryList(word);
                view.referenceHistory(this.searchHotAndHistory);
                search(word, jump);
            }
        }
    }

    @Override
    public boolean isSearchNoResultPage() {
        return view.isSearchNoResultPage();
    }

    @Override
    public void openBookDetail(String bookId) {
        BookDetailActivity.launch((Activity) view.getContext(), bookId);
    }

    @Override
    public void onResultBookClick(String bookId, String bookName, int index, String type) {
        logScreenClick();
        buildClickSource(bookId, "" + index, type);
        // The match label depends on the view's result type, which is read at click time.
        String matchType = view.getSearchResultType() ? "tjsj" : "mzpp";
        TrackLog.logSearchResultClick(this.searchWord, "\u5c0f\u8bf4", index, bookId, bookName, "");
        Analytics.getInstance().logBookClick("ssjgym", "2", "ssjgym", this.searchWord, "0", matchType, type, "0", bookId, bookName, String.valueOf(index), "3", TrackUtils.getTrackId());
        HashMap<String, String> map = new HashMap<>();
        map.put("gh_pi", getKeyword());
        map.put("gh_ps", getClickSource());
        TrackData.trackPageWithExtras("search_result", map, null);
    }

    @Override
    public void searchFromText(String word, String type, String jump, boolean skipHistory) {
        // Fills the box with the word first, then runs the same path as a typed search.
        view.setEditTextData(word, false);
        doSearch(word, type, jump, skipHistory);
    }

    @Override
    public void addSearchHistory(String word) {
        SearchHotAndHistoryBeanInfo history = this.searchHotAndHistory;
        if (history != null) {
            history.addHistoryList(word);
            view.referenceHistory(this.searchHotAndHistory);
        }
    }

    @Override
    public void requestPhbData(int rankPage) {
        Observable observable = Observable.create(new ObservableOnSubscribe<SearchPhbDataInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SearchPhbDataInfo> emitter) throws Exception {
                SearchPhbDataInfo info;
                try {
                    // The rank type is read from user settings on the io thread each time, so a
                    // changed setting applies to the next request.
                    int rankType = UserSettings.getInstance().getRankType();
                    info = ApiClient.getInstance(ContextHolder.getContext()).getSearchRank(rankType, rankPage);
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    info = null;
                }
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        DisposableObserver observer = new DisposableObserver<SearchPhbDataInfo>() {
            @Override
            public void onNext(SearchPhbDataInfo info) {
                // Failures and null results are dropped quietly and the ranking view keeps its
                // current data; a null result arrives as an ignored onError.
                if (info != null && info.isSuccess()) {
                    view.setphbData(info, rankPage);
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onStart() {}
        };
        observable.subscribe(observer);
        Disposable disposable = (Disposable) observer;
        disposables.add("searchphbinfo", disposable);
    }

    @Override
    public void loadNextPage() {
        String word = getSearchWord();
        // This return value is not used; the request below reads the jumpType field directly.
        getJumpType();
        if (!TextUtils.isEmpty(word)) {
            String previousPage = page;
            try {
                // The page is advanced before the connectivity check so requestSearch's background
                // task reads the new value.
                page = "" + (Integer.parseInt(page) + 1);
            } catch (NumberFormatException e) {
                ALog.printStackTrace(e);
            }
            if (NetworkUtils.isConnected(view.getContext())) {
                requestSearch(false, false, word, word, jumpType);
            } else {
                // Offline: the page goes back to its earlier value so that a later retry asks for
                // the same page.
                page = previousPage;
                ToastUtils.show(R.string.net_work_notuse);
                view.setPullLoadMoreCompleted();
            }
        }
    }

    @Override
    public void destroy() {
        // The cache is cleared before the requests are disposed, and disposing stops callbacks
        // from reaching the view.
        Map<String, SearchKeysBeanInfo> cache = keyPromptCache;
        if (cache != null && cache.size() > 0) {
            keyPromptCache.clear();
        }
        disposables.disposeAll();
    }

    @Override
    public void clearSearchHistory() {
        // Needs requestHotAndHistory to have run first, since the holder is created there; the
        // stored history setting is also emptied.
        searchHotAndHistory.clearHistoryList();
        view.disableHistoryView(searchHotAndHistory);
        UserSettings.getInstance(view.getContext()).setSearchHistory("");
    }

    @Override
    public void loadHotData() {
        // Hot words and history load through the same request.
        requestHotAndHistory();
    }

    @Override
    public String getClickSource() {
        return clickSource;
    }
}
