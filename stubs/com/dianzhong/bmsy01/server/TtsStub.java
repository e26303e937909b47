// STAND-IN for the outside speech services the app's listening engines call (com.dz.tts: the Baidu
// REST token and text2audio calls, the JD signed synthesis call), which can't be had, and the
// voice-model data the book server hands out with them (checkPluginTts, getPlugins,
// getAudioPartList, getAudioPartPay). Part of the server stand-in: StubServer routes /tts/** here
// (the engines' addresses become "{base}/tts/{service}{path}", see BaseTtsEngine.serviceUrl).
// It checks what the real services check (client credentials, access token, request signature)
// and answers with audio it makes from the text: a small WAV tone, one second per 40 characters.
// Every synthesized text is kept (spokenTexts) for tests and tries.
package com.dianzhong.bmsy01.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.dianzhong.bmsy01.server.Json.arr;
import static com.dianzhong.bmsy01.server.Json.obj;

public final class TtsStub {

    /** The credentials the book server issues for the speech services (ttsInfo). */
    public static final String APP_KEY = "stub-tts-app-key";
    public static final String SECRET_KEY = "stub-tts-secret-key";

    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());

    private TtsStub() {
    }

    /**
     * Voice models: id, name, engine (0 Baidu, 1 JD, 2 offline: its model comes in the plugin, modelPath),
     * voice parameter, price in coins ("0" free).
     */
    private static final String[][] MODELS = {
            {"voice_f1", "度小美", "0", "0", "0"},
            {"voice_m1", "度小宇", "0", "1", "0"},
            {"voice_jd1", "京小雅", "1", "xiaoya", "0"},
            {"voice_jd2", "京小说（精品）", "1", "xiaoshuo", "300"},
            {"voice_off1", "小雅（离线）", "2", "xiaoya", "0"},
    };

    static Map<String, Object> model(String[] m) {
        return obj("id", m[0], "modelId", m[0], "engineType", Integer.parseInt(m[2]), "modelPath", modelPath(m),
                "sampleFileName", m[0] + ".wav", "voiceId", m[3], "voiceLanguage", "zh", "voiceName", m[1],
                "voiceParam", "", "voiceRole", "", "voiceStyle", "", "price", m[4]);
    }

    /** The file of an offline voice's model in the plugin; "" for the other voices. */
    static String modelPath(String[] m) {
        return "2".equals(m[2]) ? m[0] + ".dat" : "";
    }

    static String[] find(String modelId) {
        for (String[] m : MODELS) {
            if (m[0].equals(modelId)) {
                return m;
            }
        }
        return null;
    }

    /** getAudioPartList: every voice model. */
    public static Object audioPartList() {
        List<Object> list = arr();
        for (String[] m : MODELS) {
            list.add(model(m));
        }
        return obj("list", list);
    }

    /**
     * checkPluginTts: the voice asked for with the service credentials. A paid voice is never
     * bought (payment stays unpaid), so it is refused (status 2, with a message) and the first
     * free voice given instead; an unknown or empty id gets the first voice.
     */
    public static Object checkPluginTts(String modelId) {
        String[] m = find(modelId);
        int status = 1;
        String msg = "";
        if (m == null) {
            m = MODELS[0];
        } else if (!"0".equals(m[4])) {
            status = 2;
            msg = "「" + m[1] + "」需要购买，已为你切换为" + MODELS[0][1];
            m = MODELS[0];
        }
        return obj("status", status, "msg", msg, "speechModel", model(m),
                "ttsInfo", obj("appKey", APP_KEY, "secretKey", SECRET_KEY, "appId", "stub-tts", "uid", "", "sn", "stub-sn"));
    }

    /** getPlugins: the listening plugin (offline voices), enabled, at version 1. */
    public static Object plugins(String base) {
        return obj("ttsPlugin", obj("enable", 1, "version", 1, "zipUrl", base + "/tts/plugin/tts_plugin_v1.zip", "dirPath", ""));
    }

    /**
     * getAudioPartPay: actionType 0 asks the voice's pay state (a free voice is paid, a paid one
     * needs buying: 2 for a signed-in user, 3 otherwise); 1 buys it, which leaves an unpaid order.
     */
    public static Object audioPartPay(Req r, State state) {
        String[] m = find(r.s("productId"));
        if (m == null) {
            return obj("id", r.s("productId"), "payStatus", 0, "payMsg", "商品不存在", "userStatus", 0);
        }
        State.User u = r.user();
        if ("0".equals(m[4])) {
            return obj("id", m[0], "payStatus", 1, "payMsg", "", "userStatus", u.loggedIn ? 1 : 0);
        }
        if (r.i("actionType", 0) == 0) {
            return obj("id", m[0], "payStatus", u.loggedIn ? 2 : 3, "payMsg", "", "userStatus", u.loggedIn ? 1 : 0);
        }
        State.Order o = state.addOrder(u, "voice", Integer.parseInt(m[4]));
        return obj("id", o.id, "payStatus", 0, "payMsg", "订单未支付", "userStatus", u.loggedIn ? 1 : 0);
    }

    /** The texts synthesized so far, oldest first. */
    public static List<String> spokenTexts() {
        synchronized (SPOKEN) {
            return new ArrayList<>(SPOKEN);
        }
    }

    public static void clearSpoken() {
        SPOKEN.clear();
    }

    /** Answers /tts/{service}/...: path is what follows "/tts". */
    public static void handle(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("/baidu/oauth/2.0/token")) {
            if (!"client_credentials".equals(query.get("grant_type")) || !APP_KEY.equals(query.get("client_id"))
                    || !SECRET_KEY.equals(query.get("client_secret"))) {
                send(ex, 401, "application/json", Json.write(obj("error", "invalid_client",
                        "error_description", "unknown client id")));
                return;
            }
            String token = "stub." + UUID.randomUUID();
            TOKENS.put(token, System.currentTimeMillis());
            send(ex, 200, "application/json", Json.write(obj("access_token", token, "expires_in", 2592000)));
        } else if (path.equals("/baidu/text2audio")) {
            Map<String, String> form = StubServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!TOKENS.containsKey(form.getOrDefault("tok", ""))) {
                send(ex, 200, "application/json", Json.write(obj("err_no", 502, "err_msg", "access token invalid or no longer valid")));
                return;
            }
            // tex arrives URL-encoded once more by the engine before the form encoding
            String text = URLDecoder.decode(form.getOrDefault("tex", ""), "UTF-8");
            if (text.trim().isEmpty()) {
                send(ex, 200, "application/json", Json.write(obj("err_no", 501, "err_msg", "text empty")));
                return;
            }
            SPOKEN.add(text);
            StubServer.send(ex, 200, "audio/mp3", audio(text));
        } else if (path.equals("/jd/synthesis")) {
            String ts = query.getOrDefault("timestamp", "");
            if (!APP_KEY.equals(query.get("appkey")) || !md5(SECRET_KEY + ts).equals(query.get("sign"))) {
                send(ex, 200, "application/json", Json.write(obj("code", "10001", "message", "sign error")));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (text.trim().isEmpty()) {
                send(ex, 200, "application/json", Json.write(obj("code", "10000", "message", "ok",
                        "data", obj("code", 3011, "message", "text empty", "audio", ""))));
                return;
            }
            SPOKEN.add(text);
            send(ex, 200, "application/json", Json.write(obj("code", "10000", "message", "ok",
                    "data", obj("code", 0, "message", "ok", "audio", Base64.getEncoder().encodeToString(audio(text))))));
        } else if (path.equals("/plugin/tts_plugin_v1.zip")) {
            StubServer.send(ex, 200, "application/zip", pluginZip());
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The plugin package: a sample of each voice (sampleFileName) and the offline voices' models. */
    private static byte[] pluginZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (String[] m : MODELS) {
                zip.putNextEntry(new java.util.zip.ZipEntry(m[0] + ".wav"));
                zip.write(Media.wav(m[1], 1));
                zip.closeEntry();
                if (!modelPath(m).isEmpty()) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(modelPath(m)));
                    zip.write((m[0] + " " + m[3]).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }

    private static byte[] audio(String text) {
        return Media.wav(text, Math.max(1, text.length() / 40));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        StubServer.send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
