// STAND-IN for the app's book server (the remote service behind app.api.BookApi and
// com.tormedex.net.IshuguiRequest), which can't be had. It is a small working replacement: plain
// JDK (com.sun.net.httpserver), listening on 127.0.0.1 only, answering every call IshuguiRequest
// sends (POST /api/{call} with {"call", "callNo", "pub", "pri"}) from the catalog shipped beside it
// (catalog.json: books, chapters, categories, ranks, store channels, recharge and VIP products)
// and from the state it keeps in memory (State: users, shelf, progress, comments, orders). Every
// answer is computed from that data and the request. Payment never completes (orders stay
// unpaid); third-party sign-in is unavailable; phone login works with the code it issues
// (verifyCode(phone) gives it to tests). GET /ocpc?bookId= stands for an OCPC ad link opened on this
// machine (the attribution the re-attribution call answers).
package com.dianzhong.bmsy01.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class StubServer {

    /** The public parameters IshuguiRequest also sends as headers ("pub"). */
    private static final String[] PUB_HEADERS = {
        "userId", "channel", "appVersion", "versionCode", "pkg", "os", "osVersion", "model", "sex", "timestamp"
    };

    /** Ends each page (sendPage): it tells the app's bridge (WebManager) it is ready to be shown. */
    private static final String READY = "<script>if (window.AppBridge) AppBridge.ready();</script>";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalog catalog;
    private final State state;
    private final Calls calls;
    private final int port;

    private StubServer(HttpServer http, ExecutorService pool, Catalog catalog) {
        this.http = http;
        this.pool = pool;
        this.catalog = catalog;
        this.state = new State();
        this.calls = new Calls(catalog, state);
        this.port = http.getAddress().getPort();
    }

    /**
     * Starts the stand-in on 127.0.0.1:port (0 = a free port) and returns it running; port()
     * tells the port it got, baseUrl() the address to give the app (system property
     * "bookapi.base.url").
     */
    public static StubServer start(int port) throws IOException {
        Catalog catalog = Catalog.load();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, catalog);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public Catalog catalog() {
        return catalog;
    }

    public State state() {
        return state;
    }

    /** What the app reported (feedback forms, usage reports, uploads), newest last: for tests. */
    public java.util.List<java.util.Map<String, Object>> reported() {
        return calls.reported();
    }

    /** The verify code last issued for this phone (still valid), or null: for tests and tries. */
    public String verifyCode(String phone) {
        return state.codeFor(phone);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/") && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String call = path.substring("/api/".length());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> json = Json.parseObject(body);
                Req req = new Req(call, json, pubHeaders(ex.getRequestHeaders()), baseUrl(), state);
                String answer = calls.answer(req);
                if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            Json.write(Calls.fail("no such call: " + call)).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/content/")) {
                // chapter content address handed out by the chapter calls: /content/{chapterId}?uid=
                String answer = calls.content(path.substring("/content/".length()), query.get("uid"), baseUrl());
                if (answer == null) {
                    send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/cover/")) {
                String id = strip(path.substring("/img/cover/".length()));
                if (catalog.book(id) == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", Media.png("cover" + id, 240, 320));
                }
            } else if (path.startsWith("/img/act/")) {
                send(ex, 200, "image/png", Media.png("act" + strip(path.substring("/img/act/".length())), 120, 120));
            } else if (path.startsWith("/video/")) {
                Catalog.Book b = catalog.book(strip(path.substring("/video/".length())));
                if (b == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "video/mp4", Media.mp4(15));
                }
            } else if (path.equals("/ocpc")) {
                // an OCPC ad link for a book opened on this machine: kept for the device that next asks to be
                // matched; answers the text its landing page copies for the app (DZ_{...})
                Catalog.Book b = catalog.book(query.get("bookId"));
                if (b == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    state.clickOcpcLink(b.id);
                    String clip = "DZ_" + Json.write(Json.obj("bookId", b.id, "bookName", b.name, "chapterId", b.first().id,
                            "channelCode", "ocpc_" + b.id));
                    send(ex, 200, "text/plain; charset=utf-8", clip.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/comic/")) {
                // /img/comic/{chapterId}/{n}.png
                String[] p = path.substring("/img/comic/".length()).split("/");
                Catalog.Chapter c = p.length == 2 ? catalog.chapter(p[0]) : null;
                int n = p.length == 2 ? parseInt(strip(p[1]), -1) : -1;
                if (c == null || !c.book.isComic() || n < 0 || n >= c.panels.size()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", Media.png(c.id + "/" + n + c.panels.get(n), 480, 360));
                }
            } else if (path.startsWith("/audio/")) {
                Catalog.Chapter c = catalog.chapter(strip(path.substring("/audio/".length())));
                if (c == null || !c.book.isAudio()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "audio/wav", Media.wav(c.id, c.seconds));
                }
            } else if (path.startsWith("/tts/")) {
                TtsStub.handle(ex, path.substring("/tts".length()), query);
            } else if (path.equals("/h5/exit_app.html")) {
                // the exit offer: the catalog's three most read books
                StringBuilder html = new StringBuilder();
                catalog.books.stream().sorted((a, b) -> Long.compare(b.reads, a.reads)).limit(3)
                        .forEach(b -> html.append(bookLink(b, b.name)));
                sendPage(ex, "exit_app", html.toString());
            } else if (path.startsWith("/h5/")) {
                String name = strip(path.substring("/h5/".length()));
                sendPage(ex, name, "<p>" + esc(name) + "</p>");
            } else if (path.equals("/free.html")) {
                // the free tab's page (the pay SDK's url_free_url): the books with their free chapters, most first,
                // each linking to its detail page
                List<Catalog.Book> books = new ArrayList<>(catalog.books);
                books.sort((a, b) -> Integer.compare(b.free, a.free));
                StringBuilder html = new StringBuilder();
                for (Catalog.Book b : books) {
                    html.append(bookLink(b, b.name + " · " + b.author + "：前" + b.free + "章免费"));
                }
                sendPage(ex, "免费", html.toString());
            } else if (path.equals("/debug/code")) {
                String code = state.codeFor(query.get("phone"));
                send(ex, code == null ? 404 : 200, "text/plain; charset=utf-8",
                        (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.write(Calls.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> pubHeaders(Headers h) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : PUB_HEADERS) {
            List<String> v = h.get(k);
            if (v != null && !v.isEmpty()) {
                m.put(k, v.get(0));
            }
        }
        return m;
    }

    /** The parameters of a query string or form body ("a=1&b=2"), URL-decoded. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String strip(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** An HTML page of the title and body; it ends telling the app's bridge it is ready. */
    private static void sendPage(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + READY + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A paragraph with the text, linking to the book's detail page (the app's openbook:// deep link). */
    private static String bookLink(Catalog.Book b, String text) {
        return "<p><a href=\"openbook://action.bookdetail?bookId=" + b.id + "\">" + esc(text) + "</a></p>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Runs the stand-in alone: args[0] = port (default 8765). Stops on Ctrl-C. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer s = start(port);
        System.out.println("server stand-in: " + s.baseUrl() + " (" + s.catalog.books.size() + " books)");
        System.out.println("try: curl -s -X POST " + s.baseUrl() + "/api/getMainTypes -d '{}'");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
