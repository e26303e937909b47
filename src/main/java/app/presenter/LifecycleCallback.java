/*
 * Declares two hooks that a component implements to hear when it is shown and hidden.
 */
package app.presenter;

public interface LifecycleCallback {

    public void onShow();

    public void onHide();
}
