/*
 * Robolectric test of the comic batch download page, opened from the intent a comic's detail page
 * produces and built only after the five chapters of comic "10009" are listed. The tests pick
 * chapters by adding them straight to the activity's selected list, then press the download
 * button. The database is then polled through BookDao for the download mark, the download rate and
 * the stored pictures. A paid chapter must route to its single-chapter order page and, if left
 * unpaid, stay unmarked and without pictures. An empty selection must only show a toast.
 */
package com.tormedex.activity.comic;

import static com.dianzhong.bmsy01.testing.TestApp.catalogIntentFromDetail;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.database.bean.ComicCatalogPic;
import com.tormedex.recharge.order.SingSingleOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.helper.BookDao;
import download.DownloadManager;

/**
 * D2, comics: the batch download page opened from a comic's detail page shows the chapter tags;
 * picked chapters are queued and their pictures downloaded, each stored with its file; a paid one
 * goes to its order page and, unpaid, is not downloaded; with none picked nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicLotDownloadActivityTest {

    /**
     * The rule's stub catalog supplies comic "10009" with its chapters, prices and pictures.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The intent comes from the detail page's catalog action and must target this page. The helper
     * waits until all five chapters are loaded, because every test indexes pageList from 0 to 2.
     */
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
        // Tag 0 is "all"; tag 1 covers chapters 1 to 5, since five chapters fit in one tag.
        assertEquals("1-5", activity.presenter.getTag(1).title);

        // Adding to selected directly skips tapping the chapter views; the download button reads
        // this list.
        activity.selected.add(activity.pageList.get(0));
        activity.selected.add(activity.pageList.get(1));
        activity.downloadSelectedView.performClick();
        // selected is cleared once the chosen chapters have been handed on for download.
        assertTrue("queued", waitFor(() -> activity.selected.isEmpty()));
        assertTrue(waitFor(() -> {
            // A queued chapter is stored with its download mark set, even before its pictures are
            // fetched.
            ComicCatalogInfo first = BookDao.getComicCatalog(activity, "10009", activity.pageList.get(0).catalogid);
            return first != null && first.isMarkDownload();
        }));
        // the server's pictures of the chapter are stored and downloaded
        assertTrue("pictures downloaded", waitFor(() -> BookDao.getComicCatalog(activity, "10009",
                activity.pageList.get(1).catalogid).getDownloadRate() == 100));
        // Chapter 2 has three pictures on the server, and each is stored as its own row.
        assertEquals(3, BookDao.getComicCatalogPics(activity, activity.pageList.get(1)).size());
    }

    @Test
    public void aDownloadedChaptersPicturesKeepTheirFiles() {
        ComicLotDownloadActivity activity = openFromDetail("10009");
        ComicCatalogInfo chapter = activity.pageList.get(0);
        // One free chapter is enough to check that the stored pictures carry their files.
        activity.selected.add(chapter);
        activity.downloadSelectedView.performClick();
        assertTrue("pictures downloaded", waitFor(() -> {
            ComicCatalogInfo stored = BookDao.getComicCatalog(activity, "10009", chapter.catalogid);
            return stored != null && stored.getDownloadRate() == 100;
        }));
        // each picture is stored with its file, so a later pass has none left to download
        ArrayList<ComicCatalogPic> pics = BookDao.getComicCatalogPics(activity, chapter);
        assertFalse(pics.isEmpty());
        // getPendingPics returns the pictures that still need downloading; it is empty because
        // each stored picture has its file.
        assertTrue(DownloadManager.getPendingPics(pics).isEmpty());
    }

    @Test
    public void aPaidChapterIsNotDownloadedWithoutAnOrder() {
        ComicLotDownloadActivity activity = openFromDetail("10009");
        // 10009 has two free chapters
        ComicCatalogInfo paid = activity.pageList.get(2);
        activity.selected.add(paid);
        activity.downloadSelectedView.performClick();

        assertTrue("order page opened", waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingSingleOrderActivity.class.getName(), intent.getComponent().getClassName());
        SingSingleOrderActivity page = Robolectric.buildActivity(SingSingleOrderActivity.class, intent).setup().get();
        // The price is read from the stub catalog, so the label must read "价格：" + price + "看点" for
        // that exact price.
        int price = server.server.catalog().book("10009").chapters.get(2).price();
        assertEquals("价格：" + price + "看点", ((TextView) page.findViewById(R.id.tv_order_price)).getText().toString());

        // left unpaid: the chapter is neither marked for download nor given pictures
        page.onBackPressed();
        // Leaving the order page unpaid reports back as a toast saying the chapter needs payment.
        assertTrue(waitFor(() -> "本章需要付费".equals(ShadowToast.getTextOfLatestToast())));
        ComicCatalogInfo stored = BookDao.getComicCatalog(activity, "10009", paid.catalogid);
        // The chapter row exists but is not marked, so nothing was queued for it.
        assertFalse(stored.isMarkDownload());
        assertTrue(BookDao.getComicCatalogPics(activity, stored).isEmpty());
    }

    @Test
    public void withNothingPickedNothingStarts() {
        ComicLotDownloadActivity activity = openFromDetail("10009");
        // With an empty selection the button only shows the toast, synchronously, so no wait is
        // needed.
        activity.downloadSelectedView.performClick();
        assertEquals("请先选择下载的章节！", ShadowToast.getTextOfLatestToast());
    }
}
