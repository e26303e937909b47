// Part of the server stand-in (see StubServer): one handler for each call IshuguiRequest sends
// (the call name is its method name, the path of POST /api/{call}). Each computes its answer from
// the catalog and the state; the answer is {"pub": {"status": "0", "msg": ""}, "pri": {...}}.
package com.dianzhong.bmsy01.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.dianzhong.bmsy01.server.Json.arr;
import static com.dianzhong.bmsy01.server.Json.obj;

public final class Calls {

    /** Ends a call with pub.status other than "0" (a refusal the app shows or handles). */
    public static final class Fail extends RuntimeException {
        public final String status;

        public Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Catalog catalog;
    private final State state;
    private final Map<String, Function<Req, Object>> table = new LinkedHashMap<>();

    public Calls(Catalog catalog, State state) {
        this.catalog = catalog;
        this.state = state;
        account();
        config();
        store();
        books();
        shelf();
        comments();
        pay();
        tasks();
        reports();
    }

    public static Map<String, Object> ok(Object pri) {
        return obj("pub", obj("status", "0", "msg", ""), "pri", pri == null ? obj() : pri);
    }

    public static Map<String, Object> fail(String msg) {
        return obj("pub", obj("status", "1", "msg", msg), "pri", obj());
    }

    /** The answer text for a call, or null when there is no such call. */
    public String answer(Req r) {
        Function<Req, Object> h = table.get(r.call);
        if (h == null) {
            return null;
        }
        try {
            Object pri = h.apply(r);
            if (pri instanceof String) {
                return (String) pri;    // raw answers (getRawData, getRawConfig)
            }
            if (pri == null) {
                return Json.write(obj("pub", obj("status", "0", "msg", "")));    // nothing to tell: no "pri"
            }
            return Json.write(ok(pri));
        } catch (Fail f) {
            return Json.write(obj("pub", obj("status", f.status, "msg", f.getMessage()), "pri", obj()));
        }
    }

    private void on(String name, Function<Req, Object> h) {
        table.put(name, h);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private Catalog.Book needBook(String id) {
        Catalog.Book b = catalog.book(id);
        if (b == null) {
            throw new Fail("2", "书籍不存在");
        }
        return b;
    }

    private Map<String, Object> page(List<Object> all, int pageIndex, int pageSize, String key) {
        return obj(key, new ArrayList<Object>(Catalog.page(all, pageIndex, pageSize)),
                "pageIndex", Math.max(1, pageIndex),
                "pageSize", pageSize <= 0 ? 20 : pageSize,
                "total", all.size(),
                "hasMore", Catalog.hasMore(all, pageIndex, pageSize) ? 1 : 0);
    }

    /** Like page(), with hasMore as a JSON boolean (for the beans that read it with optBoolean). */
    private Map<String, Object> pageB(List<Object> all, int pageIndex, int pageSize, String key) {
        Map<String, Object> m = page(all, pageIndex, pageSize, key);
        m.put("hasMore", Catalog.hasMore(all, pageIndex, pageSize));
        return m;
    }

    private List<Object> books(List<Catalog.Book> list, Req r) {
        return Shapes.books(state, list, r.base);
    }

    private Catalog.Query query(int sex, String sort) {
        Catalog.Query q = new Catalog.Query();
        q.sex = sex;
        q.sort = sort;
        return q;
    }

    // ==================== account, user ====================

    /** The account (AccountOperateBeanInfo keys; UserInfoBean reads the same balance keys). */
    private Map<String, Object> account(State.User u) {
        return obj(
                "userId", u.id,
                "avater", "",
                "isMergeAccount", 0,
                "isOpenYoungModel", u.teenMode ? 1 : 0,
                "remain", u.coins,
                "r_unit", "看点",
                "vouchers", u.vouchers,
                "v_unit", "代金券",
                "acount_list", u.phone.isEmpty() ? arr() : arr(obj("id", u.phone, "nickName", u.nickname, "type", "phone")),
                "nickName", u.nickname,
                "phoneNum", u.phone,
                "isLogin", u.loggedIn ? 1 : 0);
    }

    /** UserInfoBean keys: balance, VIP state (never VIP unless paid), level from the books read. */
    private Map<String, Object> userInfo(State.User u) {
        int level = 1 + u.progress.size() / 3;
        Map<String, Object> m = account(u);
        m.putAll(obj(
                "isVip", u.isVip() ? 1 : 0,
                "isSuperVip", 0,
                "vipTitle", u.isVip() ? "会员" : "开通会员",
                "vipSubTitle", u.isVip() ? "有效期至" + Shapes.time(u.vipUntil) : "畅读全站",
                "vipActTitle", u.isVip() ? "续费" : "立即开通",
                "vipExpiredTime", u.isVip() ? Shapes.time(u.vipUntil) : "",
                "superVipExpiredTime", "",
                "commentSum", String.valueOf(countComments(u)),
                "has_coupon", u.coupons.isEmpty() ? "0" : "1",
                "is_advert_free", 0,
                "is_discount_card", 0,
                "is_pay_user", 0,
                "isHaveUserRights", rights(u).isEmpty() ? 0 : 1,
                "nonSecretPaySwitch", u.noPwdPay ? 1 : 0,
                "toReceiveNum", 0,
                "user_coupon_num", u.coupons.size(),
                "level_name", "书友" + level + "级",
                "level_no", String.valueOf(level),
                "readNum", String.valueOf(u.progress.size()),
                "readTime", "0"));
        m.putAll(freeMark(u));
        return m;
    }

    /** The free-user mark (FreeUserMarkBean keys; start-up and user info read the same) of a user it marks free. */
    private static Map<String, Object> freeMark(State.User u) {
        boolean free = !u.freeFrom.isEmpty();
        return obj("isFreeUser", free ? "1" : "0", "freeUseFrom", u.freeFrom,
                "channel_code", free ? "free_" + u.freeFrom : "", "noFreeBook", "");
    }

    /** The user's rights (EquityAwardItemInfo keys): VIP, ad-free reading, coupons. */
    private List<Object> rights(State.User u) {
        List<Object> list = new ArrayList<>();
        if (u.isVip()) {
            list.add(obj("type", 1, "title", "会员畅读", "desc", "有效期至" + Shapes.time(u.vipUntil), "bookList", ""));
        }
        if (u.adFree) {
            list.add(obj("type", 2, "title", "免广告", "desc", "阅读时不展示广告", "bookList", ""));
        }
        if (!u.coupons.isEmpty()) {
            list.add(obj("type", 3, "title", "优惠券", "desc", u.coupons.size() + "张可用", "bookList", ""));
        }
        return list;
    }

    private int countComments(State.User u) {
        int n = 0;
        for (State.Comment c : state.allComments()) {
            if (c.userId.equals(u.id)) {
                n++;
            }
        }
        return n;
    }

    /** The built-in shelf books as BuiltInBookLoader reads them: {"boys": [...], "girls": [...], "default": [...]}. */
    private String builtInBooks(State.User u, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int sex = 1; sex <= 2; sex++) {
            Catalog.Query q = query(sex, "reads");
            q.type = "text";
            List<Object> list = new ArrayList<>();
            for (Catalog.Book b : Catalog.page(catalog.find(q), 1, 2)) {
                list.add(Shapes.bookWithChapters(state, catalog, b, u, base, new ArrayList<>()));
            }
            m.put(sex == 1 ? "boys" : "girls", list);
        }
        m.put("default", m.get(u.sex == 1 ? "boys" : "girls"));
        return Json.write(m);
    }

