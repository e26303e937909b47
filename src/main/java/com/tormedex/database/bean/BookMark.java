package com.tormedex.database.bean;

import java.io.Serializable;

/**
 * A bookmark: a position in a chapter.
 */
public class BookMark implements Serializable {

    public String bookId;
    public String chapterId;
    public String chapterName;
    public long startPos;
    public String showText;
    public long updateTime;
}
