/*
 * Declares start, resume, pause, stop and destroy callbacks for implementers.
 */
package app.presenter;

public interface PageLifecycle {
    void onStart2();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
