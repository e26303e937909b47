/*
 * Builds a user navigation path from page names and reports it as a user_path analytics event.
 * trackPage decides per page: a root page flushes the current path and starts a new one, a reader
 * page is appended and then flushes, and a tracked page is appended only while the path begins
 * with a root page. The path is one shared static list; flushing sends the names joined by
 * underscores when there are at least two, then always clears it.
 */
package app.helper;

import android.text.TextUtils;

import com.dz.lib.utils.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.StatisticsManager;

/**
 * 页面埋点，记录用户path
 */
public class PagePathTracker {

    //root page
    public static List<String> rootPages = new ArrayList<>();

    //reader page
    public static List<String> readerPages = new ArrayList<>();

    //tracked page
    public static List<String> trackedPages = new ArrayList<>();

    //user path
    public static ArrayList<String> pathStack = new ArrayList<>();

    static {
        // Root pages open a path and the reader page closes one; any other page joins only if it
        // is listed as tracked.
        rootPages.add("MainStoreFragment");
        rootPages.add("MainTypeFragment");
        rootPages.add("MainTypeActivity");
        rootPages.add("SearchActivity");

        readerPages.add("ReaderActivity");

        trackedPages.add("MainStoreFragment");
        trackedPages.add("MainShelfFragment");
        trackedPages.add("BookDetailActivity");
        trackedPages.add("doubleBookDetail");
        trackedPages.add("ReaderActivity");

        trackedPages.add("SearchActivity");
        trackedPages.add("MainTypeFragment");
        trackedPages.add("MainTypeActivity");
        trackedPages.add("MainTypeDetailActivity");
        trackedPages.add("searchSuggest");
        trackedPages.add("searchResult");

    }

    public static boolean isTopPageRoot() {
        if (!ListUtils.isEmpty(pathStack)) {
            // Checks the first entry, the page that opened the current path, not the latest one.
            return isRootPage(pathStack.get(0));
        }
        return false;
    }

    public static boolean isTopBookDetail(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        if (!"BookDetailActivity".equals(pageName)) {
            return false;
        }

        int size = pathStack.size();

        if (size > 0) {
            // True only when BookDetailActivity is already the last entry, so the same page is
            // being tracked again back to back.
            return pageName.equals(pathStack.get(size - 1));
        }

        return false;
    }


    public static boolean isReaderPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        return readerPages.contains(pageName);
    }

    public static boolean hasDoubleBookDetail() {
        return pathStack.contains("doubleBookDetail");
    }

    public static boolean isTrackedPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        return trackedPages.contains(pageName);
    }

    public static boolean isRootPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        return rootPages.contains(pageName);
    }

    /**
     * 记录页面path
     *
     * @param pageName
     */
    public static void trackPage(String pageName) {
        if (isRootPage(pageName)) {
            flushPagePath();
            pushPage(pageName);
        } else if (isReaderPage(pageName)) {
            // Appended before flushing so that the reader page ends the reported path; the list
            // then stays empty until a root page starts another, because tracked pages need a root
            // page first.
            pushPage(pageName);
            flushPagePath();
        } else if (isTopPageRoot() && isTrackedPage(pageName)) {
            pushPage(pageName);
        }
    }

    public static void pushPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        // Each name appears once; a repeat is dropped unless it is BookDetailActivity already at
        // the end while StatisticsManager reports it as the top page, which adds the single
        // doubleBookDetail marker instead, giving for example
        // MainStoreFragment_BookDetailActivity_doubleBookDetail.
        if (!pathStack.contains(pageName)) {
            pathStack.add(pageName);
        } else if (isTopBookDetail(pageName)) {
            if (!hasDoubleBookDetail() && "BookDetailActivity".equals(StatisticsManager.getInstance().getTopPage())) {
                pathStack.add("doubleBookDetail");
            }
        }
    }

    public static void flushPagePath() {
        // A path of one page is not reported but is still cleared, as when a root page is opened
        // twice with nothing in between.
        if (pathStack.size() > 1) {
            StringBuilder pagePath = new StringBuilder();
            for (int i = 0; i < pathStack.size(); i++) {
                if (i == pathStack.size() - 1) {
                    pagePath.append(pathStack.get(i));
                } else {
                    pagePath.append(pathStack.get(i));
                    pagePath.append("_");
                }
            }

            ALog.b("upLog:" + pagePath.toString());

            HashMap<String, String> params = new HashMap<>();
            params.put("path", pagePath.toString());
            StatisticsManager.getInstance().trackEvent("user_path", params, "");

        }
        pathStack.clear();
    }
}
