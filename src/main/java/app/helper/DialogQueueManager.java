package app.helper;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued dialogs one at a time: showPending shows the queued dialog with the lowest
 * priority number, and when it is dismissed, the next one.
 */
public class DialogQueueManager {

    /**
     * Told when a queued dialog has been dismissed.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private static final class Entry {
        final Dialog dialog;
        final int priority;
        final DismissListener listener;

        Entry(Dialog dialog, int priority, DismissListener listener) {
            this.dialog = dialog;
            this.priority = priority;
            this.listener = listener;
        }
    }

    private static volatile DialogQueueManager instance;

    private final List<Entry> pending = new ArrayList<>();
    private Entry showing;

    public static DialogQueueManager getInstance() {
        if (instance == null) {
            synchronized (DialogQueueManager.class) {
                if (instance == null) {
                    instance = new DialogQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues a dialog; one already queued or showing is not queued twice.
     */
    public synchronized void enqueue(Dialog dialog, int priority, DismissListener listener) {
        if (dialog == null || (showing != null && showing.dialog == dialog)) {
            return;
        }
        for (Entry entry : pending) {
            if (entry.dialog == dialog) {
                return;
            }
        }
        int index = 0;
        while (index < pending.size() && pending.get(index).priority <= priority) {
            index++;
        }
        pending.add(index, new Entry(dialog, priority, listener));
    }

    /**
     * Shows the first queued dialog unless a queued one is showing already.
     */
    public synchronized void showPending() {
        if (showing != null && showing.dialog.isShowing()) {
            return;
        }
        showing = null;
        while (!pending.isEmpty()) {
            final Entry entry = pending.remove(0);
            try {
                entry.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onEntryDismissed(entry);
                    }
                });
                entry.dialog.show();
                showing = entry;
                return;
            } catch (Exception e) {
                // its window is gone; go on with the next
            }
        }
    }

    private void onEntryDismissed(Entry entry) {
        synchronized (this) {
            if (showing == entry) {
                showing = null;
            }
        }
        if (entry.listener != null) {
            entry.listener.onDismiss();
        }
        showPending();
    }
}
