package app.launch;

/**
 * Marker whose class name, as the reader's "openFrom" extra, says the reader was opened by a
 * route (a deep link or a push action) rather than from a page of the app.
 */
public final class LaunchSource {

    private LaunchSource() {
    }
}
