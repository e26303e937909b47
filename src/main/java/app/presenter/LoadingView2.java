/*
 * Declares show, refresh-state and dismiss hooks for a loading indicator.
 */
package app.presenter;

public interface LoadingView2 {

    void showLoading();

    void setRefreshing(boolean refreshing);

    void dismissLoading();
}
