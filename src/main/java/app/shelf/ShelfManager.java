package app.shelf;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tormedex.event.EventBusUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens a shelf book and brings the shelf back after reading: it remembers the opened book and
 * tells the shelf page through the event bus (110015 "book opened", 110016 "book closed").
 */
public class ShelfManager {

    public FragmentActivity activity;
    /**
     * Set from the open of a book until the book is closed, so a second tap does not open another
     * one.
     */
    public AtomicBoolean clickLock = new AtomicBoolean(false);
    public String shelfId = "";

    public ShelfManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public AtomicBoolean getClickLock() {
        return clickLock;
    }

    /**
     * The id of the book opened last, "" before any.
     */
    public String getShelfId() {
        return shelfId;
    }

    /**
     * Sends the open event (with the catalog in the bundle) to the shelf page named by tag, which
     * starts the reader. Returns false when a book is already open or being opened.
     */
    public boolean openReader(ImageView cover, int code, String tag, Bundle bundle, String bookId) {
        if (!clickLock.compareAndSet(false, true)) {
            return false;
        }
        shelfId = bookId == null ? "" : bookId;
        EventBusUtils.sendMessage(code, tag, bundle);
        return true;
    }

    /**
     * Tells the shelf page that the opened book was closed; a book can be opened again.
     */
    public void openShelfBook(ImageView cover, int code, String tag) {
        clickLock.set(false);
        EventBusUtils.sendMessage(code, tag, null);
    }

    public void openFragment(int code, String tag) {
        EventBusUtils.sendMessage(code, tag, null);
    }
}