    private void account() {
        // 230: register (a user for the device, or the one whose id is sent) and the start-up data
        on("getMakeUp230Group", r -> {
            State.User u = r.user();
            boolean isNew = !u.registered;
            u.registered = true;
            // a user whose last start-up lies seven days or more back returns, for that day (is_return_flag, the shelf's offer)
            long now = System.currentTimeMillis();
            if (now - u.lastVisit >= 7 * 24 * 3600 * 1000L) {
                u.returnedOn = today();
            }
            u.lastVisit = now;
            if (u.sex == 0) {
                u.sex = r.sex();
            }
            List<String> groups = r.list("groups");
            // a new user picks the reading preference on the guide page; one who came back without
            // picking is asked on the shelf (sexPageConfig 1)
            String sexPage = !isNew && u.sex == 0 ? "1" : "0";
            Map<String, Object> pri = new LinkedHashMap<>();
            pri.put("register", obj("userId", u.id, "basicUrl", r.base, "channelFee", "0",
                    "first_channel_code", r.pub("channel"), "inviteResult", "", "isNewUser", isNew ? 1 : 0,
                    "oldUserSex", String.valueOf(u.sex), "phoneNum", u.phone, "readTime", "0", "sexPageConfig", sexPage,
                    "user_avater", "", "user_sex", String.valueOf(u.sex)));
            Map<String, Object> logo = obj("url", "", "action", "", "beginTime", "", "endTime", "", "severIp", r.base,
                    "isVip", u.isVip() ? 1 : 0, "isSuperVip", 0, "vipExpiredTime", "", "superVipExpiredTime", "",
                    "adFreeUser", u.adFree ? 1 : 0, "is_advert_free", 0, "is_discount_card", 0, "is_pay_user", 0,
                    "isForceLogin", 0, "isNewUser", isNew ? "1" : "0", "is_return_flag", returning(u) ? 1 : 0,
                    "awardCenterUrl", r.base + "/h5/award_center.html",
                    // the exit offer page (ExitAppManager), served by StubServer from the catalog, once a day
                    "exitAppUrl", r.base + "/h5/exit_app.html", "exitAppNumb", 1,
                    // login ways (LoginWaysBeanInfo): phone first; the third parties answer unavailable
                    "loginWayList", Json.write(arr(obj("key", "PHONE_NUM_VERIFY", "appid", ""),
                            obj("key", "WECHAT", "appid", "wx_stand_in_app_id"), obj("key", "QQ", "appid", "qq_stand_in_app_id"))),
                    "readNum", String.valueOf(u.progress.size()), "commentSum", String.valueOf(countComments(u)));
            logo.putAll(freeMark(u));
            pri.put("logo", logo);
            pri.put("invite", obj("inviteResult", ""));
            // the built-in shelf books: when the groups ask for them (f0, f8) or for a new user
            if (isNew || groups.contains("f0") || groups.contains("f8")) {
                String books = builtInBooks(u, r.base);
                pri.put("buildInfo", obj("buildJson", books, "defaultJson", books, "searchData", "", "keyType", 0));
            }
            pri.put("awardAcount", obj("appraisalAmount", "0", "dzTicketAmount", "0", "ownAmount", String.valueOf(u.coins),
                    "doTaskAmount", "0", "loginWxAward", -1, "loginQQAward", -1, "loginOppoAward", -1,
                    "loginSinaAward", -1, "loginPhoneAward", 0, "loginCmccAward", -1, "loginXiaoMiAward", -1));
            // teen mode is offered to every user (the personal page's entry); isOpenYoungModel says whether it is on
            // a device that came from an OCPC link is matched by the re-attribution call (resetChannel): until
            // then the OCPC group ("f9") answers unmatched, which has the app ask that call
            if (groups.contains("f9") && state.hasOcpcClick()) {
                pri.put("ocpcBook", obj("pub", obj("status", "1", "msg", "未匹配")));
            }
            pri.put("teenagerMode", obj("isYoungModel", 1, "isOpenYoungModel", u.teenMode ? 1 : 0));
            List<Object> man = new ArrayList<>();
            List<Object> woman = new ArrayList<>();
            for (Catalog.Book b : catalog.books) {
                (b.sex == 1 ? man : woman).add(Shapes.coverUrl(r.base, b));
            }
            pri.put("readLabel", obj("manImgs", man, "womanImgs", woman));
            pri.put("isListening", 1);
            // the main screen's tabs (app.helper.MainTabManager2): the VIP tab shows the "会员" channel
            pri.put("mainTab", obj("tabs", arr(obj("tab", "shelf", "logId", "sj", "title", "书架"),
                    obj("tab", "store", "logId", "sc", "title", "书城"), obj("tab", "type", "logId", "fl", "title", "分类"),
                    obj("tab", "rank", "logId", "phb", "title", "排行"), obj("tab", "free", "logId", "mf", "title", "免费"),
                    obj("tab", "vip", "logId", "vip", "title", "VIP", "channel_id", "15", "channel_type", "1"),
                    obj("tab", "discover", "logId", "fx", "title", "发现"), obj("tab", "personal", "logId", "wd", "title", "我的"))));
            return pri;
        });

        // phone login (phoneNum + verifyCode), logout (source "logout"); third parties are unavailable
        on("operateAccount", r -> {
            State.User u = r.user();
            String source = r.s("source");
            String phone = r.s("phoneNum");
            if ("logout".equals(source)) {
                state.logout(u);
                return account(u);
            }
            if (!phone.isEmpty() || !r.s("verifyCode").isEmpty()) {
                State.User in = state.loginByPhone(u, phone, r.s("verifyCode"));
                if (in == null) {
                    throw new Fail("3", State.isPhone(phone) ? "验证码错误或已过期" : "手机号格式不正确");
                }
                return account(in);
            }
            if (!source.isEmpty() || !r.s("sign").isEmpty() || !r.s("oneKeyLogin").isEmpty()) {
                throw new Fail("4", "第三方登录不可用");
            }
            return account(u);
        });

        // sends a verify code: the stand-in keeps it (StubServer.verifyCode(phone), GET /debug/code?phone=)
        on("getLoginVerifyCode", r -> {
            String code = state.issueCode(r.s("phone"));
            if (code == null) {
                return obj("result", 0, "msg", "手机号格式不正确");
            }
            return obj("result", 1, "msg", "验证码已发送");
        });

        // logout checks: the user must be logged in; by phone the code must be the one issued
        on("getLogoutVerify", r -> {
            State.User u = r.user();
            if (!u.loggedIn) {
                return obj("result", 0, "msg", "未登录", "verifyToken", r.s("verifyToken"));
            }
            state.logout(u);
            return obj("result", 1, "msg", "已退出登录", "verifyToken", r.s("verifyToken"));
        });
        on("getLogoutVerifyByPhone", r -> {
            State.User u = r.user();
            String valid = state.codeFor(u.phone);
            if (!u.loggedIn || valid == null || !valid.equals(r.s("verifyCode"))) {
                return obj("result", 0, "msg", "验证码错误或已过期", "verifyToken", r.s("verifyToken"));
            }
            state.logout(u);
            return obj("result", 1, "msg", "已退出登录", "verifyToken", r.s("verifyToken"));
        });
        on("getCommonResult", r -> {
            String valid = state.codeFor(r.user().phone);
            boolean good = valid != null && valid.equals(r.s("verifyCode"));
            return obj("result", good ? 1 : 0, "msg", good ? "" : "验证码错误或已过期");
        });

        on("getUserBalanceInfo", r -> userInfo(r.user()));
        on("getUserAccountInfo", r -> userInfo(r.user()));
        on("getUserGrow", r -> {
            State.User u = r.user();
            return obj("msg", "书友" + (1 + u.progress.size() / 3) + "级", "grow", u.progress.size());
        });

        // teen mode: state 1 = turn on with a 4-digit password, 2 = turn off (password must match), 3 = check it
        on("getTeeMode", r -> {
            State.User u = r.user();
            int st = r.i("state", 2);
            String pwd = r.s("password");
            if (st == 1) {
                if (!pwd.matches("\\d{4}")) {
                    return obj("status", 0, "msg", "请输入4位数字密码");
                }
                u.teenPassword = pwd;
                u.teenMode = true;
                return obj("status", 1, "msg", "青少年模式已开启");
            }
            if (st == 2) {
                if (!u.teenMode || !u.teenPassword.equals(pwd)) {
                    return obj("status", 0, "msg", "密码错误");
                }
                u.teenMode = false;
                return obj("status", 1, "msg", "青少年模式已关闭");
            }
            boolean match = !u.teenPassword.isEmpty() && u.teenPassword.equals(pwd);
            return obj("status", match ? 1 : 0, "msg", match ? "" : "密码错误");
        });

        on("activateUser", r -> obj("isActiveUser", !r.user().progress.isEmpty()));
        // re-attribution: the device asking gets the channel and the book of the OCPC link opened (none without)
        on("resetChannel", r -> {
            Catalog.Book b = catalog.book(state.takeOcpcClick());
            if (b == null) {
                return obj("ocpcChannelCode", "");
            }
            return obj("ocpcChannelCode", "ocpc_" + b.id, "book", obj("bookId", b.id, "bookName", b.name, "chapterId", b.first().id));
        });
        // the reading preference of a book (getBookSex passes a book id)
        on("getBookSex", r -> {
            Catalog.Book b = catalog.book(r.s("bookId"));
            int sex = b != null ? b.sex : r.sex();
            return obj("sex", String.valueOf(sex));
        });
        // 243 (postPublicDefault): type = the reading preference "0"/"1"/"2"
        on("uploadPhotoToServer", r -> {
            State.User u = r.user();
            String type = r.s("type");
            if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
                u.sex = Integer.parseInt(type);
            }
            return obj();
        });
        on("getFreeUserMark", r -> freeMark(r.user()));
        on("getAppStatus", r -> obj("signRedDot", obj("toReceiveNum", 0)));
        on("getGeXinResult", r -> obj("result", r.s("clientId").isEmpty() ? "0" : "1"));
        on("uploadHuaweiAttribution", r -> obj());
        on("getOaidCert", r -> obj("secretKey", ""));
        on("getLaunchAction", r -> null);
        on("getUrgeUpdate", r -> obj());
    }

    // ==================== config ====================

    /** The plain settings of each "9000" sub-call (keys of the com.tormedex.bean.jk9000 beans). */
    private Map<String, Object> config(String callNo, State.User u) {
        switch (callNo) {
            case "1000": return obj("showdetail", 1, "contact_phone", "400-600-1234", "contact_phoneqz", "", "auto_order_chapter", 0,
                    "reader_vip_book_tip", "", "reader_no_vip_book_tip", "", "reader_svip_book_tip", "");
            case "1001": return obj("ocpc_loading", 0);
            case "1002": return obj("title", "去书城找书", "url", "", "action", "1");
            case "1003": return obj("isShow", "1");
            case "1004": return obj("is_open", 0, "day_num", 35);
            case "1005": return obj("launch_notify", 0);
            case "1006": return obj("initAdHours", 0);
            case "1007": return obj();
            case "1008": return obj();
            case "1009": return obj("show_coupon_tip", 0);
            case "1010": return obj("show_open_vip", 0);
            case "1011": return obj("toastSwitch", 0);
            case "1013": return obj("hide_shelf_search", 0, "hide_store_search", 0, "hide_kind_search", 0, "hide_time", 0);
            case "1014": return obj("clip_enable", 0, "initScHour", 0, "initBuglyHour", 0, "initPushHour", 0, "requestPermission", 0);
            case "2001": return obj("rewardConfigOpen", 0, "rewardSignOpen", 0, "relatedReadAd", 0);
            default: return null;
        }
    }

    private void config() {
        // "9000": pri.callList = "1000,1001,...": one {status, reqJson} per call number
        on("getEncryptedParam", r -> {
            List<String> calls = r.list("callList");
            State.User u = r.user();
            Map<String, Object> pri = new LinkedHashMap<>();
            for (String no : calls) {
                Map<String, Object> c = config(no, u);
                pri.put(no, c == null ? obj("status", "01", "reqJson", "") : obj("status", "00", "reqJson", Json.write(c)));
            }
            if (calls.size() == 1) {
                return pri.get(calls.get(0));
            }
            return pri;
        });
        on("getRawConfig", r -> Json.write(obj("adTimer", obj("interval", 0))));
        on("getRawData", r -> "");
        on("getPlugins", r -> TtsStub.plugins(r.base));
        on("checkPluginTts", r -> TtsStub.checkPluginTts(r.s("modelId")));
        // an H5 activity of the type: its popup page and its floating cell (icon, link, seconds left today),
        // once for each user; none for an ad-free user
        on("getH5Activity", r -> {
            State.User u = r.user();
            String type = r.s("actType");
            if (u.adFree || !u.seenActs.add(type)) {
                return obj("status", 1);
            }
            String page = r.base + "/h5/act_" + type + ".html";
            long left = 24 * 3600 - java.time.LocalTime.now().toSecondOfDay();
            return obj("status", 0, "pop_url", page, "actId", "act" + type, "setId", "1", "groupId", "1",
                    "actObj", obj("title", "充值免单", "icon", r.base + "/img/act/" + type + ".png", "linkUrl", page,
                            "countDown", left, "actId", "act" + type, "setId", "1", "groupId", "1"));
        });
    }

