package app.helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Keeps the running requests of one screen under a key each. Adding under a key that is already
 * taken disposes the earlier request; the dispose-all calls end every request when the screen goes.
 */
public class RequestManager2 {

    private final Map<String, Disposable> disposables = new HashMap<>();

    public synchronized void add(String key, Disposable disposable) {
        if (disposable == null) {
            return;
        }
        Disposable old = disposables.put(key, disposable);
        if (old != null && old != disposable && !old.isDisposed()) {
            old.dispose();
        }
    }

    public void addDisposable(String key, Disposable disposable) {
        add(key, disposable);
    }

    public void addTask(String key, Disposable disposable) {
        add(key, disposable);
    }

    public synchronized void disposeAll() {
        Iterator<Disposable> it = disposables.values().iterator();
        while (it.hasNext()) {
            Disposable d = it.next();
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
        disposables.clear();
    }

    public void clear() {
        disposeAll();
    }

    public void cancelAll() {
        disposeAll();
    }

    public void removeAll() {
        disposeAll();
    }
}
