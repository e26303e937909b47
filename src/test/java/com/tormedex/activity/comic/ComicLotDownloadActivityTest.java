package com.tormedex.activity.comic;

import static com.dianzhong.bmsy01.testing.TestApp.catalogIntentFromDetail;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.database.bean.ComicCatalogInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.helper.BookDao;

/**
 * D2, comics: the batch download page opened from a comic's detail page shows the chapter tags;
 * picked chapters are queued for download, and with none picked nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicLotDownloadActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    static ComicLotDownloadActivity openFromDetail(String bookId) {
        Intent lot = catalogIntentFromDetail(bookId);
        assertEquals(ComicLotDownloadActivity.class.getName(), lot.getComponent().getClassName());
        ComicLotDownloadActivity activity = Robolectric.buildActivity(ComicLotDownloadActivity.class, lot).setup().get();
        assertTrue("chapters shown", waitFor(() -> activity.pageList.size() == 5));
        return activity;
    }

    @Test
    public void pickedChaptersAreQueuedForDownload() {
        ComicLotDownloadActivity activity = openFromDetail("10009");
        // "all" and one tag of the five chapters
        assertEquals(2, activity.tagsLayout.getChildCount());
        assertEquals("1-5", activity.presenter.getTag(1).title);

        activity.selected.add(activity.pageList.get(0));
        activity.selected.add(activity.pageList.get(1));
        activity.downloadSelectedView.performClick();
        assertTrue("queued", waitFor(() -> activity.selected.isEmpty()));
        assertTrue(waitFor(() -> {
            ComicCatalogInfo first = BookDao.getComicCatalog(activity, "10009", activity.pageList.get(0).catalogid);
            return first != null && first.isMarkDownload();
        }));
    }

    @Test
    public void withNothingPickedNothingStarts() {
        ComicLotDownloadActivity activity = openFromDetail("10009");
        activity.downloadSelectedView.performClick();
        assertEquals("请先选择下载的章节！", ShadowToast.getTextOfLatestToast());
    }
}
