package app.view;

public interface LifecycleView {

    /**
     * Standalone interface, not a app.base.BaseView; this is its only method.
     */
    boolean isViewActive();
}
