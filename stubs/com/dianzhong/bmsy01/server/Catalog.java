// Part of the server stand-in (see StubServer): the book catalog it serves, read from catalog.json
// at start, with the queries the calls compute their answers from (search, ranks, categories,
// store templates, chapters).
package com.dianzhong.bmsy01.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parses the catalog JSON once, in the constructor, into books with their chapters, categories,
 * and raw maps for ranks, channels, recharge, VIP and rewards, and rejects a catalog that has no
 * books. The lookups scan these lists in order. find filters the books by a Query and orders them
 * with sort, and rankBooks and hotWords build on it. page and hasMore then cut such a list into
 * 1-based pages.
 */
public final class Catalog {

    /** One chapter of a book. Comic chapters have panels, audio chapters seconds. */
    public static final class Chapter {
        public final Book book;
        public final int index;          // 0-based
        public final String id;
        public final String title;
        public final String text;
        public final List<String> panels;
        public final int seconds;

        Chapter(Book book, int index, Map<String, Object> m) {
            this.book = book;
            this.index = index;
            this.id = book.id + String.format(Locale.ROOT, "%03d", index + 1);
            this.title = Json.str(m, "title");
            List<String> p = new ArrayList<>();
            for (Object o : Json.list(m, "panels")) {
                p.add(String.valueOf(o));
            }
            this.panels = p;
            String t = Json.str(m, "text");
            this.text = t.isEmpty() ? String.join("\n", p) : t;
            this.seconds = Json.integer(m, "seconds", 0);
        }

        public boolean isFree() {
            return index < book.free;
        }

        public int price() {
            return isFree() ? 0 : book.price;
        }

        public int words() {
            return text.replace("\n", "").length();
        }
    }

    /** One book of the catalog. */
    public static final class Book {
        public final String id;
        public final String name;
        public final String author;
        public final String categoryId;
        public final String subId;
        public final int sex;
        public final String type;        // text | comic | audio
        public final boolean finished;
        public final double score;
        public final long reads;
        public final String date;
        public final int free;
        public final int price;
        public final List<String> tags = new ArrayList<>();
        public final String intro;
        public final List<Chapter> chapters = new ArrayList<>();

        Book(Map<String, Object> m) {
            id = Json.str(m, "id");
            name = Json.str(m, "name");
            author = Json.str(m, "author");
            categoryId = Json.str(m, "category");
            subId = Json.str(m, "sub");
            sex = Json.integer(m, "sex", 1);
            type = Json.str(m, "type");
            finished = Boolean.TRUE.equals(m.get("finished"));
            score = Double.parseDouble(Json.str(m, "score"));
            reads = Long.parseLong(Json.str(m, "reads"));
            date = Json.str(m, "date");
            free = Json.integer(m, "free", 0);
            price = Json.integer(m, "price", 0);
            for (Object t : Json.list(m, "tags")) {
                tags.add(String.valueOf(t));
            }
            intro = Json.str(m, "intro");
            List<Object> cs = Json.list(m, "chapters");
            for (int k = 0; k < cs.size(); k++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> c = (Map<String, Object>) cs.get(k);
                chapters.add(new Chapter(this, k, c));
            }
        }

        public boolean isComic() {
            return "comic".equals(type);
        }

        public boolean isAudio() {
            return "audio".equals(type);
        }

        public int words() {
            int n = 0;
            for (Chapter c : chapters) {
                n += c.words();
            }
            return n;
        }

        public Chapter chapter(String chapterId) {
            if (chapterId == null) {
                return null;
            }
            for (Chapter c : chapters) {
                if (c.id.equals(chapterId)) {
                    return c;
                }
            }
            return null;
        }

        public Chapter first() {
            return chapters.isEmpty() ? null : chapters.get(0);
        }

