package app.view;

public interface LifecycleView {

    /**
     * Standalone interface, not a base.BaseView; this is its only method.
     */
    boolean isViewActive();
}
