/*
 * Lifecycle contract covering start, pause, visibility, events, parameter loading and teardown.
 */
package app.presenter;

public interface Presenter {

    void start();

    void onEvent(String eventKey, String eventLabel);

    void pause();

    void setVisible(boolean isVisibled);

    void destroy();

    void getParams();

}
