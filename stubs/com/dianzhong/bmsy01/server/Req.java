// Part of the server stand-in (see StubServer): one call as it arrives (POST /api/{call} with a
// body {"call", "callNo", "pub", "pri"}), with typed readers for its parameters.
package com.dianzhong.bmsy01.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    public final String call;
    public final String callNo;
    public final Map<String, Object> pub;
    public final Map<String, Object> pri;
    /** "http://127.0.0.1:PORT", for the addresses answers hand out. */
    public final String base;
    private final State state;
    private State.User user;

    public Req(String call, Map<String, Object> body, Map<String, String> headers, String base, State state) {
        this.call = call;
        this.callNo = Json.str(body, "callNo");
        Map<String, Object> p = new LinkedHashMap<>();
        // Public parameters come as headers too; the body wins.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            p.put(e.getKey(), e.getValue());
        }
        p.putAll(Json.map(body, "pub"));
        this.pub = p;
        this.pri = Json.map(body, "pri");
        this.base = base;
        this.state = state;
    }

    public String s(String key) {
        return Json.str(pri, key);
    }

    public int i(String key, int def) {
        return Json.integer(pri, key, def);
    }

    public boolean b(String key) {
        Object v = pri.get(key);
        return Boolean.TRUE.equals(v) || "true".equals(v) || "1".equals(String.valueOf(v));
    }

    /** A list parameter: a JSON array, or a comma-separated string. */
    public List<String> list(String key) {
        List<String> out = new ArrayList<>();
        Object v = pri.get(key);
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    out.add(o instanceof Map ? Json.write(o) : String.valueOf(o).trim());
                }
            }
        } else if (v != null) {
            for (String part : String.valueOf(v).split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    public Map<String, Object> obj(String key) {
        return Json.map(pri, key);
    }

    public String pub(String key) {
        return Json.str(pub, key);
    }

    /** Reading preference of the request: pri "sex"/"gender" if given, else pub "sex"; 0 = none. */
    public int sex() {
        for (String k : new String[]{"sex", "gender"}) {
            String v = s(k);
            if ("1".equals(v) || "2".equals(v)) {
                return Integer.parseInt(v);
            }
        }
        String v = pub("sex");
        return "1".equals(v) || "2".equals(v) ? Integer.parseInt(v) : 0;
    }

    /** The calling user (pub userId); one that the stand-in doesn't know yet is made with that id. */
    public State.User user() {
        if (user == null) {
            user = state.userFor(pub("userId"), deviceKey());
        }
        return user;
    }

    /** What identifies the device when no user id is sent. */
    public String deviceKey() {
        for (String k : new String[]{"deviceId", "imei", "androidId", "oaid", "utdid"}) {
            String v = pub(k);
            if (v.isEmpty()) {
                v = s(k);
            }
            if (!v.isEmpty()) {
                return v;
            }
        }
        return pub("model") + "/" + pub("pkg");
    }
}