    // ==================== store, categories, ranks, search ====================

    private List<Catalog.Book> templetBooks(Map<String, Object> t, int sex) {
        if (!Json.str(t, "rank").isEmpty()) {
            Map<String, Object> rank = catalog.rank(Json.str(t, "rank"));
            return rank == null ? new ArrayList<>() : catalog.rankBooks(rank, sex, null);
        }
        Catalog.Query q = query(sex, Json.str(t, "sort"));
        q.type = Json.str(t, "bookType");
        if (Boolean.TRUE.equals(t.get("finished"))) {
            q.finished = Boolean.TRUE;
        }
        return catalog.find(q);
    }

    /** Sections in one page of a store channel. */
    private static final int STORE_PAGE = 4;

    private static int viewType(String type) {
        switch (type) {
            // the app's template types (adapters.ChannelAdapter)
            case "banner": return 3;
            case "vip": return 8;
            case "category": return 10;
            case "list": return 17;
            case "grid": return 18;
            case "rank": return 24;
            default: return 0;
        }
    }

    /** One store section (TempletInfo) from its rule in the catalog. */
    private Map<String, Object> templet(Map<String, Object> t, int sex, String base) {
        String type = Json.str(t, "type");
        int limit = Json.integer(t, "limit", 4);
        List<Object> items = new ArrayList<>();
        Map<String, Object> action;
        if ("category".equals(type)) {
            for (Catalog.Category c : catalog.categories) {
                if (sex == 0 || c.sex == sex) {
                    items.add(obj("id", c.id, "type", "category", "title", c.name, "desc", String.join("、", c.subs.values()),
                            "action", obj("type", "7", "url", "", "data_id", c.id, "p_type", "")));
                }
            }
            action = obj("type", "7", "url", "", "data_id", "", "p_type", "");
        } else {
            for (Catalog.Book b : Catalog.page(templetBooks(t, sex), 1, limit)) {
                items.add(Shapes.storeItem(b, base));
            }
            action = "rank".equals(type) ? obj("type", "8", "url", "", "data_id", Json.str(t, "rank"), "p_type", "")
                    : Boolean.TRUE.equals(t.get("more")) ? obj("type", "2", "url", "", "data_id", Json.str(t, "id"), "p_type", "")
                    : null;    // no action: the title shows no "more"
        }
        return obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "type", type, "template", type,
                "viewType", viewType(type), "action", action, "items", items);
    }

    /** A copy of the store section (template) with this id, its channel's preference as "sex", or null. */
    private Map<String, Object> section(String id) {
        for (Map<String, Object> c : catalog.channels) {
            for (Object o : Json.list(c, "templates")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> t = new LinkedHashMap<>((Map<String, Object>) o);
                if (Json.str(t, "id").equals(id)) {
                    t.put("sex", Json.integer(c, "sex", 0));
                    return t;
                }
            }
        }
        return null;
    }

    /** A store page (TempletsInfo keys): the channels (tabs) and a page of the sections of one channel. */
    private Map<String, Object> storePage(Req r, String channelId, int readPref, int pageIndex, int pageSize) {
        int sex = readPref == 1 || readPref == 2 ? readPref : (r.sex() == 0 ? 2 : r.sex());
        Map<String, Object> channel = catalog.channel(channelId);
        if (channel == null) {
            // the default channel: the one of the reading preference
            for (Map<String, Object> c : catalog.channels) {
                if (Json.integer(c, "sex", 0) == sex) {
                    channel = c;
                    break;
                }
            }
        }
        String id = Json.str(channel, "id");
        int chSex = Json.integer(channel, "sex", 0);
        List<Object> sections = new ArrayList<>();
        for (Object o : Json.list(channel, "templates")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) o;
            sections.add(templet(t, chSex, r.base));
        }
        List<Object> channels = new ArrayList<>();
        for (Map<String, Object> c : catalog.channels) {
            // the catalog's VIP channel is type "10" (ChannelPageFragment: the VIP look, its store entry, login refresh)
            channels.add(obj("id", Json.str(c, "id"), "type", Boolean.TRUE.equals(c.get("vip")) ? "10" : "channel",
                    "title", Json.str(c, "name"),
                    "commonType", Json.str(c, "id").equals(id) ? "1" : "0",
                    "action", obj("type", "channel", "url", "", "data_id", Json.str(c, "id"), "p_type", "")));
        }
        Map<String, Object> pri = page(sections, pageIndex, pageSize, "section");
        pri.put("channels", channels);
        pri.put("channelId", id);
        pri.put("nextPageId", Catalog.hasMore(sections, pageIndex, pageSize) ? id + ":" + (pageIndex + 1) : "");
        if (Catalog.hasMore(sections, pageIndex, pageSize)) {
            // the app pages through a "load more" section (viewType 20) whose action url names the next page
            @SuppressWarnings("unchecked")
            List<Object> shown = (List<Object>) pri.get("section");
            shown.add(obj("id", id + "_more", "title", "", "type", "more", "template", "more", "viewType", 20,
                    "action", obj("type", "", "url", "next/" + id + ":" + (pageIndex + 1), "data_id", "", "p_type", ""),
                    "items", new ArrayList<Object>()));
        }
        return pri;
    }

    private void store() {
        // 258: the store home of a channel (the preference's channel when none is named; readPref is not
        // always the preference, so pub.sex decides)
        on("getBookCityHome", r -> storePage(r, r.s("channelId"), 0, 1, STORE_PAGE));
        // next page: pageId "channelId:page", or the address of the "load more" section ending in it
        on("getNextPageTemplets", r -> {
            String pageId = r.s("pageId");
            String[] p = pageId.substring(pageId.lastIndexOf('/') + 1).split(":");
            return storePage(r, p[0], 0, p.length > 1 ? num(p[1], 2) : 2, STORE_PAGE);
        });
        // a channel's page, or a section's "more" (CommonTwoLevelActivity): that section with all its books
        on("getTempletsPage", r -> {
            Map<String, Object> t = section(r.s("channelId"));
            if (t == null) {
                return storePage(r, r.s("channelId"), 0, num(r.s("pageIndex"), 1), num(r.s("pageSize"), 4));
            }
            t.remove("more");
            t.put("limit", Integer.MAX_VALUE);
            return page(arr(templet(t, Json.integer(t, "sex", 0), r.base)), num(r.s("pageIndex"), 1), 1, "section");
        });
        on("getTempletsByType", r -> storePage(r, r.s("channelId"), 0, num(r.s("pageIndex"), 1), 4));
        // the books behind a section's "more": actionUrl is the section id (CommonListBookBeanInfo)
        on("getCommonListBooks", r -> {
            Map<String, Object> t = section(r.s("actionUrl"));
            List<Catalog.Book> list = t == null ? catalog.find(query(r.sex(), "reads")) : templetBooks(t, Json.integer(t, "sex", 0));
            return pageB(books(list, r), num(r.s("pageIndex"), 1), num(r.s("pageSize"), 20), "books");
        });
        on("removeItem", r -> obj());

        // 264: categories (per preference) with their sub-categories and the ranks (MainTypeBean)
        Function<Req, Map<String, Object>> mainTypes = r -> {
            List<Object> cats = new ArrayList<>();
            for (Catalog.Category c : catalog.categories) {
                List<Object> subs = new ArrayList<>();
                for (Map.Entry<String, String> s : c.subs.entrySet()) {
                    Catalog.Query q = new Catalog.Query();
                    q.subId = s.getKey();
                    q.sort = "reads";
                    List<Catalog.Book> books = catalog.find(q);
                    subs.add(obj("cid", s.getKey(), "title", s.getValue(),
                            "imgUrl", books.isEmpty() ? "" : Shapes.coverUrl(r.base, books.get(0)),
                            "bookNum", String.valueOf(books.size())));
                }
                // rankList: type 3 = a rank's books within the category (parentId rank, secondId category),
                // type 4 = the category's topics and sub-categories
                List<Object> ranks = new ArrayList<>();
                for (Map<String, Object> k : catalog.ranks) {
                    ranks.add(obj("type", 3, "parentId", Json.str(k, "id"), "secondId", c.id,
                            "title", Json.str(k, "name")));
                }
                ranks.add(obj("type", 4, "parentId", "", "secondId", c.id, "title", "分类"));
                cats.add(obj("categoryId", c.id, "categoryName", c.name, "gender", String.valueOf(c.sex),
                        "topicUrl", "", "categoryDetail", subs, "categoryTopic", arr(), "rankList", ranks));
            }
            return obj("categoryIndex", cats);
        };

        // category list with filters (ClassifyBean): oid the tab's category, cid category, tid sub, status 1
        // finished / 2 serial, sort; with no category the first one's (the first tab's)
        Function<Req, Map<String, Object>> classify = r -> {
            Catalog.Query q = new Catalog.Query();
            q.categoryId = r.s("cid");
            q.subId = r.s("tid");
            q.sort = sortKey(r.s("sort"));
            q.finished = finished(r.s("status"));
            if (q.categoryId.isEmpty()) {
                q.categoryId = catalog.category(r.s("oid")) != null ? r.s("oid") : catalog.categories.get(0).id;
            }
            Map<String, Object> pri = page(books(catalog.find(q), r), num(r.s("pageIndex"), 1), num(r.s("pageSize"), 20), "book_list");
            List<Object> cats = new ArrayList<>();
            List<Object> marks = new ArrayList<>();
            for (Catalog.Category c : catalog.categories) {
                List<Object> subs = new ArrayList<>();
                for (Map.Entry<String, String> s : c.subs.entrySet()) {
                    subs.add(obj("id", s.getKey(), "title", s.getValue()));
                    if (c.id.equals(q.categoryId)) {
                        marks.add(obj("id", s.getKey(), "title", s.getValue()));
                    }
                }
                cats.add(obj("id", c.id, "title", c.name, "children", subs));
            }
            pri.put("category_list", cats);
            pri.put("category_mark", marks);
            pri.put("rank_list", arr(obj("id", "1", "title", "人气"), obj("id", "2", "title", "评分"), obj("id", "3", "title", "最新")));
            pri.put("status_list", arr(obj("id", "", "title", "全部"), obj("id", "1", "title", "完结"), obj("id", "2", "title", "连载")));
            return pri;
        };
        // 264 and the classify list answer one payload, so the "264" cache serves every reader (MainTypeBean,
        // ClassifyBean) whichever wrote it
        Function<Req, Object> types = r -> {
            Map<String, Object> pri = classify.apply(r);
            pri.putAll(mainTypes.apply(r));
            return pri;
        };
        on("getMainTypes", types);
        on("getClassifyList", types);

        on("getMainTypeDetail", r -> {
            Catalog.Query q = new Catalog.Query();
            narrow(q, r.s("categoryId"), false);
            q.sort = sortKey(r.s("sort"));
            return typeDetail(r, q, r.i("pageIndex", 1), num(r.s("pageSize"), 20));
        });
        on("getMainTypeDetailFull", r -> {
            Catalog.Query q = new Catalog.Query();
            q.categoryId = r.s("parentId");
            narrow(q, r.s("categoryId"), false);
            q.sort = sortKey(r.s("sort"));
            q.finished = finished(r.s("status"));
            return typeDetail(r, q, num(r.s("pageIndex"), 1), num(r.s("pageSize"), 20));
        });

        // ranks (RankTopResBeanInfo): rankId (empty = the first), subId = category; sorted by the rank's rule
        on("getRankTop", r -> {
            Map<String, Object> rank = catalog.rank(r.s("rankId"));
            if (rank == null) {
                rank = catalog.ranks.get(0);
            }
            int sex = r.sex();
            String cat = catalog.category(r.s("subId")) == null ? null : r.s("subId");
            List<Catalog.Book> list = catalog.rankBooks(rank, cat == null ? sex : 0, cat);
            int size = r.i("limit", 0) > 0 ? r.i("limit", 0) : 20;
            Map<String, Object> pri = page(books(list, r), num(r.s("pageIndex"), 1), size, "books");
            List<Object> tops = new ArrayList<>();
            for (Map<String, Object> k : catalog.ranks) {
                List<Object> seconds = new ArrayList<>();
                for (Catalog.Category c : catalog.categories) {
                    if (sex == 0 || c.sex == sex) {
                        seconds.add(obj("id", c.id, "name", c.name));
                    }
                }
                tops.add(obj("id", Json.str(k, "id"), "name", Json.str(k, "name"), "seconds", seconds));
            }
            pri.put("tops", tops);
            pri.put("rankId", Json.str(rank, "id"));
            pri.put("utime", Shapes.time(System.currentTimeMillis()));
            return pri;
        });

        // search page (BookstoreSearchBeanInfo): hot words of the preference, and the most read books' names
        on("getSearchPageData", r -> {
            List<Object> hot = new ArrayList<>();
            for (String w : catalog.hotWords(r.sex(), 8)) {
                hot.add(obj("title", w, "actionId", "", "tags", ""));
            }
            List<Object> edit = new ArrayList<>();
            for (Catalog.Book b : Catalog.page(catalog.find(query(r.sex(), "score")), 1, 4)) {
                edit.add(obj("title", b.name, "actionId", b.id, "tags", b.tags.isEmpty() ? "" : b.tags.get(0)));
            }
            return obj("hotKeys", hot, "editKeys", edit);
        });
        // 368: search by the words of the keyword (all must match); the preference's books first
        on("searchBookstoreBooks", r -> {
            Catalog.Query q = query(0, "reads");
            q.words = r.s("keyword");
            List<Catalog.Book> found = catalog.find(q);
            int sex = "1".equals(r.s("gender")) || "2".equals(r.s("gender")) ? Integer.parseInt(r.s("gender")) : 0;
            if (sex != 0) {
                found.sort((a, b) -> Integer.compare(a.sex == sex ? 0 : 1, b.sex == sex ? 0 : 1));
            }
            Map<String, Object> pri = page(books(found, r), num(r.s("pageIndex"), 1), 10, "list");
            pri.put("type", found.isEmpty() ? "0" : "1");
            pri.put("referType", "");
            pri.put("keyword", r.s("keyword"));
            return pri;
        });
        // 369: suggestions for the typed text (AutoSearchLenovoBean)
        on("getSearchSuggestions", r -> {
            List<Object> list = new ArrayList<>();
            for (String s : catalog.suggestions(r.s("keyword"), 10)) {
                Catalog.Book b = null;
                for (Catalog.Book x : catalog.books) {
                    if (x.name.equals(s)) {
                        b = x;
                    }
                }
                list.add(b == null
                        ? obj("title", s, "type", "2", "book_id", "", "author_name", "", "cover_wap", "", "book_alia", "")
                        : obj("title", b.name, "type", "1", "book_id", b.id, "author_name", b.author,
                        "cover_wap", Shapes.coverUrl(r.base, b), "book_alia", ""));
            }
            return obj("list", list);
        });
        // the cloud shelf page (SearchBooksBeanInfo): the user's cloud shelf, whatever the phone holds, paged
        on("searchBooks", r -> {
            List<Catalog.Book> list = catalog.books(new ArrayList<>(r.user().shelf));
            Catalog.sort(list, r.i("sortType", 0) == 1 ? "date" : "reads");
            return page(books(list, r), num(r.s("pageIndex"), 1), num(r.s("pageSize"), 20), "list");
        });
        on("getSearchPhbData", r -> obj("books", books(Catalog.page(catalog.find(query(0, "reads")), 1,
                Math.max(1, r.i("bookCount", 6))), r)));

        // recommendations: books like the given one (same category first, then same preference)
        on("getRecommendBook", r -> obj("title", "猜你喜欢", "books", books(Catalog.page(similar(r.s("moduleId"), r.sex()),
                num(r.s("pageIndex"), 1), num(r.s("pageSize"), 6)), r)));
        on("getRecommendBooks", r -> obj("books", books(Catalog.page(similar(r.s("bookId"), r.sex()), 1, 6), r)));
        on("getQuitRecommend", r -> obj("title", "看看这些书", "books", books(Catalog.page(similar(r.s("bookId"), r.sex()), 1, 3), r)));
        on("getQuitRecommendBook", r -> {
            List<Catalog.Book> s = similar(r.s("bookId"), r.sex());
            Catalog.Book next = catalog.book(r.s("nextBookId"));
            if (next != null && s.remove(next)) {
                s.add(0, next);
            }
            return s.isEmpty() ? obj() : Shapes.book(state, s.get(0), r.base);
        });
        on("getShelfRecommendBooks", r -> {
            List<Catalog.Book> s = new ArrayList<>();
            List<String> read = r.list("readBookIds");
            for (Catalog.Book b : similar(read.isEmpty() ? r.s("rcbBookId") : read.get(0), r.sex())) {
                if (!read.contains(b.id)) {
                    s.add(b);
                }
            }
            return obj("books", books(Catalog.page(s, 1, 3), r));
        });
        on("getChaseRecommend", r -> {
            Catalog.Query q = query(r.sex(), "date");
            q.finished = Boolean.FALSE;
            return obj("title", "追更推荐", "books", books(Catalog.page(catalog.find(q), 1, Math.max(1, num(r.s("limit"), 3))), r));
        });
        on("getChaseSingleBook", r -> {
            List<String> ids = r.list("bookIds");
            List<Catalog.Book> s = similar(ids.isEmpty() ? "" : ids.get(0), r.sex());
            return s.isEmpty() ? obj() : obj("title", "追更推荐", "book", Shapes.book(state, s.get(0), r.base));
        });
        // serialised books of the preference, newest first
        on("getFollowBooks", r -> {
            Catalog.Query q = query(r.sex(), "date");
            q.finished = Boolean.FALSE;
            return obj("list", books(catalog.find(q), r));
        });
        // reading preference choices (PreferenceSetBeanInfo) and the books of a chosen category or word
        on("getPreferenceSet", r -> {
            List<Object> groups = new ArrayList<>();
            for (int sex = 1; sex <= 2; sex++) {
                List<Object> items = new ArrayList<>();
                for (Catalog.Category c : catalog.categories) {
                    if (c.sex == sex) {
                        items.add(obj("id", c.id, "title", c.name, "sex", sex, "isSelected", false, "isDefault", false));
                    }
                }
                groups.add(obj("title", sex == 1 ? "男生" : "女生", "items", items));
            }
            return obj("maxNum", catalog.categories.size(), "tips", "选择你喜欢的类型", "list", groups);
        });
        on("getPreferenceRecommend", r -> {
            Catalog.Query q = query(0, "score");
            for (String tag : r.list("tag")) {
                narrow(q, tag, true);
            }
            List<Object> list = new ArrayList<>();
            for (Catalog.Book b : catalog.find(q)) {
                Map<String, Object> m = Shapes.book(state, b, r.base);
                m.put("chapters", Shapes.chapters(state, b.chapters, r.user()));
                list.add(m);
            }
            return obj("books", list);
        });
        // discover tiles (DiscoverInfo): the preference's most read books, type "1" opens the book
        on("getDiscover", r -> {
            List<Object> list = new ArrayList<>();
            for (Catalog.Book b : Catalog.page(catalog.find(query(r.sex(), "reads")), 1, 6)) {
                list.add(obj("type", "1", "strId", b.id, "strTitle", b.name, "name", b.name,
                        "img", Shapes.coverUrl(r.base, b), "url", "", "mType", "", "p_type", ""));
            }
            return obj("list", list);
        });
        // type "category"/"rank" with typeId, else a word (BookListByTypeResBeanInfo)
        on("getBookListByType", r -> {
            List<Catalog.Book> list;
            String id = r.s("typeId");
            if ("rank".equals(r.s("type")) && catalog.rank(id) != null) {
                list = catalog.rankBooks(catalog.rank(id), r.sex(), null);
            } else {
                Catalog.Query q = query(0, "reads");
                narrow(q, id, true);
                list = catalog.find(q);
            }
            return page(books(list, r), num(r.s("pageIndex"), 1), num(r.s("pageSize"), 20), "books");
        });
        // one block of books per rank (BookInfoBySpecialBlock keys), for specialType "1"
        on("getSpecialBlockList", r -> {
            List<Object> list = new ArrayList<>();
            if ("1".equals(r.s("specialType"))) {
                for (Map<String, Object> k : catalog.ranks) {
                    List<Catalog.Book> b = catalog.rankBooks(k, r.sex(), null);
                    if (!b.isEmpty()) {
                        list.add(Shapes.book(state, b.get(0), r.base));
                    }
                }
            }
            return obj("list", list);
        });
        // the video flow: a video of each catalog book, the book asked for (actionParam) first, five a page
        on("getVideoFlow", r -> {
            String first = r.s("actionParam");
            List<Catalog.Book> list = new ArrayList<>(catalog.books);
            list.sort((a, b) -> Boolean.compare(!a.id.equals(first), !b.id.equals(first)));
            List<Object> all = new ArrayList<>();
            for (Catalog.Book b : list) {
                all.add(obj("id", "v" + b.id, "title", b.name, "videoUrl", r.base + "/video/" + b.id + ".mp4",
                        "coverUrl", Shapes.coverUrl(r.base, b), "bookId", b.id));
            }
            return page(all, r.i("pageIndex", 1), 5, "list");
        });
        // today's steps: the most the app reported today ("index"); the records: the rewards the user got
        on("getStepInfo", r -> {
            State.User u = r.user();
            if (!today().equals(u.stepsDay)) {
                u.stepsDay = today();
                u.steps = 0;
            }
            u.steps = Math.max(u.steps, r.i("index", 0));
            return obj("todaySteps", u.steps, "rule", r.base + "/h5/step_rule.html");
        });
        on("getStepData", r -> obj("list", new ArrayList<Object>(r.user().rewards), "hasMore", false));
    }

    /**
     * Narrows q to the category with this id, else to the sub-category with it; with asWords an id
     * that is neither (and not empty) is taken as search words instead, without it as a sub-category.
     */
    private void narrow(Catalog.Query q, String id, boolean asWords) {
        if (catalog.category(id) != null) {
            q.categoryId = id;
        } else if (!asWords || catalog.categoryOfSub(id) != null) {
            q.subId = id;
        } else if (!id.isEmpty()) {
            q.words = id;
        }
    }

    private static String sortKey(String s) {
        switch (s) {
            case "2": case "score": return "score";
            case "3": case "date": case "new": return "date";
            case "4": case "words": return "words";
            default: return "reads";
        }
    }

    private static Boolean finished(String status) {
        if ("1".equals(status) || "finished".equals(status)) {
            return Boolean.TRUE;
        }
        if ("2".equals(status) || "serial".equals(status)) {
            return Boolean.FALSE;
        }
        return null;
    }

    /** A category page (MainTypeDetailBean keys: books, categoryMarks, sortMarks, statusMarks, head). */
    private Map<String, Object> typeDetail(Req r, Catalog.Query q, int pageIndex, int pageSize) {
        Map<String, Object> pri = page(books(catalog.find(q), r), pageIndex, pageSize, "books");
        Catalog.Category c = q.categoryId != null && catalog.category(q.categoryId) != null
                ? catalog.category(q.categoryId) : catalog.categoryOfSub(q.subId);
        List<Object> marks = new ArrayList<>();
        if (c != null) {
            for (Map.Entry<String, String> s : c.subs.entrySet()) {
                marks.add(obj("title", s.getValue(), "categoryId", s.getKey(), "parentId", c.id, "sort", "", "status", ""));
            }
        }
        pri.put("categoryMarks", marks);
        pri.put("sortMarks", arr(obj("title", "人气", "sort", "1"), obj("title", "评分", "sort", "2"),
                obj("title", "最新", "sort", "3")));
        pri.put("statusMarks", arr(obj("title", "全部", "status", "0"), obj("title", "完结", "status", "1"),
                obj("title", "连载", "status", "2")));
        pri.put("head", obj("title", c == null ? "" : c.name, "imgUrl", ""));
        return pri;
    }

    /** Books like the given one: same category, then same preference, most read first; never itself. */
    private List<Catalog.Book> similar(String bookId, int sex) {
        Catalog.Book b = catalog.book(bookId);
        List<Catalog.Book> all = new ArrayList<>(catalog.books);
        Catalog.sort(all, "reads");
        List<Catalog.Book> out = new ArrayList<>();
        int want = b != null ? b.sex : sex;
        for (Catalog.Book x : all) {
            if (b != null && x != b && x.categoryId.equals(b.categoryId)) {
                out.add(x);
            }
        }
        for (Catalog.Book x : all) {
            if (x != b && !out.contains(x) && (want == 0 || x.sex == want)) {
                out.add(x);
            }
        }
        return out;
    }

    // ==================== books, chapters ====================

    /** Chapters in one block of a chapter list. */
    private static final int BLOCK = 50;

    /** The chapters from fromId (or the first) on, up to endId (or the last). */
    private static List<Catalog.Chapter> chapterRange(Catalog.Book b, String fromId, String endId) {
        Catalog.Chapter from = b.chapter(fromId);
        Catalog.Chapter end = b.chapter(endId);
        int start = from == null ? 0 : from.index;
        int stop = end != null ? end.index : b.chapters.size() - 1;
        List<Catalog.Chapter> out = new ArrayList<>();
        for (int k = start; k <= stop && k < b.chapters.size(); k++) {
            out.add(b.chapters.get(k));
        }
        return out;
    }

    /** The text of the listed chapters the user may read ({chapterId, content}); paid ones stay out. */
    private List<Object> contents(Req r, Catalog.Book b, List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Catalog.Chapter c = b.chapter(id);
            if (c != null && state.canRead(r.user(), c)) {
                list.add(obj("chapterId", c.id, "content", c.text));
            }
        }
        return list;
    }

    private List<Object> comicContents(Req r, Catalog.Book b, List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Catalog.Chapter c = b.chapter(id);
            if (c != null) {
                list.add(Shapes.comicChapter(state, c, r.user(), r.base));
            }
        }
        return list;
    }

    private void books() {
        // 277: the book with its chapters (BookInfoResBeanInfo: pri = BookInfoResBean)
        on("getBookInfoDetail", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            return Shapes.bookWithChapters(state, catalog, b, r.user(), r.base, Catalog.page(similar(b.id, b.sex), 1, 3));
        });
        // 222: several books with their chapters (BookDetailListBeanInfo: pri.books)
        on("getMultiBookInfo", r -> {
            List<Object> list = new ArrayList<>();
            for (Catalog.Book b : catalog.books(r.list("bookIds"))) {
                list.add(Shapes.bookWithChapters(state, catalog, b, r.user(), r.base, new ArrayList<>()));
            }
            return obj("books", list);
        });
        on("getBookDetailList", r -> {
            List<Object> list = new ArrayList<>();
            for (Catalog.Book b : catalog.books(r.list("bookIds"))) {
                list.add(obj("book", Shapes.book(state, b, r.base)));
            }
            return obj("books", list);
        });
        // a page of chapters from chapterId ("part" of them, or up to endId); text along for readable ones
        // part "50": the block after chapterId; "51": the block before it; else chapterId (or the first) to endId (or the last)
        on("getChapterInfo", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            Catalog.Chapter at = b.chapter(r.s("chapterId"));
            List<Catalog.Chapter> cs;
            if ("50".equals(r.s("part"))) {
                int from = at == null ? 0 : at.index + 1;
                cs = new ArrayList<>(b.chapters.subList(Math.min(from, b.chapters.size()), Math.min(b.chapters.size(), from + BLOCK)));
            } else if ("51".equals(r.s("part"))) {
                int to = at == null ? 0 : at.index;
                cs = new ArrayList<>(b.chapters.subList(Math.max(0, to - BLOCK), to));
            } else {
                cs = chapterRange(b, r.s("chapterId"), r.s("endId"));
            }
            return obj("chapters", Shapes.chapters(state, cs, r.user()), "block", Shapes.block(b, cs));
        });
        // the text of the listed chapters (PreloadLoadChapterBeanInfo: pri.chapters [{chapterId, content}])
        on("getPreloadChapters", r -> obj("chapters", contents(r, needBook(r.s("bookId")), r.list("chapters"))));
        // missing content of one chapter (MissContentBeanInfo: pri.chapterId, pri.content); paid ones stay unpaid
        on("getMissContent", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            List<String> ids = r.list("chapters");
            Catalog.Chapter c = b.chapter(ids.isEmpty() ? "" : ids.get(0));
            if (c == null) {
                throw new Fail("2", "章节不存在");
            }
            if (!state.canRead(r.user(), c)) {
                throw new Fail("10", "本章需要付费");
            }
            return obj("chapterId", c.id, "content", c.text);
        });
        // comic chapters (ComicChapterBeanInfo: pri.chapters, pri.total)
        on("getComicChapters", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            Catalog.Chapter from = b.chapter(r.s("startChapter"));
            if (from == null) {
                from = b.chapter(r.s("chapterNo"));
            }
            List<String> ids = new ArrayList<>();
            for (Catalog.Chapter c : chapterRange(b, from == null ? "" : from.id, r.s("endChapter"))) {
                ids.add(c.id);
            }
            return obj("chapters", comicContents(r, b, ids), "total", b.chapters.size());
        });
        on("getComicPreload", r -> obj("chapters", comicContents(r, needBook(r.s("bookId")), r.list("chapters"))));
        // the asked book under its store id (BookTurnInfo: pri.book = BookInfoResBean), which the reader takes as
        // the same book under another id; a catalog book stands under its one id, so the answer names no book
        on("getBookTurn", r -> {
            needBook(r.s("bookId"));
            return obj();
        });
        // 244: the book to open first: the most read text book of the preference, at its first chapter
        on("getFastOpenBook", r -> {
            Catalog.Query q = query(r.sex(), "reads");
            q.type = "text";
            Catalog.Book b = catalog.find(q).get(0);
            return obj("bookId", b.id, "chapterId", b.first().id, "bookName", b.name);
        });
        // what a reader shows on a chapter (ChapterBusinessInfo); buys the listed chapters when the balance covers them
        on("getChapterBusiness", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            State.User u = r.user();
            List<String> ids = r.list("list");
            if (ids.isEmpty()) {
                ids.add(r.s("chapterId"));
            }
            List<String> unpaid = new ArrayList<>();
            int cost = 0;
            for (String id : ids) {
                Catalog.Chapter c = b.chapter(id);
                if (c != null) {
                    int price = state.canRead(u, c) ? 0 : c.price();
                    if (state.buy(u, c)) {
                        cost += price;
                    } else {
                        unpaid.add(c.id);
                    }
                }
            }
            return obj("styleType", 0, "showType", unpaid.isEmpty() ? 0 : 1,
                    "show_text", unpaid.isEmpty() ? (cost > 0 ? "已购买，花费" + cost + "看点" : "")
                            : "本章需要付费，余额" + u.coins + "看点",
                    "books", arr(), "ttsEnable", b.isComic() ? 0 : 1, "marketStatus", 0, "prompt_tips", "", "prompt_tips_type", 0);
        });
        on("getLoadAlready", r -> obj("result", r.user().bought.isEmpty() ? 0 : 1, "msg", ""));
        // the sound of an audio book's chapter (actionUrl = chapter id, else the first), when the user may hear it
        on("getTtsAudio", r -> {
            Catalog.Book b = catalog.book(r.s("bookId"));
            Catalog.Chapter c = b == null || !b.isAudio() ? null
                    : b.chapter(r.s("actionUrl")) != null ? b.chapter(r.s("actionUrl")) : b.first();
            if (c == null || !state.canRead(r.user(), c)) {
                return obj("audioUrl", "", "text", "");
            }
            return obj("audioUrl", r.base + "/audio/" + c.id + ".wav", "text", c.text);
        });
        on("getAudioPartList", r -> TtsStub.audioPartList());
        on("uploadChapterErrors", r -> obj());
    }

    // ==================== shelf, progress ====================

    private void shelf() {
        // 231: shelf data: the status of the cloud shelf's books and of books named in the request, books to recommend
        on("getMakeUp231Group", r -> {
            State.User u = r.user();
            java.util.Set<String> ids = new java.util.LinkedHashSet<>(u.shelf);
            for (String id : r.list("groups")) {
                if (catalog.book(id) != null) {
                    ids.add(id);
                }
            }
            for (String id : r.list("templetId")) {
                if (catalog.book(id) != null) {
                    ids.add(id);
                }
            }
            List<Object> status = new ArrayList<>();
            for (String id : ids) {
                Catalog.Book b = catalog.book(id);
                status.add(obj("bookId", id, "marketStatus", b == null ? 2 : 0, "updateType", b != null && !b.finished ? 1 : 0,
                        "loadAdvertType", "", "marketId", "", "turn", ""));
            }
            List<Catalog.Book> rec = new ArrayList<>();
            for (Catalog.Book b : catalog.find(query(u.sex, "score"))) {
                if (!ids.contains(b.id)) {
                    rec.add(b);
                }
            }
            List<Object> recBooks = new ArrayList<>();
            for (Catalog.Book b : Catalog.page(rec, 1, 3)) {
                recBooks.add(obj("bookid", b.id, "bookname", b.name, "author", b.author,
                        "coverurl", Shapes.coverUrl(r.base, b), "introduction", b.intro, "currentCatelogId", b.first().id,
                        "marketId", "", "format", b.isComic() ? 3 : 1, "bookfrom", 1, "bookstatus", b.finished ? 1 : 0,
                        "marketStatus", 0));
            }
            Map<String, Object> pri = obj("shelfBookUpdate", obj("classifyUrl", "", "featuredUrl", "", "urls", "", "max_num", 0, "books", status),
                    "shelfRecBook", obj("books", recBooks, "recommendStyleType", 2,
                            "defaultSelectedType", 0, "recommendTitle", "为你推荐"));
            if (!u.adFree && !rec.isEmpty()) {
                // the shelf marketing, for users with ads: the top operation (no operation row, so the header
                // with marquee and banner), the best book not on the shelf with the next ones as banners,
                // and notices for the newest books; each opens the book's page
                Catalog.Book top = rec.get(0);
                List<Object> banners = new ArrayList<>();
                for (Catalog.Book b : rec.subList(Math.min(1, rec.size()), Math.min(4, rec.size()))) {
                    banners.add(obj("id", b.id, "type", 1, "action", b.id, "name", b.name, "desc", b.intro,
                            "ad_img1_url", Shapes.coverUrl(r.base, b), "coverWap", Shapes.coverUrl(r.base, b)));
                }
                pri.put("topOperation", obj("list", arr()));
                pri.put("shelfOperation", obj("id", top.id, "type", 1, "action", top.id, "name", top.name,
                        "author", top.author, "desc", top.intro, "ad_img_url_small", Shapes.coverUrl(r.base, top),
                        "ad_img1_url", Shapes.coverUrl(r.base, top), "index", 0, "sign_days", 0, "isSign", "0",
                        "banners", banners));
                List<Object> notices = new ArrayList<>();
                for (Catalog.Book b : Catalog.page(catalog.find(query(u.sex, "date")), 1, 2)) {
                    notices.add(obj("id", b.id, "strId", b.id, "type", "1", "noticeType", "1", "title", "新书",
                            "noticeInfo", "新书上架：《" + b.name + "》", "strTitle", b.name, "url", ""));
                }
                pri.put("shelfNotification", obj("list", notices));
                if (returning(u)) {
                    // a returning user's shelf activity (a whole answer, as BookShelfActivityBean reads it): the top
                    // book, offered to the lapsed user (isLosingUser)
                    Map<String, Object> book = Shapes.book(state, top, r.base);
                    book.put("isLosingUser", "1");
                    pri.put("shelfActivity", ok(obj("bookActivities", arr(obj("book", book,
                            "chapters", Shapes.chapters(state, top.chapters, u), "title", "欢迎回来",
                            "imgUrl", Shapes.coverUrl(r.base, top), "url", "")))));
                }
            }
            return pri;
        });
        // the cloud shelf (LoginStatuCloudSysnBookBeanInfo: pri.bookList = ids): bookIds "a,b,c," are added
        on("syncCloudBooks", r -> {
            State.User u = r.user();
            for (String id : r.list("bookIds")) {
                if (catalog.book(id) != null) {
                    u.shelf.add(id);
                }
            }
            return obj("bookList", new ArrayList<Object>(u.shelf), "isMore", 0);
        });
        // reading records, newest first (CloudShelfReadingRecordBean); started = page index
        on("getReadingRecord", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> ps = new ArrayList<>(u.progress.values());
            java.util.Collections.reverse(ps);
            for (Map<String, Object> p : ps) {
                Catalog.Book b = catalog.book(String.valueOf(p.get("bookId")));
                if (b != null) {
                    list.add(obj("bookId", b.id, "bookName", b.name, "coverWap", Shapes.coverUrl(r.base, b),
                            "author", b.author, "chapterId", p.get("chapterId"), "chapterName", p.get("chapterName"),
                            "time", Shapes.time((Long) p.get("time")), "marketStatus", 0));
                }
            }
            Map<String, Object> pri = page(list, num(r.s("started"), 1), 20, "list");
            pri.put("isMore", pri.get("hasMore"));
            pri.put("changeToken", String.valueOf(u.progress.size()));
            return pri;
        });
        // progress (BookReadProgressBeanInfo): with a chapter it records, without one it tells the stored one
        // type "2" reports (bookId, chapterId, progress), type "1" asks for the stored progress
        on("getBookReadProgress", r -> {
            State.User u = r.user();
            Catalog.Book b = needBook(r.s("bookId"));
            Catalog.Chapter c = b.chapter(r.s("chapterId"));
            if (c != null && "2".equals(r.s("type"))) {
                state.setProgress(u, b.id, c.id, c.title, Math.max(0, Math.min(100, r.i("progress", 0))));
            }
            Map<String, Object> p = u.progress.get(b.id);
            return obj("bookId", b.id, "chapterId", p == null ? "" : p.get("chapterId"),
                    "chapterName", p == null ? "" : p.get("chapterName"), "tips", arr());
        });
        // reading time report: records where the user is
        on("syncCloudShelf", r -> {
            Catalog.Book b = catalog.book(r.s("bookId"));
            Catalog.Chapter c = b == null ? null : b.chapter(r.s("chapterId"));
            if (c != null) {
                Map<String, Object> p = r.user().progress.get(b.id);
                state.setProgress(r.user(), b.id, c.id, c.title, p == null ? 0 : Json.integer(p, "progress", 0));
            }
            return obj();
        });
        on("reportBookStatus", r -> {
            Catalog.Book b = catalog.book(r.s("bookId"));
            Catalog.Chapter c = b == null ? null : b.chapter(r.s("chapterId"));
            if (c != null) {
                state.setProgress(r.user(), b.id, c.id, c.title, r.i("finished", 0) == 1 ? 100 : 0);
            }
            return obj();
        });
    }

    // ==================== comments ====================

    private void comments() {
        on("getBookComments", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            List<Object> list = new ArrayList<>();
            for (State.Comment c : state.comments(b.id)) {
                list.add(Shapes.comment(catalog, c));
            }
            return page(list, r.i("pageIndex", 1), r.i("pageSize", 20), "list");
        });
        // the user's own comments over all books
        on("getBookCommentsPage", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (State.Comment c : state.allComments()) {
                if (c.userId.equals(u.id)) {
                    list.add(Shapes.comment(catalog, c));
                }
            }
            return page(list, r.i("pageIndex", 1), r.i("pageSize", 20), "list");
        });
        // write a comment (BookCommentSendResultInfo: send_status 1 = sent, tips, list = the book's comments)
        on("sendBookComment", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            String content = r.s("content").trim();
            if (content.isEmpty() || content.length() > 500) {
                return obj("send_status", 0, "tips", content.isEmpty() ? "评论内容不能为空" : "评论不能超过500字", "list", arr());
            }
            state.addComment(b.id, r.user(), content, r.i("score", 10));
            List<Object> list = new ArrayList<>();
            for (State.Comment x : state.comments(b.id)) {
                list.add(Shapes.comment(catalog, x));
            }
            return obj("send_status", 1, "tips", "评论成功", "list", list);
        });
        // type 1 like, 2 unlike, 3 delete (own) (BookOperationCommentResultInfo: result, tips)
        on("operateBookComment", r -> {
            State.Comment c = state.comment(r.s("commentId"));
            State.User u = r.user();
            if (c == null) {
                return obj("result", 0, "tips", "评论不存在");
            }
            int type = r.i("type", 1);
            if (type == 1) {
                c.likedBy.add(u.id);
            } else if (type == 2) {
                c.likedBy.remove(u.id);
            } else if (type == 3 && !state.removeComment(c.id, u)) {
                return obj("result", 0, "tips", "只能删除自己的评论");
            }
            return obj("result", 1, "tips", "");
        });
        // may the user comment (user_status 1: yes, logged in; 2: log in first) and their last comment on the book
        on("getCommentUserStatus", r -> {
            State.User u = r.user();
            State.Comment mine = null;
            for (State.Comment c : state.comments(r.s("bookId"))) {
                if (c.userId.equals(u.id) && mine == null) {
                    mine = c;
                }
            }
            return obj("user_status", u.loggedIn ? 1 : 2, "tips", u.loggedIn ? "" : "登录后才能评论",
                    "comment_content", mine == null ? "" : mine.content, "comment_score", mine == null ? 0 : mine.score);
        });
    }

    // ==================== recharge, VIP, orders (never paid) ====================

    /** A recharge product (RechargeMoneyBean keys). */
    private Map<String, Object> money(Map<String, Object> p) {
        int gift = Json.integer(p, "gift", 0);
        return obj("id", Json.str(p, "id"), "name", Json.integer(p, "money", 0) + "元",
                "type", "1", "subTitle", Json.integer(p, "coins", 0) + "看点" + (gift > 0 ? "+" + gift + "代金券" : ""),
                "discount", "", "deadline", "", "recharge_type", "1", "vipType", "0", "customMoney", 0, "nonSecretPay", 0);
    }

    /** A VIP plan (VipOpenListBean keys). */
    private Map<String, Object> plan(Map<String, Object> p) {
        return obj("id", Json.str(p, "id"), "deadline", Json.str(p, "name"), "price", String.valueOf(Json.integer(p, "money", 0)),
                "pay_total", String.valueOf(Json.integer(p, "money", 0)), "price_des", Json.integer(p, "days", 0) + "天",
                "discount", "", "plan_id", Json.str(p, "id"), "plan_desc", Boolean.TRUE.equals(p.get("auto")) ? "到期自动续费，可随时取消" : "",
                "price_cur", "元", "pay_type", Boolean.TRUE.equals(p.get("auto")) ? arr("5") : arr());
    }

    private static String orderTitle(State.Order o) {
        return "vip".equals(o.kind) ? "会员订单" : "订单";
    }

    private Map<String, Object> product(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> p : list) {
            if (Json.str(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private void pay() {
        // recharge products (RechargeListBeanInfo); payment itself goes through the pay SDK and never completes
        on("getRechargeList", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : catalog.recharge) {
                list.add(money(p));
            }
            // pay ways (RechargeListBean): whichever is picked, the payment stand-in answers unpaid; the presenter
            // shows the page only when cpRechargeList has ways
            List<Object> ways = arr(obj("id", "5", "type", "5", "name", "微信支付"), obj("id", "4", "type", "4", "name", "支付宝"));
            return obj("payList", ways,
                    "cpRechargeList", ways, "moneyList", list, "coupons", arr(),
                    "isLogin", r.user().loggedIn ? 1 : 0, "lottery", 0);
        });
        // the pay SDK's settings, asked for at start (stubs UtilDzpay): its feature switches and the free tab's page
        on("getPaySettings", r -> obj("setting", catalog.paySwitches, "url_free_url", r.base + "/free.html"));
        // 248: VIP page (VipOpenListBeanInfo): plans, recharge products, the balance
        on("getVipOpenList", r -> {
            State.User u = r.user();
            List<Object> vip = new ArrayList<>();
            List<Object> auto = new ArrayList<>();
            // super-VIP plans (SuperVipBean): one price list for each pay way; paying goes to billing, which answers unpaid
            List<Object> superWays = new ArrayList<>();
            StringBuilder superRule = new StringBuilder("超级会员畅读全站书籍，会员书同样免费。");
            for (String[] way : new String[][] {{"微信支付", "5"}, {"支付宝", "4"}}) {
                List<Object> prices = new ArrayList<>();
                for (Map<String, Object> p : catalog.vip) {
                    if (Boolean.TRUE.equals(p.get("super"))) {
                        prices.add(obj("id", Json.str(p, "id"), "name", Json.str(p, "name"), "type", way[1],
                                "price", String.valueOf(Json.integer(p, "money", 0)), "price_cur", "元", "deadline", Json.integer(p, "days", 0) + "天",
                                "vip_price_id", Json.str(p, "id"), "plan_id", "", "pay_type", way[1], "vipType", "2"));
                    }
                }
                superWays.add(obj("title", way[0], "moneyList", prices));
            }
            for (Map<String, Object> p : catalog.vip) {
                if (Boolean.TRUE.equals(p.get("super"))) {
                    superRule.append("\n").append(Json.str(p, "name")).append("：").append(Json.integer(p, "money", 0)).append("元/").append(Json.integer(p, "days", 0)).append("天");
                } else {
                    (Boolean.TRUE.equals(p.get("auto")) ? auto : vip).add(plan(p));
                }
            }
            List<Object> recharge = new ArrayList<>();
            for (Map<String, Object> p : catalog.recharge) {
                recharge.add(money(p));
            }
            // an auto-renewing plan is signed through the pay SDK (SuperMoneyBean, matched by pay_type)
            List<Object> sign = new ArrayList<>();
            for (Map<String, Object> p : catalog.vip) {
                if (Boolean.TRUE.equals(p.get("auto"))) {
                    sign.add(obj("id", Json.str(p, "id"), "name", Json.str(p, "name"), "type", "5", "price", String.valueOf(Json.integer(p, "money", 0)),
                            "price_cur", "元", "deadline", Json.str(p, "name"), "vip_price_id", Json.str(p, "id"), "plan_id", Json.str(p, "id"),
                            "pay_type", "5", "vipType", "1"));
                }
            }
            // is_login 1: login is needed before buying (VipOpenPresenter)
            return obj("msg", "", "is_login", u.loggedIn ? 0 : 1, "vouchers", u.vouchers, "v_unit", "代金券",
                    "vip_tip", u.isVip() ? "会员有效期至" + Shapes.time(u.vipUntil) : "开通会员畅读全站",
                    "remain", u.coins, "r_unit", "看点", "is_show_zdkf", auto.isEmpty() ? 0 : 1, "is_open_recharge", 0,
                    "vip_list", vip, "vip_zdkf_list", auto, "recharge_list", recharge, "coupons", arr(),
                    "vip_qylist", arr(), "vip_rechargelist", arr(), "sign_list", sign,
                    "super_vip_list", superWays, "super_vip_rule", superRule.toString(), "super_vip_img", "");
        });
        // VIP orders (VipOpenBeanInfo): the order is made and stays unpaid
        Function<Req, Object> vipOrder = r -> {
            Map<String, Object> p = product(catalog.vip, r.s("planId"));
            if (p == null) {
                p = product(catalog.vip, r.s("productId"));
            }
            if (p == null) {
                return obj("result", 0, "msg", "套餐不存在");
            }
            State.Order o = state.addOrder(r.user(), "vip", Json.integer(p, "money", 0));
            return obj("orderId", o.id, "url", "", "result", 0, "msg", "订单未支付", "vipExpiredTime", "");
        };
        on("submitVipOrder", vipOrder);
        on("getVipOpenByType", vipOrder);
        on("getVipOpenByPlan", r -> obj("orderId", "", "url", "", "result", 0, "msg", "订单未支付", "vipExpiredTime", ""));
        // 385: is the VIP open after the order (VipCheckBean): never, orders stay unpaid
        on("checkVipOpen", r -> {
            State.User u = r.user();
            return obj("result", u.isVip() ? 1 : 0, "msg", u.isVip() ? "" : "订单未支付");
        });
        // auto-renew: the plan the user signed, which cancelling ends
        on("getAutoBuyVip", r -> {
            State.User u = r.user();
            Map<String, Object> p = product(catalog.vip, u.autoRenewPlan);
            if (p == null) {
                return obj("orderRelations", arr());
            }
            return obj("orderRelations", arr(obj("id", u.autoRenewPlan, "title", Json.str(p, "name"),
                    "desc", u.isVip() ? "下次续费" + Shapes.time(u.vipUntil) : "", "status", "1")));
        });
        on("cancelAutoBuyVip", r -> {
            State.User u = r.user();
            if (u.autoRenewPlan.isEmpty() || !u.autoRenewPlan.equals(r.s("buyId"))) {
                return obj("result", 0, "msg", "没有自动续费");
            }
            u.autoRenewPlan = "";
            return obj("result", 1, "msg", "已取消自动续费");
        });
        on("toggleAutoPayVip", r -> obj("result", 0, "msg", "没有自动续费"));
        // password-free pay: state 1 opens it, 2 cancels it (logged-in users); answers whether it is open
        on("getNoPwdPay", r -> {
            State.User u = r.user();
            if (!u.loggedIn) {
                return obj("state", u.noPwdPay ? 1 : 0, "msg", "请先登录");
            }
            int st = r.i("state", 0);
            if (st == 1 || st == 2) {
                u.noPwdPay = st == 1;
            }
            return obj("state", u.noPwdPay ? 1 : 0, "msg", u.noPwdPay ? "免密支付已开通" : "免密支付已关闭");
        });
        // the order of a chapter not bought, as the order pages show it ("recharge_list_json"): a comic chapter's
        // orderPage; a text chapter as one lot (unit "1") or, for a batch order (unit "2"), lots of the next 1, 10,
        // 20... and all the chapters not bought from it on; with the balance and vouchers
        on("getOrderPage", r -> {
            Catalog.Book b = needBook(r.s("bookId"));
            Catalog.Chapter at = b.chapter(r.s("chapterId"));
            if (at == null) {
                throw new Fail("2", "章节不存在");
            }
            State.User u = r.user();
            Map<String, Object> page = obj("remain", u.coins, "r_unit", "看点", "vouchers", u.vouchers, "v_unit", "代金券");
            if (b.isComic()) {
                page.put("title", at.title);
                page.put("price", String.valueOf(at.price()));
                return obj("orderPage", page, "preloadNum", 0);
            }
            boolean batch = "2".equals(r.s("unit"));
            List<Catalog.Chapter> unpaid = new ArrayList<>();
            for (Catalog.Chapter c : chapterRange(b, at.id, "")) {
                if (!state.canRead(u, c)) {
                    unpaid.add(c);
                }
            }
            List<Object> lots = new ArrayList<>();
            int total = 0;
            for (int n = 1; n <= unpaid.size() && (batch || n == 1); n++) {
                total += unpaid.get(n - 1).price();
                if (n == 1 || n == unpaid.size() || n % 10 == 0) {
                    lots.add(obj("afterNum", n, "tips", n == 1 ? unpaid.get(0).title : "后" + n + "章", "totalPrice", String.valueOf(total)));
                }
            }
            page.put("unit", batch ? "2" : "1");
            page.put("lots", lots);
            return page;
        });
        on("getAudioPartPay", r -> {
            if (TtsStub.find(r.s("productId")) != null) {
                return TtsStub.audioPartPay(r, state);
            }
            Catalog.Chapter c = catalog.chapter(r.s("productId"));
            if (c == null) {
                return obj("id", r.s("productId"), "payStatus", 0, "payMsg", "商品不存在", "userStatus", 0);
            }
            State.Order o = state.addOrder(r.user(), "audio", c.price());
            return obj("id", o.id, "payStatus", 0, "payMsg", "订单未支付", "userStatus", r.user().loggedIn ? 1 : 0);
        });
        // the user's last order, unpaid (LastUnPayInfo)
        on("getLastUnPay", r -> {
            List<State.Order> os = state.orders(r.user());
            if (os.isEmpty()) {
                return obj();
            }
            State.Order o = os.get(0);
            return obj("id", o.id, "price", String.valueOf(o.money), "type", o.kind, "title", orderTitle(o));
        });
        on("getSpecialPay", r -> obj("state", 0));
        on("getPaySuccessAward", r -> obj("list", arr()));
        // 371: the recharge cell of a chapter (CellRechargeInfo)
        on("getCellRecharge", r -> obj("readExpireTime", 0));
        // records: the user's orders, newest first (none completes)
        on("getNewRechargeRecord", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Order o : state.orders(r.user())) {
                list.add(obj("des", orderTitle(o) + "（未支付）", "reTime", Shapes.time(o.time), "amount", o.money + "元"));
            }
            return pageB(list, num(r.s("pageIndex"), 1), 20, "list");
        });
        // chapter purchases grouped by book / by chapter (ConsumeBookSumBean, ConsumeSecondBean, ConsumeThirdBean)
        on("getConsumeBookSum", r -> {
            Map<String, Map<String, Object>> sum = new LinkedHashMap<>();
            for (Map<String, Object> c : r.user().consume) {
                Catalog.Book b = catalog.book(Json.str(c, "bookId"));
                Map<String, Object> m = sum.computeIfAbsent(Json.str(c, "bookId"), k -> obj("bookId", k,
                        "bookName", b == null ? "" : b.name, "author", b == null ? "" : b.author,
                        "coverWap", b == null ? "" : Shapes.coverUrl(r.base, b), "consumeSum", 0,
                        "time", Shapes.time((Long) c.get("time"))));
                m.put("consumeSum", Json.integer(m, "consumeSum", 0) + Json.integer(c, "coins", 0));
            }
            return page(new ArrayList<Object>(sum.values()), num(r.s("pageIndex"), 1), 20, "list");
        });
        on("getConsumeSecond", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : r.user().consume) {
                if (r.s("nextId").isEmpty() || r.s("nextId").equals(Json.str(c, "bookId"))) {
                    list.add(obj("chapterNo", c.get("chapterId"), "chapterName", c.get("chapterName"),
                            "consume", c.get("coins"), "time", Shapes.time((Long) c.get("time")), "bookId", c.get("bookId")));
                }
            }
            return page(list, num(r.s("pageIndex"), 1), 20, "list");
        });
        on("getConsumeThird", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : r.user().consume) {
                if (r.s("chapterNo").isEmpty() || r.s("chapterNo").equals(Json.str(c, "chapterId"))) {
                    list.add(obj("chapterName", c.get("chapterName"), "consume", c.get("coins"),
                            "time", Shapes.time((Long) c.get("time"))));
                }
            }
            return page(list, num(r.s("pageIndex"), 1), num(r.s("pageSize"), 20), "list");
        });
        // vouchers, coupons, rights: from the user (nothing here gives any)
        on("getVouchersList", r -> {
            State.User u = r.user();
            return obj("list", u.vouchers <= 0 ? arr() : arr(obj("title", "代金券", "amount", u.vouchers + "代金券",
                    "time", "", "expireTime", "长期")));
        });
        on("getCouponList", r -> page(new ArrayList<Object>(r.user().coupons), r.i("pageIndex", 1), 20, "list"));
        on("getCoupons", r -> obj("list", new ArrayList<Object>(r.user().coupons)));
        on("receiveCoupon", r -> {
            throw new Fail("9", "没有可领取的优惠券");
        });
        on("getUserRights", r -> obj("list", rights(r.user())));
        on("getRightsCenter", r -> obj());
        on("checkOrderRetain", r -> obj());
        on("getCommonMart", r -> obj());
        on("getCommonMartDefault", r -> obj());
    }

    // ==================== gifts, tasks, share bonus: the catalog's rewards, once each; reward videos: none ====================

    /** The catalog's reward of the id ("rewards"), or null. */
    private Map<String, Object> reward(String id) {
        return product(catalog.rewards, id);
    }

    /** Grants the catalog's reward of the id under the key, once; its vouchers, or 0 when there is none to grant. */
    private int grant(State.User u, String id, String key) {
        Map<String, Object> w = reward(id);
        int vouchers = w == null ? 0 : Json.integer(w, "vouchers", 0);
        return w != null && state.reward(u, key, Json.str(w, "title"), vouchers) ? vouchers : 0;
    }

    private static String today() {
        return Shapes.time(System.currentTimeMillis()).substring(0, 10);
    }

    /** A user the stand-in first saw less than seven days ago. */
    private static boolean isNew(State.User u) {
        return System.currentTimeMillis() - u.since < 7 * 24 * 3600 * 1000L;
    }

    /** A user back today after seven days or more away (as its start-up, 230, found it). */
    private static boolean returning(State.User u) {
        return today().equals(u.returnedOn);
    }

    private void tasks() {
        // a task's reward ("task" + type), once
        on("doTaskGiveGift", r -> {
            String id = "task" + r.s("type");
            int amount = grant(r.user(), id, id);
            return obj("tips", amount > 0 ? "奖励已发放" : "暂无可领取的奖励", "amount", String.valueOf(amount));
        });
        on("getBonus", r -> obj());
        // the share-for-a-red-packet activity: on until the user has shared today
        on("getShareBonus", r -> {
            if (r.user().rewarded.contains("share" + today())) {
                return obj();
            }
            Catalog.Book top = catalog.find(query(0, "reads")).get(0);
            return obj("title", Json.str(reward("share"), "title"), "url", r.base + "/h5/share_bonus.html",
                    "img", Shapes.coverUrl(r.base, top));
        });
        on("applyShareBonus", r -> {
            int amount = grant(r.user(), "share", "share" + today());
            return obj("result", amount > 0 ? 1 : 0, "msg", amount > 0 ? "分享成功，" + amount + "代金券已到账" : "今天已经领过了");
        });
        // the new user's gift: offered to a new user until taken
        on("getNewUserGift", r -> {
            State.User u = r.user();
            Map<String, Object> w = reward("gift");
            if (w == null || !isNew(u) || u.rewarded.contains("gift")) {
                return obj();
            }
            return obj("giftId", "gift", "title", Json.str(w, "title") + "：" + Json.integer(w, "vouchers", 0) + "代金券", "img", "");
        });
        on("getNewUserPush", r -> obj());
        on("receiveNewUserGift", r -> {
            State.User u = r.user();
            int amount = isNew(u) && "gift".equals(r.s("giftId")) ? grant(u, "gift", "gift") : 0;
            return obj("result", amount > 0 ? 1 : 0, "msg", amount > 0 ? amount + "代金券已到账" : "没有可领取的礼包");
        });
        on("loadJlVideo", r -> obj("lqStatus", 0, "remainSum", String.valueOf(r.user().vouchers), "priceUnit", "代金券",
                "tips", "暂无奖励"));
        on("getRewardInfo", r -> obj("status", 0, "msg", "暂无奖励"));
        on("getRewardVideo", r -> obj("status", 0, "msg", "暂无奖励"));
    }

    // ==================== reports, forms: kept and acknowledged ====================

    private final List<Map<String, Object>> reports = new ArrayList<>();

    /** What the app reported (feedback forms, usage reports), newest last. */
    public List<Map<String, Object>> reported() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private Object keep(Req r) {
        synchronized (reports) {
            reports.add(obj("call", r.call, "userId", r.user().id, "pri", r.pri, "time", System.currentTimeMillis()));
        }
        return obj();
    }

    private void reports() {
        for (String name : new String[]{"appUse", "reportAppUse", "submitPublicJsonBody", "submitPublicForm",
                "submitPublicData", "sendPublicCommand", "queryPublicRes"}) {
            on(name, this::keep);
        }
        // an uploaded picture (feedback photos): kept like a report, answered with the address it is kept under
        on("uploadObject", r -> {
            keep(r);
            return obj("url", r.base + "/upload/" + reported().size());
        });
    }

    /**
     * A chapter's content by address (GET /content/{chapterId}?uid=, read by getChapterResponse):
     * {"pub", "response_code": 1, "chapter_content"} when the user may read it, response_code 2 when
     * it is paid and not bought.
     */
    public String content(String chapterId, String userId, String base) {
        Catalog.Chapter c = catalog.chapter(chapterId);
        if (c == null) {
            return null;
        }
        State.User u = userId == null || userId.isEmpty() ? null : state.user(userId);
        boolean readable = state.canRead(u, c);
        return Json.write(obj("pub", obj("status", "0", "msg", ""),
                "response_code", readable ? 1 : 2,
                "response_msg", readable ? "" : "本章需要付费",
                "chapter_content", readable ? c.text : ""));
    }
}
