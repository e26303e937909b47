package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.text.TextUtils;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.dianzhong.bmsy01.testing.TestApp;
import com.iss.httpclient.core.HttpRequestException;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.bean.order.PreloadLoadChapterBeanInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.HttpCacheInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.helper.BookDao;

/**
 * The network layer through BookApi against the server stand-in: the store page and its cache, a
 * book's chapters and their text (free read, paid stays unpaid), search, and a server that is gone.
 * Book 10001 of the stand-in's catalog, 星河守灯人, has six chapters, the first three free.
 */
@RunWith(RobolectricTestRunner.class)
public class BookApiTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Context ctx;
    private BookApi api;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestApp.freshSettings();
        BookApi.instance = null;
        api = BookApi.getInstanceFor(ctx);
    }

    @Test
    public void storePageListsCatalogBooksAndIsCachedForTheStore() throws Exception {
        TempletsInfo page = api.getBookCityHome(ctx, "", 0, "");
        assertTrue(page.isSuccess());
        assertTrue(page.isContainChannel());
        Set<String> names = new HashSet<>();
        for (TempletInfo section : page.section) {
            if (section.items != null) {
                for (SubTempletInfo item : section.items) {
                    names.add(item.title);
                }
            }
        }
        int fromCatalog = 0;
        for (com.dianzhong.bmsy01.server.Catalog.Book book : server.server.catalog().books) {
            if (names.contains(book.name)) {
                fromCatalog++;
            }
        }
        assertTrue(names.toString(), fromCatalog >= 3);

        // the store (ChannelTempletsPresenter) reads the page back from the "258" cache when offline
        HttpCacheInfo cache = BookDao.findHttpCache(ctx, "258");
        assertNotNull(cache);
        TempletsInfo cached = new TempletsInfo().parseJSON(new JSONObject(cache.response));
        assertTrue(cached.isSuccess() && cached.isContainChannel());
        assertEquals(page.section.size(), cached.section.size());
    }

    @Test
    public void chapterListCarriesFreeTextOnlyAndPaidChaptersStayUnpaid() throws Exception {
        BookInfo book = new BookInfo();
        book.bookid = "10001";
        // arguments as the callers pass them: (book, marketId, chapterId, part, endId, flag)
        BookInfoResBeanInfo.ChapterInfoResBeanInfo list = api.getChapterInfo(book, "", "", "", "", "");
        assertTrue(list.isAvailable());
        List<BookInfoResBeanInfo.ChapterInfo> chapters = list.getChapterInfoList();
        assertEquals(6, chapters.size());
        assertEquals("10001001", chapters.get(0).chapterId);
        assertEquals("0", chapters.get(2).isCharge);
        assertFalse(TextUtils.isEmpty(chapters.get(2).content));
        assertEquals("1", chapters.get(3).isCharge);
        assertTrue(TextUtils.isEmpty(chapters.get(3).content));

        // CatalogUpdateTask asks for the chapters after the last one the shelf knows (part "50")
        List<BookInfoResBeanInfo.ChapterInfo> after = api.getChapterInfo(book, "", "10001004", "50", "", "")
                .getChapterInfoList();
        assertEquals(2, after.size());
        assertEquals("10001005", after.get(0).chapterId);

        // the reader's preload (BookLoader) asks for a free and a paid chapter: only the free one's text comes
        PreloadLoadChapterBeanInfo texts = api.getPreloadChapters("10001",
                new ArrayList<>(Arrays.asList("10001002", "10001004")), "", "");
        assertTrue(texts.isSuccess());
        assertEquals(1, texts.chapters.size());
        assertEquals("10001002", texts.chapters.get(0).chapterId);
        assertTrue(texts.chapters.get(0).content.contains("第七盏灯"));
    }

    @Test
    public void searchFindsBookByTitleWordOnly() throws Exception {
        BookstoreSearchResultBeanInfo found = api.searchBookstoreBooks("0", "1", "守灯", "", "");
        assertTrue(found.isAccessSuccess());
        assertEquals("10001", found.getSearchResultItems().get(0).bookId);
        assertEquals("星河守灯人", found.getSearchResultItems().get(0).bookName);

        BookstoreSearchResultBeanInfo none = api.searchBookstoreBooks("0", "1", "潜水艇", "", "");
        assertTrue(none.isAccessSuccess());
        assertTrue(none.getSearchResultItems() == null || none.getSearchResultItems().isEmpty());
    }

    @Test
    public void serverGoneRaisesHttpRequestExceptionAndKeepsTheCache() throws Exception {
        api.getBookCityHome(ctx, "", 0, "");
        String before = BookDao.findHttpCache(ctx, "258").response;
        server.stop();
        try {
            api.getBookCityHome(ctx, "", 0, "");
            fail("no exception with the server gone");
        } catch (HttpRequestException expected) {
            // the callers catch this and fall back to the cache
        }
        assertEquals(before, BookDao.findHttpCache(ctx, "258").response);
        try {
            api.searchBookstoreBooks("0", "1", "守灯", "", "");
            fail("no exception with the server gone");
        } catch (HttpRequestException expected) {
            // every call fails the same way
        }
    }
}
