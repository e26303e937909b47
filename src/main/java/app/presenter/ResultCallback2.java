/*
 * Callback for a load failure or result, each with a has-data flag, URL and message.
 */
package app.presenter;

public interface ResultCallback2 {

    public void onLoadFailed(boolean hasData, String requestUrL, String message);

    public void onLoadResult(boolean hasData, String requestUrL, String message);

    public void destroy();

}
