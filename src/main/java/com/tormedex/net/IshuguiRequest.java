/*
 * Builds the app's server calls, sends them with OkHttp, and returns the raw reply text for
 * IshuguiParse. Each call method only gives the call name, a call number (often empty) and its
 * private values. params turns those values into a JSONObject, and post adds the public values
 * from getPublicParams, sends the JSON and copies the same public values into headers.
 * getChapterResponse is the only GET, and it reads a chapter address rather than an /api/ path.
 * execute is the only place replies are read.
 */
package com.tormedex.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iss.httpclient.core.HttpRequestException;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.ChapterErrorBeanInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.UrlConfig;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.helper.VersionInfo;
import app.startup.AppContext2;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends BookApi's calls to the server and returns the reply body. Each call is
 * POST {base}/api/{call} with the JSON body {"call", "callNo", "pub": public params, "pri": call params};
 * the server stand-in in stubs/ serves exactly this. Any failure raises HttpRequestException.
 */
public class IshuguiRequest {

    private static final String TAG = "IshuguiRequest";

    /**
     * This is the Content-Type of every POST body. Its UTF-8 charset makes OkHttp encode non-ASCII
     * values, such as Chinese text, as UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves all instances, so connections are pooled across calls. A connect taking
     * over 15 s, or a read or write stalling over 20 s, ends in an IOException that execute wraps.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Used only for values that are not strings, numbers, booleans, org.json types, collections or
     * maps; see toJsonValue.
     */
    private static final Gson GSON = new Gson();

    /**
     * The channel as last read; only a non-empty value is kept.
     */
    private static String channel;

    /**
     * Kept as given; getPublicParams takes the application context from it on each call.
     */
    private final Context context;

    public IshuguiRequest(Context context) {
        this.context = context;
    }

    /**
     * log
     *
     * @param msg msg
     */
    public static void log(String msg) {
        // JSON-building errors in this class are only logged here under this tag, not thrown.
        Log.d(TAG, msg);
    }

    // ==================== public params ====================

