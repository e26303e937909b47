/*
 * Receives a config request's parsed result after it has been applied.
 */
package app.remoteconfig;

public interface ResultCallback2<T> {

    void dataBack(T bean);
}
