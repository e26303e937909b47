package app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormedex.bean.PluginTts;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.BookNote;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ChapterErrorBeanInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.database.bean.ComicCatalogPic;
import com.tormedex.database.bean.DzParams;
import com.tormedex.database.bean.HttpCacheInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database: shelf books, chapter catalogs, comic catalogs and pictures, reader notes,
 * chapter load errors, cached server answers (key "258" + channel for the store, "264" for the
 * category page) and named settings. Every method opens the shared helper from the context it is
 * given; values always go in as SQL parameters.
 */
public class BookDao {

    static final String DB_NAME = "dz_book.db";
    static final int DB_VERSION = 1;

    static final String T_BOOK = "book_info";
    static final String T_CATALOG = "catelog_info";
    static final String T_COMIC = "comic_catalog";
    static final String T_COMIC_PIC = "comic_pic";
    static final String T_NOTE = "book_note";
    static final String T_CHAPTER_ERROR = "chapter_error";
    static final String T_HTTP_CACHE = "http_cache";
    static final String T_PARAMS = "dz_params";

    /**
     * Read time as a number, newest first; books never read sort last.
     */
    static final String ORDER_READ = "CAST(time AS INTEGER) DESC";
    static final String ORDER_ADD = "add_time DESC, _id DESC";
    static final String ON_SHELF = "is_add_book = 2";

    static final String[] SCHEMA = {
            "CREATE TABLE book_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT NOT NULL UNIQUE, "
                    + "bookname TEXT, author TEXT, coverurl TEXT, introduction TEXT, current_catelog_id TEXT, "
                    + "market_id TEXT, reader_from TEXT, shence_info TEXT, load_advert_type TEXT, exp_id TEXT, "
                    + "recharge_params TEXT, time TEXT, format INTEGER DEFAULT 0, bookfrom INTEGER DEFAULT 0, "
                    + "bookstatus INTEGER DEFAULT 0, has_read INTEGER DEFAULT 0, is_add_book INTEGER DEFAULT 0, "
                    + "isdefautbook INTEGER DEFAULT 0, is_end INTEGER DEFAULT 0, is_update INTEGER DEFAULT 0, "
                    + "market_status INTEGER DEFAULT 0, marketing_type INTEGER DEFAULT 0, pay_status INTEGER DEFAULT 0, "
                    + "confirm_status INTEGER DEFAULT 0, pay_remind INTEGER DEFAULT 0, sj_index INTEGER DEFAULT 0, "
                    + "is_teenager_added INTEGER DEFAULT 0, add_time INTEGER DEFAULT 0, auto_pay INTEGER DEFAULT 0)",
            "CREATE TABLE catelog_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT NOT NULL, "
                    + "catelogid TEXT NOT NULL, catelogname TEXT, path TEXT, isdownload TEXT, ispay TEXT, isread TEXT, "
                    + "isunlockchapter TEXT, cost TEXT, pay_way TEXT, load_advert_type TEXT, dl_time TEXT, "
                    + "read_time TEXT, open_from TEXT, current_pos INTEGER DEFAULT 0, UNIQUE (bookid, catelogid))",
            "CREATE TABLE comic_catalog (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT NOT NULL, "
                    + "catalogid TEXT NOT NULL, catalogname TEXT, isdownload TEXT, ispay TEXT, isread TEXT, "
                    + "download_status INTEGER DEFAULT 0, pic_count INTEGER DEFAULT 0, downloaded_pics INTEGER DEFAULT 0, "
                    + "UNIQUE (bookid, catalogid))",
            "CREATE TABLE comic_pic (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT NOT NULL, "
                    + "catalogid TEXT NOT NULL, idx INTEGER DEFAULT 0, url TEXT, path TEXT)",
            "CREATE TABLE book_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT NOT NULL, book_name TEXT, "
                    + "chapter_id TEXT, chapter_name TEXT, start_pos INTEGER DEFAULT 0, end_pos INTEGER DEFAULT 0, "
                    + "show_text TEXT, note_text TEXT, update_time INTEGER DEFAULT 0)",
            "CREATE TABLE chapter_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, chapter_id TEXT, "
                    + "error_code TEXT, time TEXT)",
            "CREATE TABLE http_cache (url TEXT PRIMARY KEY, response TEXT, gmt_create TEXT)",
            "CREATE TABLE dz_params (name TEXT PRIMARY KEY, value TEXT)",
    };

