/*
 * Declares the loading, empty, error and content display callbacks that a view implements.
 */
package app.presenter;

public interface LoadingView3 {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError();

    void showContent();

    void getParams();
}
