package app.marker;

/**
 * Marker whose class name, as the "openFrom" extra, says the launcher activity was started from
 * inside the app (extras goWhere, goBookId, goChapterId tell where to go).
 */
public final class InternalActivityMarker {

    private InternalActivityMarker() {
    }
}
