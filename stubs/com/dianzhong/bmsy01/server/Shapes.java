// Part of the server stand-in (see StubServer): builds the JSON objects the answers share (a book,
// a chapter, a store item, a comment) from the catalog and the state. The key names are the ones
// the app's beans read (com.tormedex.bean.**: BookDetailInfoResBean, BookInfoResBeanInfo.ChapterInfo,
// ComicChapterBean, Store.SubTempletInfo, comment.BookCommentInfo ...).
package com.dianzhong.bmsy01.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.dianzhong.bmsy01.server.Json.obj;

public final class Shapes {

    private Shapes() {
    }

    public static String coverUrl(String base, Catalog.Book b) {
        return base + "/img/cover/" + b.id + ".png";
    }

    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    /** resFormat: 1 text, 3 comic (BookInfoConverter keeps 3), 2 audio. */
    public static int resFormat(Catalog.Book b) {
        return b.isComic() ? 3 : b.isAudio() ? 2 : 1;
    }

    /** A book (BookDetailInfoResBean keys; also serves BookSimpleBean, ClassifyBook and the like). */
    public static Map<String, Object> book(State state, Catalog.Book b, String base) {
        return obj(
                "bookId", b.id,
                "bookName", b.name,
                "author", b.author,
                "cartoonAuthorName", b.isComic() ? b.author : "",
                "coverWap", coverUrl(base, b),
                "introduction", b.intro,
                "marketId", "",
                "payTips", b.free < b.chapters.size() ? "前" + b.free + "章免费，之后每章" + b.price + "看点" : "",
                "score", String.valueOf(b.score),
                "bookCommentNum", String.valueOf(state.comments(b.id).size()),
                "vipTips", "",
                "vipClickable", 0,
                "resFormat", resFormat(b),
                "status", b.finished ? "1" : "0",
                "totalChapterNum", String.valueOf(b.chapters.size()),
                "clickNum", String.valueOf(b.reads),
                "wordNum", String.valueOf(b.words()),
                "unit", "看点",
                "isLosingUser", "0",
                "tagList", new ArrayList<Object>(b.tags));
    }

    public static List<Object> books(State state, List<Catalog.Book> list, String base) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Book b : list) {
            out.add(book(state, b, base));
        }
        return out;
    }

    /** A chapter of a chapter list (ChapterInfo): its text comes along when the user may read it. */
    public static Map<String, Object> chapter(State state, Catalog.Chapter c, State.User u) {
        Map<String, Object> m = obj(
                "chapterId", c.id,
                "chapterName", c.title,
                "isCharge", c.isFree() ? "0" : "1",
                "cost", String.valueOf(c.price()));
        if (state.canRead(u, c)) {
            m.put("content", c.text);
        }
        return m;
    }

    public static List<Object> chapters(State state, List<Catalog.Chapter> cs, State.User u) {
        List<Object> out = new ArrayList<>();
        for (Catalog.Chapter c : cs) {
            out.add(chapter(state, c, u));
        }
        return out;
    }

    /** A comic chapter (ComicChapterBean): its pictures come along when the user may read it. */
    public static Map<String, Object> comicChapter(State state, Catalog.Chapter c, State.User u, String base) {
        List<Object> pics = new ArrayList<>();
        if (state.canRead(u, c)) {
            for (int k = 0; k < c.panels.size(); k++) {
                pics.add(base + "/img/comic/" + c.id + "/" + k + ".png");
            }
        }
        return obj("chapterId", c.id, "chapterName", c.title, "chapterIndex", String.valueOf(c.index + 1),
                "isCharge", c.isFree() ? 0 : 1, "pics", pics);
    }

    /** The block of a chapter page (BlockBean). */
    public static Map<String, Object> block(Catalog.Book b, List<Catalog.Chapter> cs) {
        return obj("startId", cs.isEmpty() ? "" : cs.get(0).id, "endId", cs.isEmpty() ? "" : cs.get(cs.size() - 1).id,
                "total", b.chapters.size());
    }

    /** A book with chapters (BookInfoResBean keys: book, chapters, comicChapters, otherBooks, block, limitTime). */
    public static Map<String, Object> bookWithChapters(State state, Catalog catalog, Catalog.Book b, State.User u,
                                                       String base, List<Catalog.Book> others) {
        Map<String, Object> m = obj("book", book(state, b, base), "chapters", chapters(state, b.chapters, u));
        if (b.isComic()) {
            List<Object> comics = new ArrayList<>();
            for (Catalog.Chapter c : b.chapters) {
                comics.add(comicChapter(state, c, u, base));
            }
            m.put("comicChapters", comics);
        }
        List<Object> o = new ArrayList<>();
        for (Catalog.Book x : others) {
            o.add(obj("bookId", x.id, "bookName", x.name, "author", x.author, "coverWap", coverUrl(base, x)));
        }
        m.put("otherBooks", o);
        m.put("block", block(b, b.chapters));
        m.put("limitTime", 0);
        return m;
    }

    /** A store item (SubTempletInfo) for a book; its action opens the book's detail (type "3"). */
    public static Map<String, Object> storeItem(Catalog.Book b, String base) {
        return obj(
                "id", b.id,
                "type", String.valueOf(resFormat(b)),
                "title", b.name,
                "author", b.author,
                "desc", b.intro,
                "img_url", new ArrayList<Object>(java.util.Collections.singletonList(coverUrl(base, b))),
                "clickNum", String.valueOf(b.reads),
                "score", String.valueOf(b.score),
                "subscript", b.finished ? "完结" : "",
                "tag", b.tags.isEmpty() ? "" : b.tags.get(0),
                "commonType", "",
                "book_marks", new ArrayList<Object>(b.tags),
                "action", obj("type", "3", "url", "", "data_id", b.id, "p_type", ""));
    }

    /** A comment (the item keys of comment.BookCommentInfo). */
    public static Map<String, Object> comment(Catalog catalog, State.Comment c) {
        Catalog.Book b = catalog.book(c.bookId);
        return obj(
                "commentId", c.id,
                "bookId", c.bookId,
                "bookName", b == null ? "" : b.name,
                "content", c.content,
                "nickName", c.nickname,
                "avatar", "",
                "time", time(c.time),
                "score", c.score,
                "praiseNum", c.likedBy.size());
    }
}