    static Context appContext;
    static DbHelper helper;

    /**
     * Creates the tables of SCHEMA; a newer version starts again from an empty database.
     */
    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : new String[]{T_BOOK, T_CATALOG, T_COMIC, T_COMIC_PIC, T_NOTE, T_CHAPTER_ERROR, T_HTTP_CACHE, T_PARAMS}) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }

    static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            helper = new DbHelper(appContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Closes the shared helper; the next call opens it again (tests start each run afresh).
     */
    public static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** Reads one row of a cursor. */
    interface RowReader<T> {
        T read(Cursor c);
    }

    /**
     * Every row of the cursor, read in order; the cursor is closed.
     */
    static <T> ArrayList<T> rows(Cursor c, RowReader<T> reader) {
        ArrayList<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(reader.read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Writes one item. */
    interface RowWriter<T> {
        void write(T item);
    }

    /**
     * Writes every item of the list in one transaction; nothing without a list.
     */
    static <T> void writeAll(Context context, List<T> items, RowWriter<T> writer) {
        if (items == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (T item : items) {
                writer.write(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- books

    static BookInfo oneBook(Context context, String where, String[] args, String order) {
        Cursor c = db(context).query(T_BOOK, null, where, args, null, null, order, "1");
        try {
            return c.moveToFirst() ? BookInfo.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    static ArrayList<BookInfo> books(Context context, String where, String[] args, String order) {
        return rows(db(context).query(T_BOOK, null, where, args, null, null, order), BookInfo::fromCursor);
    }

    /**
     * The stored book with this id, shelf or not; null when there is none (or no id).
     */
    public static BookInfo findBook(Context context, String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        return oneBook(context, "bookid = ?", new String[]{bookId}, null);
    }

    /**
     * Every stored book, newest read first.
     */
    public static ArrayList<BookInfo> getAllBooks(Context context) {
        return books(context, null, null, ORDER_READ);
    }

    /**
     * The shelf (books added to it), newest read first.
     */
    public static ArrayList<BookInfo> getBookList(Context context) {
        return books(context, ON_SHELF, null, ORDER_READ);
    }

    /**
     * The shelf, last added first.
     */
    public static ArrayList<BookInfo> getBooksByAddTime(Context context) {
        return books(context, ON_SHELF, null, ORDER_ADD);
    }

    /**
     * The shelf by book name.
     */
    public static ArrayList<BookInfo> queryBooksByName(Context context) {
        return books(context, ON_SHELF, null, "bookname COLLATE NOCASE ASC");
    }

    /**
     * The shelf book read longest ago.
     */
    public static BookInfo getEarliestBook(Context context) {
        return oneBook(context, ON_SHELF, null, "CAST(time AS INTEGER) ASC");
    }

    /**
     * The shelf book read last.
     */
    public static BookInfo getLatestBook(Context context) {
        return oneBook(context, ON_SHELF, null, ORDER_READ);
    }

    public static boolean hasBooks(Context context) {
        return oneBook(context, ON_SHELF, null, null) != null;
    }

    /**
     * Ids of the ten books read last (shelf or not); empty before the database was first opened.
     */
    public static List<String> getRecentBookIds() {
        List<String> ids = new ArrayList<>();
        if (appContext == null) {
            return ids;
        }
        Cursor c = db(appContext).query(T_BOOK, new String[]{"bookid"}, "time IS NOT NULL", null, null, null, ORDER_READ, "10");
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * Adds the book, or replaces every column of a stored one with the same id.
     */
    public static void insertBook(Context context, BookInfo book) {
        if (book == null || TextUtils.isEmpty(book.bookid)) {
            return;
        }
        SQLiteDatabase db = db(context);
        BookInfo old = findBook(context, book.bookid);
        ContentValues v = book.toValues(true);
        if (old == null) {
            v.put("add_time", book.addTime != 0 ? book.addTime : System.currentTimeMillis());
            db.insert(T_BOOK, null, v);
        } else {
            v.put("add_time", old.addTime);
            db.update(T_BOOK, v, "bookid = ?", new String[]{book.bookid});
        }
    }

    public static void insertBooks(Context context, List<BookInfo> books) {
        writeAll(context, books, book -> insertBook(context, book));
    }

    /**
     * Writes the fields that are set (see BookInfo) into the stored book; adds it when missing.
     */
    public static void updateBook(Context context, BookInfo book) {
        if (book == null || TextUtils.isEmpty(book.bookid)) {
            return;
        }
        SQLiteDatabase db = db(context);
        ContentValues v = book.toValues(false);
        int n = db.update(T_BOOK, v, "bookid = ?", new String[]{book.bookid});
        if (n == 0) {
            v.put("add_time", book.addTime != 0 ? book.addTime : System.currentTimeMillis());
            db.insert(T_BOOK, null, v);
        }
    }

    /**
     * Saves the book with its read time set to now.
     */
    public static void saveBookWithRead(Context context, BookInfo book) {
        if (book == null) {
            return;
        }
        book.time = String.valueOf(System.currentTimeMillis());
        updateBook(context, book);
    }

    public static void updateBooks(Context context, List<BookInfo> books) {
        writeAll(context, books, book -> updateBook(context, book));
    }

    /**
     * Deletes the books with their catalogs and comic catalogs.
     */
    public static void removeBooks(Context context, List<BookInfo> books) {
        deleteBooksInDb(context, books);
        deleteCatelogsInDb(context, books);
    }

    public static void deleteBooksInDb(Context context, List<BookInfo> books) {
        if (books == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        for (BookInfo book : books) {
            if (book != null && book.bookid != null) {
                db.delete(T_BOOK, "bookid = ?", new String[]{book.bookid});
            }
        }
    }

    public static void deleteCatelogsInDb(Context context, List<BookInfo> books) {
        if (books == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        for (BookInfo book : books) {
            if (book != null && book.bookid != null) {
                String[] args = {book.bookid};
                db.delete(T_CATALOG, "bookid = ?", args);
                db.delete(T_COMIC, "bookid = ?", args);
                db.delete(T_COMIC_PIC, "bookid = ?", args);
            }
        }
    }

    /**
     * Deletes the books a shelf activity placed (marketingType 3) once no activity runs.
     */
    public static void clearShelfActivityTasks(Context context) {
        db(context).delete(T_BOOK, "marketing_type = ?", new String[]{"3"});
    }

    /**
     * Turns the book's automatic chapter purchase on or off.
     */
    public static void setAutoPay(String bookId, boolean autoPay) {
        if (appContext == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("auto_pay", autoPay ? 1 : 0);
        db(appContext).update(T_BOOK, v, "bookid = ?", new String[]{bookId});
    }

    // ---------------------------------------------------------------- catalogs

    static CatelogInfo oneCatalog(Context context, String where, String[] args, String order) {
        Cursor c = db(context).query(T_CATALOG, null, where, args, null, null, order, "1");
        try {
            return c.moveToFirst() ? CatelogInfo.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    static ArrayList<CatelogInfo> catalogs(Context context, String where, String[] args) {
        return rows(db(context).query(T_CATALOG, null, where, args, null, null, "_id ASC"), CatelogInfo::fromCursor);
    }

    /**
     * The chapter of the book; null when either id is missing or there is no such row.
     */
    public static CatelogInfo findCatalog(Context context, String bookId, String catelogId) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(catelogId)) {
            return null;
        }
        return oneCatalog(context, "bookid = ? AND catelogid = ?", new String[]{bookId, catelogId}, null);
    }

    /**
     * The chapter at this 0-based position of the catalog.
     */
    public static CatelogInfo findCatalogByIndex(Context context, String bookId, int index) {
        if (index < 0) {
            return null;
        }
        Cursor c = db(context).query(T_CATALOG, null, "bookid = ?", new String[]{bookId}, null, null, "_id ASC",
                index + ", 1");
        try {
            return c.moveToFirst() ? CatelogInfo.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public static CatelogInfo findCatalogByName(Context context, String bookId, String name) {
        return oneCatalog(context, "bookid = ? AND catelogname = ?", new String[]{bookId, name}, "_id ASC");
    }

    public static ArrayList<CatelogInfo> findCatalogs(Context context, String bookId) {
        return catalogs(context, "bookid = ?", new String[]{bookId});
    }

    public static ArrayList<CatelogInfo> listDownloadedCatalogs(Context context, String bookId) {
        return catalogs(context, "bookid = ? AND isdownload = ?", new String[]{bookId, "0"});
    }

    public static ArrayList<CatelogInfo> listDownloadingCatalogs(Context context, String bookId) {
        return catalogs(context, "bookid = ? AND isdownload = ?", new String[]{bookId, "2"});
    }

    public static int countCatalogs(Context context, String bookId) {
        Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM catelog_info WHERE bookid = ?", new String[]{bookId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static CatelogInfo queryFirstCatelog(Context context, String bookId) {
        return oneCatalog(context, "bookid = ?", new String[]{bookId}, "_id ASC");
    }

    public static CatelogInfo findLastCatalog(Context context, String bookId) {
        return oneCatalog(context, "bookid = ?", new String[]{bookId}, "_id DESC");
    }

    /**
     * The chapter the book was left at, or its first chapter.
     */
    public static CatelogInfo getCurrentCatalog(Context context, String bookId) {
        BookInfo book = findBook(context, bookId);
        CatelogInfo current = book == null ? null : findCatalog(context, bookId, book.currentCatelogId);
        return current != null ? current : queryFirstCatelog(context, bookId);
    }

    public static CatelogInfo findNextCatalog(Context context, String bookId, String catelogId) {
        CatelogInfo current = findCatalog(context, bookId, catelogId);
        if (current == null) {
            return null;
        }
        return oneCatalog(context, "bookid = ? AND _id > ?", new String[]{bookId, String.valueOf(current.id)}, "_id ASC");
    }

    public static CatelogInfo findPrevCatalog(Context context, String bookId, String catelogId) {
        CatelogInfo current = findCatalog(context, bookId, catelogId);
        if (current == null) {
            return null;
        }
        return oneCatalog(context, "bookid = ? AND _id < ?", new String[]{bookId, String.valueOf(current.id)}, "_id DESC");
    }

    /**
     * The first chapter after this one that is not downloaded yet.
     */
    public static CatelogInfo findNextCacheCatalog(Context context, CatelogInfo catelog) {
        if (catelog == null) {
            return null;
        }
        CatelogInfo current = findCatalog(context, catelog.bookid, catelog.catelogid);
        long id = current != null ? current.id : catelog.id;
        return oneCatalog(context, "bookid = ? AND _id > ? AND (isdownload IS NULL OR isdownload <> ?)",
                new String[]{catelog.bookid, String.valueOf(id), "0"}, "_id ASC");
    }

    /**
     * The first chapter from this one on that is not bought yet; null when all are bought.
     */
    public static CatelogInfo getStartCatelog(Context context, CatelogInfo catelog) {
        if (catelog == null) {
            return null;
        }
        return oneCatalog(context, "bookid = ? AND _id >= ? AND (ispay IS NULL OR ispay <> ?)",
                new String[]{catelog.bookid, String.valueOf(catelog.id), "0"}, "_id ASC");
    }

    /**
     * 0-based position of the chapter (by its row id) in the book's catalog; -1 when unknown.
     */
    public static int getCatalogIndex(Context context, String bookId, long id) {
        if (findCatalogById(context, id) == null) {
            return -1;
        }
        Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM catelog_info WHERE bookid = ? AND _id < ?",
                new String[]{bookId, String.valueOf(id)});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * 1-based chapter number; 0 when unknown.
     */
    public static int getCatalogNumber(Context context, String bookId, long id) {
        return getCatalogIndex(context, bookId, id) + 1;
    }

    static CatelogInfo findCatalogById(Context context, long id) {
        return oneCatalog(context, "_id = ?", new String[]{String.valueOf(id)}, null);
    }

    public static String findBookIdByChapter(Context context, String catelogId) {
        CatelogInfo info = oneCatalog(context, "catelogid = ?", new String[]{catelogId}, "_id ASC");
        return info == null ? null : info.bookid;
    }

    /**
     * Adds the chapter at the end of the catalog, or writes the set fields of a stored one.
     */
    public static void insertCatalog(Context context, CatelogInfo info) {
        if (info == null || TextUtils.isEmpty(info.bookid) || TextUtils.isEmpty(info.catelogid)) {
            return;
        }
        SQLiteDatabase db = db(context);
        ContentValues v = info.toValues(false);
        int n = db.update(T_CATALOG, v, "bookid = ? AND catelogid = ?", new String[]{info.bookid, info.catelogid});
        if (n == 0) {
            db.insert(T_CATALOG, null, v);
        }
    }

    public static void insertCatalogs(Context context, List<CatelogInfo> list) {
        writeAll(context, list, info -> insertCatalog(context, info));
    }

    /**
     * No download runs while the app starts, so chapters left "downloading" go back to "not
     * downloaded".
     */
    public static void checkCatalogs(Context context) {
        ContentValues v = new ContentValues();
        v.put("isdownload", "1");
        db(context).update(T_CATALOG, v, "isdownload = ?", new String[]{"2"});
    }

    public static ArrayList<ChapterErrorBeanInfo> listChapterErrors(Context context) {
        ArrayList<ChapterErrorBeanInfo> list = new ArrayList<>();
        Cursor c = db(context).query(T_CHAPTER_ERROR, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                ChapterErrorBeanInfo e = new ChapterErrorBeanInfo();
                e.bookId = c.getString(c.getColumnIndexOrThrow("book_id"));
                e.chapterId = c.getString(c.getColumnIndexOrThrow("chapter_id"));
                e.errorCode = c.getString(c.getColumnIndexOrThrow("error_code"));
                e.time = c.getString(c.getColumnIndexOrThrow("time"));
                list.add(e);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void clearChapterErrors(Context context) {
        db(context).delete(T_CHAPTER_ERROR, null, null);
    }

    // ---------------------------------------------------------------- comics

    public static void insertComicCatalogs(Context context, List<ComicCatalogInfo> list) {
        final SQLiteDatabase db = db(context);
        writeAll(context, list, info -> {
            if (info == null || TextUtils.isEmpty(info.bookid) || TextUtils.isEmpty(info.catalogid)) {
                return;
            }
            ContentValues v = info.toValues(false);
            int n = db.update(T_COMIC, v, "bookid = ? AND catalogid = ?", new String[]{info.bookid, info.catalogid});
            if (n == 0) {
                db.insert(T_COMIC, null, v);
            }
        });
    }

    public static ComicCatalogInfo getComicCatalog(Context context, String bookId, String catalogId) {
        Cursor c = db(context).query(T_COMIC, null, "bookid = ? AND catalogid = ?", new String[]{bookId, catalogId},
                null, null, null, "1");
        try {
            return c.moveToFirst() ? ComicCatalogInfo.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public static ArrayList<ComicCatalogInfo> getComicCatalogList(Context context, String bookId) {
        return rows(db(context).query(T_COMIC, null, "bookid = ?", new String[]{bookId}, null, null, "_id ASC"),
                ComicCatalogInfo::fromCursor);
    }

    public static ArrayList<ComicCatalogPic> getComicCatalogPics(Context context, ComicCatalogInfo info) {
        if (info == null) {
            return new ArrayList<>();
        }
        return rows(db(context).query(T_COMIC_PIC, null, "bookid = ? AND catalogid = ?",
                new String[]{info.bookid, info.catalogid}, null, null, "idx ASC"), ComicCatalogPic::fromCursor);
    }

    /**
     * Stores the pictures of a comic chapter in order, in place of those stored before; their
     * files come with the download.
     */
    public static void insertComicCatalogPics(Context context, final ComicCatalogInfo info, List<String> urls) {
        final SQLiteDatabase db = db(context);
        db.delete(T_COMIC_PIC, "bookid = ? AND catalogid = ?", new String[]{info.bookid, info.catalogid});
        final int[] index = {0};
        writeAll(context, urls, url -> {
            ComicCatalogPic pic = new ComicCatalogPic();
            pic.bookid = info.bookid;
            pic.catalogid = info.catalogid;
            pic.index = index[0]++;
            pic.url = url;
            db.insert(T_COMIC_PIC, null, pic.toValues());
        });
    }

    /**
     * Stores a picture again (its path once downloaded), found by its book, chapter and index.
     */
    public static void updateComicCatalogPic(Context context, ComicCatalogPic pic) {
        db(context).update(T_COMIC_PIC, pic.toValues(), "bookid = ? AND catalogid = ? AND idx = ?",
                new String[]{pic.bookid, pic.catalogid, String.valueOf(pic.index)});
    }

    // ---------------------------------------------------------------- notes

    public static void addNote(Context context, BookNote note) {
        if (note == null) {
            return;
        }
        db(context).insert(T_NOTE, null, note.toValues());
    }

    /**
     * The notes of one chapter, in text order.
     */
    public static ArrayList<BookNote> listNotes(Context context, String bookId, String chapterId) {
        return rows(db(context).query(T_NOTE, null, "book_id = ? AND chapter_id = ?", new String[]{bookId, chapterId},
                null, null, "start_pos ASC"), BookNote::fromCursor);
    }

    /**
     * Deletes the note on the same book, chapter and selection.
     */
    public static void deleteNote(Context context, BookNote note) {
        if (note == null) {
            return;
        }
        db(context).delete(T_NOTE, "book_id = ? AND chapter_id = ? AND start_pos = ? AND end_pos = ?",
                new String[]{note.bookId, note.chapterId, String.valueOf(note.startPos), String.valueOf(note.endPos)});
    }

    // ---------------------------------------------------------------- http cache

    /**
     * Stores the answer under its url, replacing an older one.
     */
    public static void saveHttpCache(Context context, HttpCacheInfo info) {
        if (info == null || info.url == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("url", info.url);
        v.put("response", info.response);
        v.put("gmt_create", info.gmt_create);
        db(context).insertWithOnConflict(T_HTTP_CACHE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The answer stored under exactly this key; null when none.
     */
    public static HttpCacheInfo findHttpCache(Context context, String url) {
        Cursor c = db(context).query(T_HTTP_CACHE, null, "url = ?", new String[]{url}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            HttpCacheInfo info = new HttpCacheInfo();
            info.url = c.getString(c.getColumnIndexOrThrow("url"));
            info.response = c.getString(c.getColumnIndexOrThrow("response"));
            info.gmt_create = c.getString(c.getColumnIndexOrThrow("gmt_create"));
            return info;
        } finally {
            c.close();
        }
    }

    /**
     * Drops every cached answer whose key starts with the prefix ("258": all store pages).
     */
    public static void clearStoreCache(Context context, String prefix) {
        db(context).delete(T_HTTP_CACHE, "substr(url, 1, length(?)) = ?", new String[]{prefix, prefix});
    }

    // ---------------------------------------------------------------- params

    public static DzParams getParams(Context context, String name) {
        Cursor c = db(context).query(T_PARAMS, null, "name = ?", new String[]{name}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DzParams p = new DzParams();
            p.name = c.getString(c.getColumnIndexOrThrow("name"));
            p.value = c.getString(c.getColumnIndexOrThrow("value"));
            return p;
        } finally {
            c.close();
        }
    }

    /**
     * Keeps the named setting, in place of the one before.
     */
    public static void putParams(Context context, String name, String value) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("value", value);
        db(context).insertWithOnConflict(T_PARAMS, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The installed listening plugin ("params_plugin_tts"); null when none is stored.
     */
    public static PluginTts getPluginTts(Context context) {
        DzParams params = getParams(context, "params_plugin_tts");
        return params == null ? null : params.convertToPluginTts();
    }
}
