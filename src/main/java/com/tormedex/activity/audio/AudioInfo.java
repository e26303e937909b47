/*
 * Serializable bundle of a book and chapter's ids, names and audio address.
 */
package com.tormedex.activity.audio;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    public String bookId;
    public String bookName;
    public String chapterId;
    public String chapterName;
    public String audioUrl;
}