    /**
     * The public parameters every call carries (also sent as headers).
     *
     * @param context             context
     * @param forceRequeryChannel read the channel again instead of using the one kept
     * @return public params
     */
    public static HashMap<String, String> getPublicParams(Context context, boolean forceRequeryChannel) {
        HashMap<String, String> map = new HashMap<>();
        // Falls back to the given context when getApplicationContext returns null.
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        String userId = "";
        // With a null context these defaults remain: sex "0", and empty userId, versions and
        // package.
        String sex = "0";
        String appVersion = "";
        String versionCode = "";
        String pkg = "";
        if (appContext != null) {
            UserSettings prefs = UserSettings.init(appContext);
            userId = emptyIfNull(prefs.getUserId());
            sex = String.valueOf(prefs.getKeyPersonReadPref());
            // The channel is read again only when forced or when none is kept yet. A forced read
            // that comes back empty keeps the earlier value, so a kept "a" is still sent.
            if (forceRequeryChannel || TextUtils.isEmpty(channel)) {
                String current = DeviceHelper.getChannel(appContext);
                if (!TextUtils.isEmpty(current)) {
                    channel = current;
                }
            }
            pkg = appContext.getPackageName();
            appVersion = VersionInfo.getVersionName(appContext);
            int code = VersionInfo.getVersionCode(appContext);
            // A version code of 0 or less is sent as an empty string.
            versionCode = code > 0 ? String.valueOf(code) : "";
        }
        map.put("userId", userId);
        // The static channel is sent even when the context is null, so a value kept from an
        // earlier call still appears.
        map.put("channel", emptyIfNull(channel));
        map.put("appVersion", appVersion);
        map.put("versionCode", versionCode);
        map.put("pkg", emptyIfNull(pkg));
        map.put("os", "android");
        map.put("osVersion", emptyIfNull(Build.VERSION.RELEASE));
        map.put("model", emptyIfNull(Build.MODEL));
        map.put("sex", sex);
        // Each call gets a new timestamp. post builds this map once for both the body and the
        // headers, so the two carry the same value.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * getHeaders
     *
     * @param forceRequeryChannel forceRequeryChannel
     * @return the public params, as headers
     */
    public HashMap<String, String> getHeaders(boolean forceRequeryChannel) {
        // Builds new params on every call, timestamp included; nothing is reused between calls.
        return getPublicParams(context, forceRequeryChannel);
    }

    /**
     * The request body for the given public and call params: {"pub":{...},"pri":{...}}.
     *
     * @param commonParams commonParams
     * @param params       params
     * @return json text
     */
    public String encodeParams(Map<String, Object> commonParams, Map<String, String> params) {
        JSONObject body = new JSONObject();
        try {
            // commonParams values go through toJsonValue, so nested maps and lists become JSON; a
            // null map gives {}.
            body.put("pub", toJsonObject(commonParams));
            body.put("pri", toJsonObject(params));
        } catch (JSONException e) {
            log("encodeParams: " + e);
        }
        return body.toString();
    }

    /**
     * Adds the public params to a map of pay/report params; values already in the map are kept.
     *
     * @param params params
     * @return the same map, with the public params added
     */
    public static HashMap<String, String> wrapParams(HashMap<String, String> params) {
        // The caller's map is changed in place and returned, not copied; a null argument gets a
        // new map.
        HashMap<String, String> result = params == null ? new HashMap<String, String>() : params;
        // Uses the process-wide context from AppContext2 rather than an instance's context,
        // together with the kept channel.
        HashMap<String, String> pub = getPublicParams(AppContext2.getContext(), false);
        for (Map.Entry<String, String> entry : pub.entrySet()) {
            // Keys the caller already set win. With params {"userId":"7"}, the public userId does
            // not replace it.
            if (!result.containsKey(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    // ==================== calls ====================

    public String operateAccount(String source, String bookId, String chapterId, String phoneNum, String sign,
                                 String userPwd, String newPwd, String verifyCode, String oneKeyLogin,
                                 String mTmpUuid, boolean shouldPost) throws HttpRequestException {
        // shouldPost goes out as a JSON boolean and mTmpUuid under the key "uuid"; any null string
        // is left out of pri.
        return post("operateAccount", "219", params("source", source, "bookId", bookId, "chapterId", chapterId,
                "phoneNum", phoneNum, "sign", sign, "userPwd", userPwd, "newPwd", newPwd, "verifyCode", verifyCode,
                "oneKeyLogin", oneKeyLogin, "uuid", mTmpUuid, "shouldPost", shouldPost));
    }

    public String getBookCityHome(String channelId, int readPref, String sids) throws HttpRequestException {
        // readPref is sent as a JSON number, not as text.
        return post("getBookCityHome", "258", params("channelId", channelId, "readPref", readPref, "sids", sids));
    }

    public String getNextPageTemplets(String pageId) throws HttpRequestException {
        // An empty callNo is still sent, as "callNo":"" in the body.
        return post("getNextPageTemplets", "", params("pageId", pageId));
    }

    public String removeItem(String bookId) throws HttpRequestException {
        return post("removeItem", "", params("bookId", bookId));
    }

    public String getMainTypes() throws HttpRequestException {
        // With no arguments params() gives {}, so pri is sent as an empty object.
        return post("getMainTypes", "264", params());
    }

    public String getClassifyList(String oid, String cid, String tid, String sort, String status,
                                  String pageIndex, String pageSize) throws HttpRequestException {
        // All paging values here are strings, so they go out as JSON strings, for example
        // "pageIndex":"1".
        return post("getClassifyList", "", params("oid", oid, "cid", cid, "tid", tid, "sort", sort,
                "status", status, "pageIndex", pageIndex, "pageSize", pageSize));
    }

    public String getMainTypeDetail(String categoryId, String sort, String orderType, int pageIndex,
                                    String pageSize) throws HttpRequestException {
        // pageIndex is an int here and becomes a JSON number, while pageSize stays a string.
        return post("getMainTypeDetail", "", params("categoryId", categoryId, "sort", sort, "orderType", orderType,
                "pageIndex", pageIndex, "pageSize", pageSize));
    }

    public String getMainTypeDetailFull(String parentId, String categoryId, String sort, String status,
                                        String orderType, String pageIndex, String pageSize) throws HttpRequestException {
        return post("getMainTypeDetailFull", "", params("parentId", parentId, "categoryId", categoryId, "sort", sort,
                "status", status, "orderType", orderType, "pageIndex", pageIndex, "pageSize", pageSize));
    }

    public String getConsumeThird(String pageIndex, String pageSize, String chapterNo) throws HttpRequestException {
        return post("getConsumeThird", "", params("pageIndex", pageIndex, "pageSize", pageSize, "chapterNo", chapterNo));
    }

    public String getConsumeSecond(String pageIndex, String type, String nextId) throws HttpRequestException {
        return post("getConsumeSecond", "", params("pageIndex", pageIndex, "type", type, "nextId", nextId));
    }

    public String getConsumeBookSum(String pageIndex) throws HttpRequestException {
        return post("getConsumeBookSum", "", params("pageIndex", pageIndex));
    }

    public String getUserGrow(String type, String bookId, String token) throws HttpRequestException {
        return post("getUserGrow", "", params("type", type, "bookId", bookId, "token", token));
    }

    public String getLogoutVerify(int logoutType, String verifyToken) throws HttpRequestException {
        // logoutType goes out as a number.
        return post("getLogoutVerify", "", params("logoutType", logoutType, "verifyToken", verifyToken));
    }

    public String getLogoutVerifyByPhone(String phoneVerifyCode, String verifyToken) throws HttpRequestException {
        // The code is sent under "verifyCode", not under the argument's own name.
        return post("getLogoutVerifyByPhone", "", params("verifyCode", phoneVerifyCode, "verifyToken", verifyToken));
    }

    public String getLoginVerifyCode(String phone) throws HttpRequestException {
        return post("getLoginVerifyCode", "", params("phone", phone));
    }

    public String getChapterInfo(BookInfo book, String marketId, String chapterId, String part, String endId,
                                 String flag) throws HttpRequestException {
        // A null book drops bookId from pri entirely rather than sending null.
        return post("getChapterInfo", "", params("bookId", book == null ? null : book.bookid, "marketId", marketId,
                "chapterId", chapterId, "part", part, "endId", endId, "flag", flag));
    }

    public String getPreloadChapters(String bookId, ArrayList<String> chapters, String userId, String token)
            throws HttpRequestException {
        // The chapter list becomes a JSON array; a null list drops the key.
        return post("getPreloadChapters", "", params("bookId", bookId, "chapters", chapters, "userId", userId,
                "token", token));
    }

    public String getBookInfoDetail(String bookId, int requestType, Object officialURL) throws HttpRequestException {
        // officialURL may be any object: a string passes through, a collection becomes an array,
        // and other objects go through Gson.
        return post("getBookInfoDetail", "277", params("bookId", bookId, "requestType", requestType,
                "officialURL", officialURL));
    }

    public String getSearchPhbData(int bookCount, int visitCount) throws HttpRequestException {
        return post("getSearchPhbData", "", params("bookCount", bookCount, "visitCount", visitCount));
    }

    public String activateUser(String state) throws HttpRequestException {
        return post("activateUser", "", params("state", state));
    }

    public String resetChannel(int times) throws HttpRequestException {
        return post("resetChannel", "", params("times", times));
    }

    public String getBookSex(String bookId) throws HttpRequestException {
        return post("getBookSex", "", params("bookId", bookId));
    }

    public String submitPublicJsonBody(String type, String bookId, String content, JSONObject jsonObject,
                                       String mTmpUuid, String com) throws HttpRequestException {
        // jsonObject is nested as a JSON object under "json"; mTmpUuid goes out as "uuid".
        return post("submitPublicJsonBody", "", params("type", type, "bookId", bookId, "content", content,
                "json", jsonObject, "uuid", mTmpUuid, "com", com));
    }

    public String submitPublicForm(String type, String content, String bookId, String score, String mTmpUuid)
            throws HttpRequestException {
        return post("submitPublicForm", "", params("type", type, "content", content, "bookId", bookId,
                "score", score, "uuid", mTmpUuid));
    }

    public String submitPublicData(String type, String bookId, String content) throws HttpRequestException {
        return post("submitPublicData", "", params("type", type, "bookId", bookId, "content", content));
    }

    public String sendPublicCommand(String json) throws HttpRequestException {
        // The text is sent as a JSON string under "json" and is not parsed into an object, unlike
        // the JSONObject in submitPublicJsonBody.
        return post("sendPublicCommand", "", params("json", json));
    }

    public String getUrgeUpdate(String trelease) throws HttpRequestException {
        return post("getUrgeUpdate", "", params("trelease", trelease));
    }

    public String submitVipOrder(String planId, String txnInfo, String productId, String rechargeId, String couponId)
            throws HttpRequestException {
        return post("submitVipOrder", "", params("planId", planId, "txnInfo", txnInfo, "productId", productId,
                "rechargeId", rechargeId, "couponId", couponId));
    }

    public String getRankTop(String rankId, String subId, String pageIndex, String pageSize, int limit, String mark)
            throws HttpRequestException {
        return post("getRankTop", "", params("rankId", rankId, "subId", subId, "pageIndex", pageIndex,
                "pageSize", pageSize, "limit", limit, "mark", mark));
    }

    public String getMultiBookInfo(List<String> bookIds) throws HttpRequestException {
        // Takes any List, while getBookDetailList takes an ArrayList; both become a JSON array
        // under "bookIds".
        return post("getMultiBookInfo", "222", params("bookIds", bookIds));
    }

    public String getBookDetailList(ArrayList<String> bookIds) throws HttpRequestException {
        return post("getBookDetailList", "", params("bookIds", bookIds));
    }

    public String getTeeMode(int state, String password) throws HttpRequestException {
        // state is numeric; password is sent in the JSON body only, since headers carry public
        // values alone.
        return post("getTeeMode", "", params("state", state, "password", password));
    }

    public String getFollowBooks(String rate) throws HttpRequestException {
        return post("getFollowBooks", "", params("rate", rate));
    }

    public String getRightsCenter() throws HttpRequestException {
        return post("getRightsCenter", "", params());
    }

    public String getAppStatus(String ocpcConfigInfo, String predefineConfig, String appSysnMCIDState)
            throws HttpRequestException {
        // appSysnMCIDState is sent under "mcidState".
        return post("getAppStatus", "", params("ocpcConfigInfo", ocpcConfigInfo, "predefineConfig", predefineConfig,
                "mcidState", appSysnMCIDState));
    }

    public String getH5Activity(String actType) throws HttpRequestException {
        return post("getH5Activity", "", params("actType", actType));
    }

    public String getAudioPartList() throws HttpRequestException {
        return post("getAudioPartList", "", params());
    }

    public String getAudioPartPay(String productId, int actionType) throws HttpRequestException {
        return post("getAudioPartPay", "", params("productId", productId, "actionType", actionType));
    }

    public String getNoPwdPay(int state) throws HttpRequestException {
        return post("getNoPwdPay", "", params("state", state));
    }

    public String getOaidCert() throws HttpRequestException {
        return post("getOaidCert", "", params());
    }

    public String getAutoBuyVip() throws HttpRequestException {
        return post("getAutoBuyVip", "", params());
    }

    public String cancelAutoBuyVip(String buyId, String orderId) throws HttpRequestException {
        return post("cancelAutoBuyVip", "", params("buyId", buyId, "orderId", orderId));
    }

    public String toggleAutoPayVip(String orderId) throws HttpRequestException {
        return post("toggleAutoPayVip", "", params("orderId", orderId));
    }

    public String getQuitRecommendBook(String bookId, String readCount, String nextBookId) throws HttpRequestException {
        return post("getQuitRecommendBook", "", params("bookId", bookId, "readCount", readCount,
                "nextBookId", nextBookId));
    }

    public String getQuitRecommend(String bookId, String readCount) throws HttpRequestException {
        return post("getQuitRecommend", "", params("bookId", bookId, "readCount", readCount));
    }

    public String appUse(String url) throws HttpRequestException {
        return post("appUse", "", params("url", url));
    }

    public String reportAppUse(String bookId, int status) throws HttpRequestException {
        return post("reportAppUse", "", params("bookId", bookId, "status", status));
    }

    public String getFreeUserMark(String packageId) throws HttpRequestException {
        return post("getFreeUserMark", "428", params("packageId", packageId));
    }

    public String getCommonResult(String token, String phoneVerifyCode) throws HttpRequestException {
        // phoneVerifyCode is sent as "verifyCode".
        return post("getCommonResult", "", params("token", token, "verifyCode", phoneVerifyCode));
    }

    public String getFastOpenBook(String userId, String token, String chapterFee) throws HttpRequestException {
        return post("getFastOpenBook", "244", params("userId", userId, "token", token, "chapterFee", chapterFee));
    }

    public String getRecommendBook(String moduleId, String pageIndex, String pageSize) throws HttpRequestException {
        return post("getRecommendBook", "", params("moduleId", moduleId, "pageIndex", pageIndex, "pageSize", pageSize));
    }

    public String getBonus(String marschall, String pidType1) throws HttpRequestException {
        // pidType1 is sent as "pidType".
        return post("getBonus", "", params("marschall", marschall, "pidType", pidType1));
    }

    public String getShareBonus(String token) throws HttpRequestException {
        return post("getShareBonus", "", params("token", token));
    }

    public String applyShareBonus(String token, String type) throws HttpRequestException {
        return post("applyShareBonus", "", params("token", token, "type", type));
    }

    public String getCommonMart(String type) throws HttpRequestException {
        return post("getCommonMart", "", params("type", type));
    }

    public String getCommonMartDefault() throws HttpRequestException {
        return post("getCommonMartDefault", "", params());
    }

    public String getCoupons() throws HttpRequestException {
        return post("getCoupons", "", params());
    }

    public String getCouponList(int pageIndex, String couponType) throws HttpRequestException {
        return post("getCouponList", "", params("pageIndex", pageIndex, "couponType", couponType));
    }

    public String receiveCoupon(String token, String actionId) throws HttpRequestException {
        return post("receiveCoupon", "", params("token", token, "actionId", actionId));
    }

    public String getTempletsPage(String channelId, String pageSize, String pageIndex) throws HttpRequestException {
        return post("getTempletsPage", "", params("channelId", channelId, "pageSize", pageSize, "pageIndex", pageIndex));
    }

    public String getTempletsByType(String channelId, String title, String pageIndex) throws HttpRequestException {
        return post("getTempletsByType", "", params("channelId", channelId, "title", title, "pageIndex", pageIndex));
    }

    public String getCommonListBooks(String actionUrl, String pageIndex, String pageSize, String type)
            throws HttpRequestException {
        return post("getCommonListBooks", "", params("actionUrl", actionUrl, "pageIndex", pageIndex,
                "pageSize", pageSize, "type", type));
    }

    public String getStepInfo(String tag, int index) throws HttpRequestException {
        // index is sent as a JSON number next to the tag text.
        return post("getStepInfo", "", params("tag", tag, "index", index));
    }

    public String getStepData(String activityId, int adOnOff) throws HttpRequestException {
        // adOnOff is sent as a number.
        return post("getStepData", "", params("activityId", activityId, "adOnOff", adOnOff));
    }

    public String getComicChapters(String actionUrl, String bookId, String chapterNo, String showTime,
                                   String startChapter, String endChapter) throws HttpRequestException {
        return post("getComicChapters", "", params("actionUrl", actionUrl, "bookId", bookId, "chapterNo", chapterNo,
                "showTime", showTime, "startChapter", startChapter, "endChapter", endChapter));
    }

    public String getComicPreload(String bookId, List<String> chapterNo, String pTag) throws HttpRequestException {
        // The chapterNo list goes out as a JSON array under "chapters".
        return post("getComicPreload", "", params("bookId", bookId, "chapters", chapterNo, "pTag", pTag));
    }

    public String uploadChapterErrors(ArrayList<ChapterErrorBeanInfo> chapterErrorList) throws HttpRequestException {
        // Gson turns each ChapterErrorBeanInfo in the list into a JSON object; an item whose Gson
        // form is not an object is sent as its String.valueOf text.
        return post("uploadChapterErrors", "", params("errors", chapterErrorList));
    }

    public String getSpecialPay() throws HttpRequestException {
        return post("getSpecialPay", "", params());
    }

    public String getSpecialBlockList(String specialType, String userId) throws HttpRequestException {
        return post("getSpecialBlockList", "", params("specialType", specialType, "userId", userId));
    }

    public String getVouchersList(String pageIndex) throws HttpRequestException {
        return post("getVouchersList", "", params("pageIndex", pageIndex));
    }

    public String getVipOpenByType(String planId, String extra, String productId) throws HttpRequestException {
        return post("getVipOpenByType", "", params("planId", planId, "extra", extra, "productId", productId));
    }

    public String getVipOpenByPlan(String priceToPay, String vipPrice, String autoRenew) throws HttpRequestException {
        return post("getVipOpenByPlan", "", params("priceToPay", priceToPay, "vipPrice", vipPrice,
                "autoRenew", autoRenew));
    }

    public String getVipOpenList() throws HttpRequestException {
        return post("getVipOpenList", "248", params());
    }

    public String checkVipOpen(String orderId, String vipType) throws HttpRequestException {
        return post("checkVipOpen", "385", params("orderId", orderId, "vipType", vipType));
    }

    public String getSearchPageData() throws HttpRequestException {
        return post("getSearchPageData", "", params());
    }

    public String searchBookstoreBooks(String gender, String pageIndex, String keyword, String searchType,
                                       String searchSource) throws HttpRequestException {
        return post("searchBookstoreBooks", "368", params("gender", gender, "pageIndex", pageIndex,
                "keyword", keyword, "searchType", searchType, "searchSource", searchSource));
    }

    public String searchBooks(String pageIndex, String pageSize, int sortType, String bookIds, String shelfBookIds)
            throws HttpRequestException {
        return post("searchBooks", "", params("pageIndex", pageIndex, "pageSize", pageSize, "sortType", sortType,
                "bookIds", bookIds, "shelfBookIds", shelfBookIds));
    }

    public String getSearchSuggestions(String keyword) throws HttpRequestException {
        return post("getSearchSuggestions", "369", params("keyword", keyword));
    }

    public String getRecommendBooks(String bookId) throws HttpRequestException {
        return post("getRecommendBooks", "", params("bookId", bookId));
    }

    public String queryPublicRes(String requestData, String mTmpUuid, String msgid) throws HttpRequestException {
        // msgid goes out as "msgId" and mTmpUuid as "uuid".
        return post("queryPublicRes", "", params("requestData", requestData, "uuid", mTmpUuid, "msgId", msgid));
    }

    public String loadJlVideo(String bookId, String chapter, int lqState) throws HttpRequestException {
        // The chapter argument is sent as "chapterId".
        return post("loadJlVideo", "", params("bookId", bookId, "chapterId", chapter, "lqState", lqState));
    }

    public String getLoadAlready(String leadFrom, String fineId, String pageId) throws HttpRequestException {
        return post("getLoadAlready", "", params("leadFrom", leadFrom, "fineId", fineId, "pageId", pageId));
    }

    public String doTaskGiveGift(String type, String data) throws HttpRequestException {
        return post("doTaskGiveGift", "223", params("type", type, "data", data));
    }

    public String getPreferenceSet(String sex) throws HttpRequestException {
        return post("getPreferenceSet", "", params("sex", sex));
    }

    public String getPreferenceRecommend(String tag) throws HttpRequestException {
        return post("getPreferenceRecommend", "", params("tag", tag));
    }

    public String getNewUserGift(String actionUrl) throws HttpRequestException {
        return post("getNewUserGift", "", params("actionUrl", actionUrl));
    }

    public String getNewUserPush(int state) throws HttpRequestException {
        return post("getNewUserPush", "", params("state", state));
    }

    public String receiveNewUserGift(String token, String giftId) throws HttpRequestException {
        return post("receiveNewUserGift", "", params("token", token, "giftId", giftId));
    }

    public String reportBookStatus(int reportTime, String bookId, String chapterId, int readTime, int finished)
            throws HttpRequestException {
        // reportTime, readTime and finished are sent as JSON numbers.
        return post("reportBookStatus", "", params("reportTime", reportTime, "bookId", bookId, "chapterId", chapterId,
                "readTime", readTime, "finished", finished));
    }

    public String getDiscover() throws HttpRequestException {
        return post("getDiscover", "", params());
    }

    public String syncCloudBooks(String bookIds) throws HttpRequestException {
        return post("syncCloudBooks", "", params("bookIds", bookIds));
    }

    public String syncCloudShelf(String bookId, String chapterId, String duration) throws HttpRequestException {
        return post("syncCloudShelf", "", params("bookId", bookId, "chapterId", chapterId, "duration", duration));
    }

    public String sendBookComment(String bookId, String bookName, int score, String content, int sendFrom,
                                  String tags) throws HttpRequestException {
        // score and sendFrom are numbers; tags is sent as one string.
        return post("sendBookComment", "", params("bookId", bookId, "bookName", bookName, "score", score,
                "content", content, "sendFrom", sendFrom, "tags", tags));
    }

    public String operateBookComment(int type, String bookId, String commentId) throws HttpRequestException {
        return post("operateBookComment", "", params("type", type, "bookId", bookId, "commentId", commentId));
    }

    public String getBookComments(String bookId, int pageIndex, int pageSize) throws HttpRequestException {
        return post("getBookComments", "", params("bookId", bookId, "pageIndex", pageIndex, "pageSize", pageSize));
    }

    public String getBookCommentsPage(int pageSize, int pageIndex) throws HttpRequestException {
        return post("getBookCommentsPage", "", params("pageSize", pageSize, "pageIndex", pageIndex));
    }

    public String getCommentUserStatus(String bookId) throws HttpRequestException {
        return post("getCommentUserStatus", "", params("bookId", bookId));
    }

    public String getMakeUp230Group(String groups) throws HttpRequestException {
        return post("getMakeUp230Group", "230", params("groups", groups));
    }

    public String getMakeUp231Group(String templetId, String groups, int category, int ugid, int fromType)
            throws HttpRequestException {
        // category, ugid and fromType are sent as numbers, templetId and groups as strings.
        return post("getMakeUp231Group", "231", params("templetId", templetId, "groups", groups, "category", category,
                "ugid", ugid, "fromType", fromType));
    }

    public String uploadPhotoToServer(String srcType, String type, String data, String phone, String base64String)
            throws HttpRequestException {
        // The picture text goes in the body under "image". It never becomes a header, because only
        // public values are copied into headers.
        return post("uploadPhotoToServer", "243", params("srcType", srcType, "type", type, "data", data,
                "phone", phone, "image", base64String));
    }

    public String getReadingRecord(String started, String changeToken) throws HttpRequestException {
        return post("getReadingRecord", "", params("started", started, "changeToken", changeToken));
    }

    public String getBookReadProgress(String type, String bookId, String chapterId, int progress)
            throws HttpRequestException {
        return post("getBookReadProgress", "", params("type", type, "bookId", bookId, "chapterId", chapterId,
                "progress", progress));
    }

    public String getBookListByType(String type, String pageIndex, String pageSize, String typeId)
            throws HttpRequestException {
        return post("getBookListByType", "", params("type", type, "pageIndex", pageIndex, "pageSize", pageSize,
                "typeId", typeId));
    }

    public String uploadHuaweiAttribution(String trackId) throws HttpRequestException {
        return post("uploadHuaweiAttribution", "470", params("trackId", trackId));
    }

    public String uploadObject(Object up) throws HttpRequestException {
        // The object is converted by toJsonValue: a Map becomes JSON directly, and other objects
        // go through Gson.
        return post("uploadObject", "387", params("data", up));
    }

    public String checkOrderRetain(String orderCount, String rechargeCount, String isStart, String bookId)
            throws HttpRequestException {
        return post("checkOrderRetain", "", params("orderCount", orderCount, "rechargeCount", rechargeCount,
                "isStart", isStart, "bookId", bookId));
    }

    public String getPaySuccessAward(String orderId) throws HttpRequestException {
        return post("getPaySuccessAward", "", params("orderId", orderId));
    }

    public String getTtsAudio(String actionUrl, String bookId, String uuId, String requestAdvertPolicy)
            throws HttpRequestException {
        // uuId is sent as "uuid" and requestAdvertPolicy as "advertPolicy".
        return post("getTtsAudio", "", params("actionUrl", actionUrl, "bookId", bookId, "uuid", uuId,
                "advertPolicy", requestAdvertPolicy));
    }

    public String getVideoFlow(int pageIndex, String actionParam) throws HttpRequestException {
        return post("getVideoFlow", "", params("pageIndex", pageIndex, "actionParam", actionParam));
    }

    public String getRewardInfo(int rewardType, int times) throws HttpRequestException {
        return post("getRewardInfo", "", params("rewardType", rewardType, "times", times));
    }

    public String getEncryptedParam(String callList, String params) throws HttpRequestException {
        // The argument named params does not hide the params(...) method, since Java keeps method
        // and variable names apart; it is sent as a string under "params".
        return post("getEncryptedParam", "9000", params("callList", callList, "params", params));
    }

    public String getUserBalanceInfo() throws HttpRequestException {
        return post("getUserBalanceInfo", "242", params());
    }

    public String getUserAccountInfo() throws HttpRequestException {
        return post("getUserAccountInfo", "", params());
    }

    public String getRewardVideo(String activityId, String adType, int page, int level) throws HttpRequestException {
        return post("getRewardVideo", "", params("activityId", activityId, "adType", adType, "page", page,
                "level", level));
    }

    public String getUserRights() throws HttpRequestException {
        return post("getUserRights", "", params());
    }

    public String getCellRecharge(int type, String bookId, String chapterId, String chapterName, int chapterIndex)
            throws HttpRequestException {
        // chapterIndex and type are numbers, and chapterName is sent as text.
        return post("getCellRecharge", "371", params("type", type, "bookId", bookId, "chapterId", chapterId,
                "chapterName", chapterName, "chapterIndex", chapterIndex));
    }

    public String getChapterBusiness(String bookId, String chapterId, int type, List<String> list)
            throws HttpRequestException {
        // The list goes out as a JSON array under "list".
        return post("getChapterBusiness", "", params("bookId", bookId, "chapterId", chapterId, "type", type,
                "list", list));
    }

    /**
     * The order of a chapter the user has not bought, as the order pages read it ("recharge_list_json"): unit "1"
     * the chapter, "2" batches of the chapters from it on; a comic chapter's page for a comic.
     */
    public String getOrderPage(String bookId, String chapterId, String unit) throws HttpRequestException {
        return post("getOrderPage", "", params("bookId", bookId, "chapterId", chapterId, "unit", unit));
    }

    /**
     * Reads chapter content from the address the server gave (absolute, or relative to the base).
     *
     * @param url url
     * @return body
     * @throws HttpRequestException HttpRequestException
     */
    public String getChapterResponse(String url) throws HttpRequestException {
        // A null or empty address fails at once, before any network use.
        if (TextUtils.isEmpty(url)) {
            throw new HttpRequestException("no chapter url");
        }
        String fullUrl = url.startsWith("http://") || url.startsWith("https://")
                ? url : UrlConfig.getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
        Request.Builder builder;
        try {
            // OkHttp's url() throws IllegalArgumentException for text it cannot read as an HTTP
            // URL; that error is turned into HttpRequestException.
            builder = new Request.Builder().url(fullUrl).get();
        } catch (IllegalArgumentException e) {
            throw failure("bad chapter url " + url, e);
        }
        // Only headers are added; this GET carries no pub or pri body.
        addHeaders(builder, getPublicParams(context, false));
        return execute(builder.build(), "getChapterResponse");
    }

    public String getLastUnPay() throws HttpRequestException {
        return post("getLastUnPay", "", params());
    }

    public String getBookTurn(String bookId) throws HttpRequestException {
        return post("getBookTurn", "", params("bookId", bookId));
    }

    public String getRechargeList(String couponId, String goodsType, String reserveField, int markingType)
            throws HttpRequestException {
        // markingType is a number; the other values are strings.
        return post("getRechargeList", "", params("couponId", couponId, "goodsType", goodsType,
                "reserveField", reserveField, "markingType", markingType));
    }

    public String getShelfRecommendBooks(List<String> readBookIds, String rcbBookId, String channel, int pid)
            throws HttpRequestException {
        // The channel argument shadows the static channel field, so "channel" carries the caller's
        // value, not the kept one.
        return post("getShelfRecommendBooks", "", params("readBookIds", readBookIds, "rcbBookId", rcbBookId,
                "channel", channel, "pid", pid));
    }

    public String getChaseRecommend(String limit) throws HttpRequestException {
        return post("getChaseRecommend", "", params("limit", limit));
    }

    public String getChaseSingleBook(String bookIds, String preference) throws HttpRequestException {
        return post("getChaseSingleBook", "", params("bookIds", bookIds, "preference", preference));
    }

    public String getGeXinResult(String clientId, String pushType) throws HttpRequestException {
        return post("getGeXinResult", "", params("clientId", clientId, "pushType", pushType));
    }

    public String getNewRechargeRecord(String pageIndex) throws HttpRequestException {
        return post("getNewRechargeRecord", "", params("pageIndex", pageIndex));
    }

    public String getPlugins() throws HttpRequestException {
        return post("getPlugins", "", params());
    }

    public String getRawData(String filename) throws HttpRequestException {
        return post("getRawData", "", params("filename", filename));
    }

    public String getRawConfig() throws HttpRequestException {
        return post("getRawConfig", "", params());
    }

    public String getMissContent(String bookId, String chapters) throws HttpRequestException {
        return post("getMissContent", "", params("bookId", bookId, "chapters", chapters));
    }

    public String checkPluginTts(String modelId, String bookId) throws HttpRequestException {
        return post("checkPluginTts", "", params("modelId", modelId, "bookId", bookId));
    }

    public String getLaunchAction() throws HttpRequestException {
        return post("getLaunchAction", "", params());
    }

    // ==================== transport ====================

    private String post(String call, String callNo, JSONObject pri) throws HttpRequestException {
        // Read once, so the body's pub and the headers share one timestamp and one channel.
        HashMap<String, String> pub = getPublicParams(context, false);
        JSONObject body = new JSONObject();
        try {
            body.put("call", call);
            body.put("callNo", callNo);
            body.put("pub", toJsonObject(pub));
            body.put("pri", pri);
        } catch (JSONException e) {
            // A JSONException while building the body becomes HttpRequestException, so callers
            // deal with one exception type.
            throw failure(call + ": bad params", e);
        }
        Request.Builder builder;
        try {
            builder = new Request.Builder()
                    .url(UrlConfig.getBaseUrl() + "/api/" + call)
                    .post(RequestBody.create(JSON_TYPE, body.toString()));
        } catch (IllegalArgumentException e) {
            // A malformed base URL fails here, and the message names that base.
            throw failure(call + ": bad base url " + UrlConfig.getBaseUrl(), e);
        }
        // The same public values also go out as headers, except those addHeaders skips.
        addHeaders(builder, pub);
        return execute(builder.build(), call);
    }

    private static String execute(Request request, String call) throws HttpRequestException {
        // try-with-resources closes the response, and its body with it, on every path, including
        // the throw for a failed status.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // isSuccessful means a code from 200 to 299. Any other code fails with that code
                // in the message, for example "getStepInfo: HTTP 502".
                throw new HttpRequestException(call + ": HTTP " + response.code());
            }
            ResponseBody responseBody = response.body();
            // string() reads the whole body into memory. A missing body gives "", which
            // IshuguiParse then cannot parse as an object.
            return responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            // Timeouts, connection errors and read errors all arrive as IOException and are
            // wrapped with the call name.
            throw failure(call + ": " + e.getMessage(), e);
        }
    }

    private static HttpRequestException failure(String message, Throwable cause) {
        return new HttpRequestException(message, cause);
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String value = entry.getValue();
            // OkHttp's header() throws IllegalArgumentException for control or non-ASCII
            // characters, so such values stay out of the headers but still go in the body. A
            // device model with non-ASCII letters, for example, is sent only in pub.
            if (value != null && isPlainAscii(value)) {
                // header() replaces any earlier value for the same name, so each key is set once.
                builder.header(entry.getKey(), value);
            }
        }
    }

    private static boolean isPlainAscii(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // The accepted range is 0x20 to 0x7e, space through tilde. A tab, a newline or any
            // non-ASCII character fails, while an empty string passes.
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject params(Object... keyValues) {
        JSONObject object = new JSONObject();
        // Arguments are read as key and value pairs, and an odd final key with no value is
        // ignored; params("a", 1, "b") gives {"a":1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = toJsonValue(keyValues[i + 1]);
            // A null value drops its key instead of writing JSON null; params("bookId", null, "x",
            // 2) gives {"x":2}.
            if (value != null) {
                try {
                    // Keys must be Strings, since each one is cast before use.
                    object.put((String) keyValues[i], value);
                } catch (JSONException e) {
                    // org.json rejects NaN and infinite doubles; such a pair is logged and
                    // skipped, and the other pairs are still sent.
                    log("param " + keyValues[i] + ": " + e);
                }
            }
        }
        return object;
    }

    private static Object toJsonValue(Object value) {
        // These types are stored by org.json as they are; the ints boxed by the call methods are
        // Numbers and stay numeric.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                Object itemValue = toJsonValue(item);
                // A null item is kept as JSONObject.NULL, so the array keeps its length and
                // positions, unlike params, which drops null values.
                array.put(itemValue == null ? JSONObject.NULL : itemValue);
            }
            return array;
        }
        if (value instanceof Map) {
            // Maps recurse through toJsonObject, so nested maps and lists are converted at every
            // depth.
            return toJsonObject((Map<?, ?>) value);
        }
        try {
            // Other objects are serialized by Gson and read back, and only a result that is a JSON
            // object is kept.
            return new JSONObject(GSON.toJson(value));
        } catch (Exception e) {
            // When Gson's output is not a JSON object (an enum gives a quoted string, an array
            // gives brackets) or serialization throws, the value's String.valueOf text is sent
            // instead.
            return String.valueOf(value);
        }
    }

    private static JSONObject toJsonObject(Map<?, ?> map) {
        JSONObject object = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object value = toJsonValue(entry.getValue());
                // Null keys and null values are skipped, and non-String keys are written as
                // String.valueOf(key).
                if (entry.getKey() != null && value != null) {
                    try {
                        object.put(String.valueOf(entry.getKey()), value);
                    } catch (JSONException e) {
                        log("param " + entry.getKey() + ": " + e);
                    }
                }
            }
        }
        return object;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
