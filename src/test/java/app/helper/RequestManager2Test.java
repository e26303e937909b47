/*
 * Drives one RequestManager2 through adds under two keys and a final disposeAll, using handles
 * that do nothing but record whether they were disposed.
 */
package app.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/** A screen's requests: a new request under a used key ends the earlier one; leaving ends all. */
public class RequestManager2Test {

    @Test
    public void newRequestUnderUsedKeyDisposesTheEarlier() {
        RequestManager2 requests = new RequestManager2();
        // Disposables.empty() handles have no work of their own, so isDisposed reports only what
        // the manager did to them.
        Disposable first = Disposables.empty();
        Disposable second = Disposables.empty();
        Disposable other = Disposables.empty();
        requests.add("load", first);
        requests.add("other", other);
        // The "other" add between the two "load" adds checks that replacement goes by key, not by
        // whichever request was added last.
        requests.add("load", second);
        assertTrue(first.isDisposed());
        assertFalse(second.isDisposed());
        assertFalse(other.isDisposed());

        // Only second and other are still live here.
        requests.disposeAll();
        assertTrue(second.isDisposed() && other.isDisposed());
    }
}
