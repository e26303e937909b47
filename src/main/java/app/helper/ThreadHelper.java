/*
 * Offers static entry points to three shared executors: a cached pool for background work, a
 * single-thread scheduler that only times delayed background work, and a Handler on the main
 * looper. Many methods are aliases of the same call. Delayed background work waits on the
 * scheduler and is then handed to the pool. scheduleDelayed is the exception: it uses RxJava's io
 * scheduler and returns a handle that can cancel it.
 */
package app.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a shared background pool and posts work to the main looper, now or after a delay.
 */
public class ThreadHelper {

    /**
     * Creates threads as they are needed and reuses idle ones, with no upper limit.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    /**
     * Its one thread only waits for timers; the work itself runs elsewhere.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bound to the main looper when the class loads, so posting works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---- background

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void submit(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void executeDelayed(final Runnable runnable, long delayMillis) {
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                // The scheduler thread only hands the task on; running it here would hold up every
                // later timer.
                WORKER.execute(runnable);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runOnBackgroundDelayed(Runnable runnable, long delayMillis) {
        executeDelayed(runnable, delayMillis);
    }

    /** Runs the work in the background once the time has passed, unless the returned handle is disposed first. */
    public static io.reactivex.disposables.Disposable scheduleDelayed(Runnable runnable, long delayMillis) {
        return io.reactivex.schedulers.Schedulers.io().scheduleDirect(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs the work on the background pool once the given time has passed. */
    public static void runTimeout(Runnable runnable, long time, TimeUnit unit) {
        // The time is converted to milliseconds, so 2 with SECONDS gives a delay of 2000.
        executeDelayed(runnable, unit.toMillis(time));
    }

    // ---- main thread

    public static void post(Runnable runnable) {
        // Always queues the work, even when the caller is already on the main thread.
        MAIN.post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, before this call returns; on any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Returns no handle, so these delayed posts cannot be cancelled through this class.
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postOnMainDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
