package app.net;

import android.content.Context;

import com.tormedex.bean.AutoSearchLenovoBeanInfo;
import com.tormedex.bean.BookstoreSearchBeanInfo;
import com.tormedex.bean.SearchPhbDataInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;

import app.api.BookApi;
import app.helper.UserSettings;

/**
 * The search page's calls: suggestions (369), hot words (the search page data), the search
 * itself (368, by page) and the rank list under the search box. They go through BookApi.
 */
public class ApiClient {

    /**
     * Books in the rank list under the search box.
     */
    public static final int RANK_BOOKS = 10;

    private static volatile ApiClient instance;

    private final Context context;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    public AutoSearchLenovoBeanInfo getSearchPrompt(String key) throws Exception {
        return BookApi.getInstanceFor(context).getSearchSuggestions(key);
    }

    public BookstoreSearchBeanInfo getSearchHot() throws Exception {
        return BookApi.getInstanceFor(context).getSearchPageData();
    }

    /**
     * jump is the kind of search ("2" author, "3" tag, else by words); the server pages by
     * pageIndex with its own page size, and referType goes back as the search source.
     */
    public BookstoreSearchResultBeanInfo searchBooks(String word, String jump, String page, String pageSize, String referType) throws Exception {
        String gender = String.valueOf(UserSettings.getInstance(context).getKeyPersonReadPref());
        return BookApi.getInstanceFor(context).searchBookstoreBooks(gender, page, word, jump, referType);
    }

    public SearchPhbDataInfo getSearchRank(int rankType, int page) throws Exception {
        return BookApi.getInstanceFor(context).getSearchPhbData(RANK_BOOKS, rankType);
    }
}
