package com.tormedex.event.type;

/**
 * Progress of a file download, posted on the event bus. state 2 is downloading (downloadSize of
 * totalSize bytes done), 3 is finished.
 */
public class DownloadEvent {
    public String downloadUrl;
    public int state;
    public long downloadSize;
    public long totalSize;
}
