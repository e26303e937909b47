// Part of the server stand-in (see StubServer): the state it keeps in memory while it runs (users
// registered by device, phone login by verify code, shelves, reading progress, comments, orders,
// bought chapters, teen-mode passwords, rewards, OCPC links opened). Nothing is written to disk.
package com.dianzhong.bmsy01.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class State {

    /** A verify code lives this long (ms). */
    public static final long CODE_LIFE = 5 * 60 * 1000L;

    public static final class User {
        public final String id;
        public String phone = "";
        public String nickname;
        public int sex;                 // reading preference: 1 male, 2 female, 0 unset
        public int coins;               // balance; only ever raised by a paid order, which never happens
        public int vouchers;
        public long vipUntil;           // 0 = not VIP; only a paid VIP order would set it
        public boolean loggedIn;        // signed in by phone
        public String teenPassword = "";
        public boolean teenMode;
        public boolean registered;      // has had its first start-up answer (230)
        public boolean adFree;          // gets no ads and no shelf marketing; no order of the app sets it
        public boolean noPwdPay;        // password-free pay opened (getNoPwdPay)
        public String autoRenewPlan = "";   // the auto-renewing VIP plan signed; only a paid order would sign one
        public final Set<String> shelf = new LinkedHashSet<>();
        public final Map<String, Map<String, Object>> progress = new LinkedHashMap<>();
        public final Set<String> bought = new LinkedHashSet<>();
        public final List<Map<String, Object>> coupons = new ArrayList<>();
        public final List<Map<String, Object>> consume = new ArrayList<>();
        public final long since = System.currentTimeMillis();     // when the stand-in first saw the user
        public long lastVisit = since;  // its last start-up (230); tests set it back, as no run lasts a week
        public String returnedOn = "";  // the day of a start-up seven days or more after the one before
        public String freeFrom = "";    // a free user, marked from this source (freeUseFrom); "" = not one; set only by tests
        public String stepsDay = "";    // the day of steps: the most steps the app reported that day
        public int steps;
        public final Set<String> rewarded = new LinkedHashSet<>();             // keys of the rewards granted, once each
        public final List<Map<String, Object>> rewards = new ArrayList<>();    // their records, newest first
        public final Set<String> seenActs = new LinkedHashSet<>();             // H5 activity types handed out

        User(String id) {
            this.id = id;
            this.nickname = "书友" + id.substring(Math.max(0, id.length() - 4));
        }

        public boolean isVip() {
            return vipUntil > System.currentTimeMillis();
        }
    }

    public static final class Comment {
        public final String id;
        public final String bookId;
        public final String userId;
        public final String nickname;
        public final String content;
        public final int score;
        public final long time;
        public final Set<String> likedBy = new LinkedHashSet<>();

        Comment(String id, String bookId, User u, String content, int score) {
            this.id = id;
            this.bookId = bookId;
            this.userId = u.id;
            this.nickname = u.nickname;
            this.content = content;
            this.score = score;
            this.time = System.currentTimeMillis();
        }
    }

    public static final class Order {
        public final String id;
        public final String userId;
        public final String kind;        // vip | audio | voice
        public final int money;          // yuan
        public final long time = System.currentTimeMillis();

        Order(String id, String userId, String kind, int money) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.money = money;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byDevice = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new LinkedHashMap<>();   // phone -> {code, expiry}
    private final Map<String, User> byPhone = new LinkedHashMap<>();
    private final Map<String, List<Comment>> comments = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> ocpcClicks = new ArrayList<>();    // books of OCPC links opened, not yet matched

    public synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Registers a device: the same device id gets the same user back; an empty one a new user. */
    public synchronized User register(String deviceId) {
        String key = deviceId == null ? "" : deviceId.trim();
        if (!key.isEmpty() && byDevice.containsKey(key)) {
            return byDevice.get(key);
        }
        User u = new User(String.valueOf(80000000L + ids.incrementAndGet()));
        users.put(u.id, u);
        if (!key.isEmpty()) {
            byDevice.put(key, u);
        }
        return u;
    }

    public synchronized User user(String userId) {
        return userId == null ? null : users.get(userId.trim());
    }

    /**
     * The user of the request: by user id (an id the stand-in doesn't know, say from before a
     * restart, gets a fresh user under that id), else the device's user, else a new one.
     */
    public synchronized User userFor(String userId, String deviceId) {
        String id = userId == null ? "" : userId.trim();
        if (id.isEmpty()) {
            return register(deviceId);
        }
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    /** A phone number is 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Issues a fresh 6-digit code for the phone; returns null for a bad number. */
    public synchronized String issueCode(String phone) {
        if (!isPhone(phone)) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        return code;
    }

    /** The code last issued for the phone and still valid, or null. */
    public synchronized String codeFor(String phone) {
        String[] c = codes.get(phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            return null;
        }
        return c[0];
    }

    /**
     * Phone login: the code must be the one issued for that phone (used once). The phone's account
     * is the user that first logged in with it; a new phone becomes the device user's account,
     * unless that user holds another phone: then it gets an account of its own.
     */
    public synchronized User loginByPhone(User current, String phone, String code) {
        String valid = codeFor(phone);
        if (valid == null || code == null || !valid.equals(code.trim())) {
            return null;
        }
        codes.remove(phone);
        User u = byPhone.get(phone);
        if (u == null) {
            u = current.phone.isEmpty() ? current : register("");
            u.phone = phone;
            byPhone.put(phone, u);
        }
        u.loggedIn = true;
        return u;
    }

    public synchronized void logout(User u) {
        u.loggedIn = false;
    }

    public synchronized Comment addComment(String bookId, User u, String content, int score) {
        Comment c = new Comment(nextId(), bookId, u, content, Math.max(0, Math.min(10, score)));
        comments.computeIfAbsent(bookId, k -> new ArrayList<>()).add(0, c);
        return c;
    }

    public synchronized List<Comment> comments(String bookId) {
        List<Comment> l = comments.get(bookId);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    public synchronized List<Comment> allComments() {
        List<Comment> all = new ArrayList<>();
        for (List<Comment> l : comments.values()) {
            all.addAll(l);
        }
        all.sort((a, b) -> Long.compare(b.time, a.time));
        return all;
    }

    public synchronized Comment comment(String id) {
        for (List<Comment> l : comments.values()) {
            for (Comment c : l) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    public synchronized boolean removeComment(String id, User u) {
        for (List<Comment> l : comments.values()) {
            for (Comment c : l) {
                if (c.id.equals(id) && c.userId.equals(u.id)) {
                    l.remove(c);
                    return true;
                }
            }
        }
        return false;
    }

    /** Makes an order, which stays unpaid: payment never completes against the stand-in. */
    public synchronized Order addOrder(User u, String kind, int money) {
        Order o = new Order("DZ" + System.currentTimeMillis() + nextId(), u.id, kind, money);
        orders.add(o);
        return o;
    }

    public synchronized List<Order> orders(User u) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(u.id)) {
                l.add(o);
            }
        }
        Collections.reverse(l);
        return l;
    }

    /** Records where the user is in a book. */
    public synchronized void setProgress(User u, String bookId, String chapterId, String chapterName, int percent) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("bookId", bookId);
        p.put("chapterId", chapterId);
        p.put("chapterName", chapterName);
        p.put("progress", percent);
        p.put("time", System.currentTimeMillis());
        u.progress.remove(bookId);
        u.progress.put(bookId, p);
    }

    /**
     * Buys a paid chapter from the balance when it covers the price; returns true when the
     * chapter is (now) readable by the user.
     */
    public synchronized boolean buy(User u, Catalog.Chapter c) {
        if (c.isFree() || u.bought.contains(c.id)) {
            return true;
        }
        if (u.coins < c.price()) {
            return false;
        }
        u.coins -= c.price();
        u.bought.add(c.id);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("bookId", c.book.id);
        rec.put("bookName", c.book.name);
        rec.put("chapterId", c.id);
        rec.put("chapterName", c.title);
        rec.put("coins", c.price());
        rec.put("time", System.currentTimeMillis());
        u.consume.add(0, rec);
        return true;
    }

    /** An OCPC ad link for the book was opened on this machine: the next device asking to be matched gets it. */
    public synchronized void clickOcpcLink(String bookId) {
        ocpcClicks.add(bookId);
    }

    public synchronized boolean hasOcpcClick() {
        return !ocpcClicks.isEmpty();
    }

    /** Matches the asking device to the oldest OCPC link opened; null when there is none. */
    public synchronized String takeOcpcClick() {
        return ocpcClicks.isEmpty() ? null : ocpcClicks.remove(0);
    }

    /** Grants a reward under the key, once: its vouchers, and a record (title, desc, time). */
    public synchronized boolean reward(User u, String key, String title, int vouchers) {
        if (!u.rewarded.add(key)) {
            return false;
        }
        u.vouchers += vouchers;
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("title", title);
        rec.put("desc", "+" + vouchers + "代金券");
        rec.put("time", Shapes.time(System.currentTimeMillis()));
        u.rewards.add(0, rec);
        return true;
    }

    public synchronized boolean canRead(User u, Catalog.Chapter c) {
        return c.isFree() || (u != null && u.bought.contains(c.id));
    }
}
