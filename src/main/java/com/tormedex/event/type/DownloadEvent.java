package com.tormedex.event.type;

/**
 * Progress of a file download (of downloadUrl to path), posted on the event bus. state 2 is
 * downloading (downloadSize of totalSize bytes done), 3 is finished.
 */
public class DownloadEvent {
    public String downloadUrl;
    public String path;
    public int state;
    public long downloadSize;
    public long totalSize;
}
