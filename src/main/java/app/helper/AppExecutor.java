package app.helper;

/**
 * Runs tasks (login requests, shelf additions) off the main thread, on ThreadHelper's pool.
 */
public class AppExecutor {

    public static void execute(Runnable runnable) {
        ThreadHelper.execute(runnable);
    }
}