        /** True when every word of the query is in the name, author, intro or tags (case-insensitive). */
        public boolean matches(String query) {
            String hay = (name + " " + author + " " + intro + " " + String.join(" ", tags)).toLowerCase(Locale.ROOT);
            String[] words = Catalog.words(query);
            if (words.length == 0) {
                return false;
            }
            for (String w : words) {
                if (!hay.contains(w)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A category with its sub-categories. */
    public static final class Category {
        public final String id;
        public final String name;
        public final int sex;
        public final Map<String, String> subs = new LinkedHashMap<>();

        Category(Map<String, Object> m) {
            id = Json.str(m, "id");
            name = Json.str(m, "name");
            sex = Json.integer(m, "sex", 0);
            for (Object o : Json.list(m, "subs")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> s = (Map<String, Object>) o;
                subs.put(Json.str(s, "id"), Json.str(s, "name"));
            }
        }
    }

    /** Filter for book lists: null/empty/0 fields don't filter. */
    public static final class Query {
        public int sex;                 // 0 = any
        public String categoryId;
        public String subId;
        public String type;             // text | comic | audio
        public Boolean finished;
        public String words;            // search words
        public String sort;             // reads | score | date | words
    }

    public final List<Book> books = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Map<String, Object>> ranks = new ArrayList<>();
    public final List<Map<String, Object>> channels = new ArrayList<>();
    public final List<Map<String, Object>> recharge = new ArrayList<>();
    public final List<Map<String, Object>> vip = new ArrayList<>();
    public final List<Map<String, Object>> rewards = new ArrayList<>();
    /** The pay SDK's feature switch mask: the sum of the bits "paySwitches" names. */
    public final int paySwitches;

    @SuppressWarnings("unchecked")
    public Catalog(String jsonText) {
        Map<String, Object> root = Json.parseObject(jsonText);
        for (Object o : Json.list(root, "books")) {
            books.add(new Book((Map<String, Object>) o));
        }
        for (Object o : Json.list(root, "categories")) {
            categories.add(new Category((Map<String, Object>) o));
        }
        for (Object o : Json.list(root, "ranks")) {
            ranks.add((Map<String, Object>) o);
        }
        for (Object o : Json.list(root, "channels")) {
            channels.add((Map<String, Object>) o);
        }
        for (Object o : Json.list(root, "recharge")) {
            recharge.add((Map<String, Object>) o);
        }
        for (Object o : Json.list(root, "vip")) {
            vip.add((Map<String, Object>) o);
        }
        for (Object o : Json.list(root, "rewards")) {
            rewards.add((Map<String, Object>) o);
        }
        int switches = 0;
        for (Object bit : Json.map(root, "paySwitches").values()) {
            switches += ((Number) bit).intValue();
        }
        paySwitches = switches;
        if (books.isEmpty()) {
            throw new IllegalStateException("catalog has no books");
        }
    }

    /**
     * Reads catalog.json: the system property "bmsy01.catalog" (a path) if set, else the class-path
     * resource next to this class, else the file under stubs/ found from the working directory or
     * from where the classes lie.
     */
    public static Catalog load() throws IOException {
        String prop = System.getProperty("bmsy01.catalog");
        if (prop != null && !prop.isEmpty()) {
            return new Catalog(new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8));
        }
        try (InputStream in = Catalog.class.getResourceAsStream("catalog.json")) {
            if (in != null) {
                return new Catalog(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        String rel = "stubs/com/dianzhong/bmsy01/server/catalog.json";
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(Catalog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile());
        } catch (Exception | Error ignored) {
            // no code source: only the working directory is searched
        }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                File f = new File(d, rel);
                if (f.isFile()) {
                    return new Catalog(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                }
            }
        }
        throw new IOException("catalog.json not found (set -Dbmsy01.catalog=PATH)");
    }

    public Book book(String id) {
        if (id == null) {
            return null;
        }
        for (Book b : books) {
            if (b.id.equals(id.trim())) {
                return b;
            }
        }
        return null;
    }

    /** The books of these ids, in their order; ids the catalog doesn't have are left out. */
    public List<Book> books(List<String> ids) {
        List<Book> out = new ArrayList<>();
        for (String id : ids) {
            Book b = book(id);
            if (b != null) {
                out.add(b);
            }
        }
        return out;
    }

    /** Finds a chapter by its id alone (book id + 3-digit number). */
    public Chapter chapter(String chapterId) {
        if (chapterId == null || chapterId.length() <= 3) {
            return null;
        }
        Book b = book(chapterId.substring(0, chapterId.length() - 3));
        return b == null ? null : b.chapter(chapterId);
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The category whose sub-category id this is, or null. */
    public Category categoryOfSub(String subId) {
        for (Category c : categories) {
            if (c.subs.containsKey(subId)) {
                return c;
            }
        }
        return null;
    }

    public Map<String, Object> rank(String id) {
        for (Map<String, Object> r : ranks) {
            if (Json.str(r, "id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    public Map<String, Object> channel(String id) {
        for (Map<String, Object> c : channels) {
            if (Json.str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Splits a query into lower-case words (on white space and common punctuation). */
    public static String[] words(String query) {
        if (query == null) {
            return new String[0];
        }
        String q = query.toLowerCase(Locale.ROOT).trim();
        if (q.isEmpty()) {
            return new String[0];
        }
        return q.split("[\\s,，、;；]+");
    }

    /** The books passing the query, sorted by its sort key (most first; "date" newest first). */
    public List<Book> find(Query q) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) {
            if (q.sex != 0 && b.sex != q.sex) {
                continue;
            }
            if (notEmpty(q.categoryId) && !q.categoryId.equals(b.categoryId)) {
                continue;
            }
            if (notEmpty(q.subId) && !q.subId.equals(b.subId)) {
                continue;
            }
            if (notEmpty(q.type) && !q.type.equals(b.type)) {
                continue;
            }
            if (q.finished != null && q.finished != b.finished) {
                continue;
            }
            if (q.words != null && !b.matches(q.words)) {
                continue;
            }
            out.add(b);
        }
        sort(out, q.sort);
        return out;
    }

    public static void sort(List<Book> list, String sort) {
        Comparator<Book> c;
        if ("score".equals(sort)) {
            c = Comparator.comparingDouble((Book b) -> b.score).reversed();
        } else if ("date".equals(sort)) {
            c = Comparator.comparing((Book b) -> b.date).reversed();
        } else if ("words".equals(sort)) {
            c = Comparator.comparingInt(Book::words).reversed();
        } else if ("reads".equals(sort)) {
            c = Comparator.comparingLong((Book b) -> b.reads).reversed();
        } else {
            return;
        }
        list.sort(c.thenComparing(b -> b.id));
    }

    /** The books of a rank, as its rule in the catalog says, within one preference (0 = both). */
    public List<Book> rankBooks(Map<String, Object> rank, int sex, String categoryId) {
        Query q = new Query();
        q.sex = sex;
        q.categoryId = categoryId;
        q.sort = Json.str(rank, "sort");
        if (Boolean.TRUE.equals(rank.get("finished"))) {
            q.finished = Boolean.TRUE;
        }
        return find(q);
    }

    /** Book-name suggestions: names, authors and tags that contain the typed text. */
    public List<String> suggestions(String typed, int limit) {
        List<String> out = new ArrayList<>();
        String t = typed == null ? "" : typed.trim().toLowerCase(Locale.ROOT);
        if (t.isEmpty()) {
            return out;
        }
        List<Book> byReads = new ArrayList<>(books);
        sort(byReads, "reads");
        for (Book b : byReads) {
            if (b.name.toLowerCase(Locale.ROOT).contains(t) && !out.contains(b.name)) {
                out.add(b.name);
            }
        }
        for (Book b : byReads) {
            if (b.author.toLowerCase(Locale.ROOT).contains(t) && !out.contains(b.author)) {
                out.add(b.author);
            }
            for (String tag : b.tags) {
                if (tag.toLowerCase(Locale.ROOT).contains(t) && !out.contains(tag)) {
                    out.add(tag);
                }
            }
        }
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    /** Hot words: the names of the most read books, then their first tags. */
    public List<String> hotWords(int sex, int limit) {
        Query q = new Query();
        q.sex = sex;
        q.sort = "reads";
        List<String> out = new ArrayList<>();
        List<Book> list = find(q);
        for (Book b : list) {
            if (out.size() < limit) {
                out.add(b.name);
            }
        }
        for (Book b : list) {
            if (out.size() < limit && !b.tags.isEmpty() && !out.contains(b.tags.get(0))) {
                out.add(b.tags.get(0));
            }
        }
        return out;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty() && !"0".equals(s) && !"-1".equals(s);
    }

    /** Slices a list into 1-based pages. */
    public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            pageSize = 20;
        }
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        int from = (pageIndex - 1) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    public static boolean hasMore(List<?> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            pageSize = 20;
        }
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        return pageIndex * pageSize < all.size();
    }
}
