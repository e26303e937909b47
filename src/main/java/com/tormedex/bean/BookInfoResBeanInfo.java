package com.tormedex.bean;

import com.tormedex.bean.comic.ComicChapterBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A book with its chapters. The book-info answer: {"pub": {...}, "pri": {"book": {...BookDetailInfoResBean},
 * "chapters": [ChapterInfo...], "comicChapters": [ComicChapterBean...], "otherBooks": [OtherBook...],
 * "block": {...BlockBean}, "limitTime": n}}. A BookInfoResBean reads the same keys from one object
 * (as the built-in books and book lists carry it).
 */
public class BookInfoResBeanInfo extends PublicBean<BookInfoResBeanInfo> {

    public BookInfoResBean bookInfoBean;

    public BookInfoResBean getBookInfoBean() {
        return bookInfoBean;
    }

    /**
     * Reads "pub" (status) and the book from "pri" (keys as BookInfoResBean).
     */
    public BookInfoResBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri != null) {
            bookInfoBean = new BookInfoResBean().parseJSON(pri);
        }
        return this;
    }

    public class BookInfoResBean implements Serializable {
        public BookDetailInfoResBean bookDetailInfoResBean;
        public List<ChapterInfo> bookChapterBeanList;
        public List<ComicChapterBean> comicChapters;
        public List<OtherBook> otherBooks;
        public BlockBean blockBean;
        public int limitTime;

        public BookDetailInfoResBean getBookDetailInfoResBean() {
            return bookDetailInfoResBean;
        }

        public List<ChapterInfo> getBookChapterBeanList() {
            return bookChapterBeanList;
        }

        public List<ComicChapterBean> getComicChapters() {
            return comicChapters;
        }

        /**
         * Keys: book (BookDetailInfoResBean), chapters, comicChapters, otherBooks, block, limitTime.
         */
        public BookInfoResBean parseJSON(JSONObject json) {
            if (json == null) {
                return this;
            }
            JSONObject book = json.optJSONObject("book");
            if (book != null) {
                bookDetailInfoResBean = new BookDetailInfoResBean().parseJSON(book);
            }
            bookChapterBeanList = parseChapters(json.optJSONArray("chapters"));
            comicChapters = JsonList.parse(json.optJSONArray("comicChapters"),
                    item -> new ComicChapterBean().parseJSON(item));
            otherBooks = JsonList.parse(json.optJSONArray("otherBooks"), item -> new OtherBook().parseJSON(item));
            JSONObject block = json.optJSONObject("block");
            if (block != null) {
                blockBean = new BlockBean().parseJSON(block);
            }
            limitTime = json.optInt("limitTime");
            return this;
        }
    }

    /**
     * A page of chapters: {"pub": {...}, "pri": {"chapters": [...], "block": {...}}}.
     */
    public static class ChapterInfoResBeanInfo extends PublicBean<ChapterInfoResBeanInfo> {
        public List<ChapterInfo> chapterInfoList;
        public BlockBean blockBean;

        public List<ChapterInfo> getChapterInfoList() {
            return chapterInfoList;
        }

        public boolean isAvailable() {
            return publicBean != null && publicBean.isSuccess() && chapterInfoList != null;
        }

        /**
         * Reads pub.status and pri.chapters, pri.block.
         */
        public ChapterInfoResBeanInfo parseJSON(JSONObject json) {
            JSONObject pri = priOf(json);
            if (pri != null) {
                chapterInfoList = parseChapters(pri.optJSONArray("chapters"));
                JSONObject block = pri.optJSONObject("block");
                if (block != null) {
                    blockBean = new BlockBean().parseJSON(block);
                }
            }
            return this;
        }
    }

    /**
     * A chapter as the server lists it.
     */
    public static class ChapterInfo implements Serializable {
        public String chapterId;
        public String chapterName;
        public String isCharge;
        public String cost;
        public String isDownload;
        public String content;

        /**
         * Keys: chapterId, chapterName, isCharge, cost, content (text, when sent along).
         */
        public ChapterInfo parseJSON(JSONObject json) {
            chapterId = json.optString("chapterId");
            chapterName = json.optString("chapterName");
            isCharge = json.optString("isCharge");
            cost = json.optString("cost");
            content = json.optString("content", null);
            return this;
        }
    }

    /**
     * Where a page of chapters sits in the whole catalog.
     */
    public static class BlockBean implements Serializable {
        public String startId;
        public String endId;
        public int total;

        /**
         * Keys: startId, endId, total.
         */
        public BlockBean parseJSON(JSONObject json) {
            startId = json.optString("startId");
            endId = json.optString("endId");
            total = json.optInt("total");
            return this;
        }
    }

    /**
     * A book readers of this book also read.
     */
    public static class OtherBook implements Serializable {
        public String bookId;
        public String bookName;
        public String author;
        public String coverWap;

        /**
         * Keys: bookId, bookName, author, coverWap.
         */
        public OtherBook parseJSON(JSONObject json) {
            bookId = json.optString("bookId");
            bookName = json.optString("bookName");
            author = json.optString("author");
            coverWap = json.optString("coverWap");
            return this;
        }
    }

    static List<ChapterInfo> parseChapters(JSONArray array) {
        return JsonList.parse(array, item -> new ChapterInfo().parseJSON(item));
    }
}
