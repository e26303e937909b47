package reader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reader's background work (catalog updates and the like), one task at a time in order:
 * execute runs a task, executeDelayed runs it later, executeThen runs a task and then a follow-up
 * on the main thread, postDelayed runs on the main thread later.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void executeDelayed(final Runnable task, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executor.execute(task);
            }
        }, delayMillis);
    }

    /**
     * Runs the task in the background, then the follow-up on the main thread (also when the task
     * failed).
     */
    public void executeThen(final Runnable task, final Runnable then) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    mainHandler.post(then);
                }
            }
        });
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
