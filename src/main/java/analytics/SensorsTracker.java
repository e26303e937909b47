/*
 * Sends analytics through the SensorsDataAPI SDK: most methods fill a JSONObject of event
 * properties, catching JSONException, and pass it to sendEvent, which drops events until
 * initSensors sets sdkInitialized. Reading events are seeded by buildBookJson or
 * buildBookReaderJson from the book's stored readerFrom JSON or a copy of
 * TrackData.currentTrackData. The static superProperties object is registered with the SDK and
 * refreshed by the update methods, which do nothing until initSuperProperties has created it.
 * dedupHashes lets item shows and cell exposures go out once per signature. initSensors must run
 * first; it starts the SDK, then logs in, registers super properties and sets the profile.
 */
package analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dz.ad.AdManager;
import com.dz.lib.utils.ALog;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.dzpay.R;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import app.helper.AdSwitchUtils;
import app.helper.BookDao;
import app.helper.DateUtils;
import app.helper.DeviceHelper;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.helper.VersionInfo;
import app.startup.AppContext2;
import recharge.RechargeOrder;
import app.helper.ChapterCache;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import app.init.MarketingBookLoadTask;

public class SensorsTracker {
    /**
     * Created lazily by getInstance. It is volatile so that, under double-checked locking, a
     * thread that sees it non-null also sees the fully built object.
     */
    public static volatile SensorsTracker instance;

    /**
     * Set true once by initSensors, before the SDK is started, and never cleared in this class.
     * sendEvent, loginUser, initSuperProperties, updateUserProfile and a few track methods return
     * early while it is false.
     */
    public static boolean sdkInitialized = false;
    /**
     * Set true by updateItemIdSource even when superProperties is still null; nothing in this
     * class resets it.
     */
    public static boolean bidUpdated = false;
    /**
     * The super property object last passed to registerSuperProperties. It stays null until
     * initSuperProperties runs with the SDK initialized. updateMediaName, updateChannelSource,
     * updateItemIdSource and updateAcCode have no effect on it while it is null; otherwise each of
     * them mutates this object and registers it again.
     */
    public static JSONObject superProperties = null;
    /**
     * Holds the integer hashes of show and exposure signatures already handled. A call
     * whose signature is already in here returns without sending. Nothing in this class removes
     * entries, so each signature is reported at most once for the life of this instance. Only the
     * hash is kept, so two different signatures with equal String.hashCode also count as repeats.
     */
    public HashSet<Integer> dedupHashes = new HashSet<>();

    /**
     * The first check runs without the lock so later calls stay lock-free. The second check,
     * inside the lock, stops two threads that both saw null from creating two instances, each with
     * its own dedupHashes.
     */
    public static SensorsTracker getInstance() {
        if (instance == null) {
            synchronized (SensorsTracker.class) {
                if (instance == null) {
                    instance = new SensorsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Adds chapter_id and, when the catalog row is found, chapter_number as a string: a catalog
     * number of 12 becomes "12". It does nothing for a null object or an empty chapterId. Any
     * exception is swallowed, so chapter_id can be present without chapter_number.
     */
    public static void putChapterInfo(JSONObject jsonObject, String bookId, String chapterId) {
        try {
            if (jsonObject != null && !TextUtils.isEmpty(chapterId)) {
                jsonObject.put("chapter_id", chapterId);
                CatelogInfo catelogInfo = BookDao.findCatalog(AppContext2.getContext(), bookId, chapterId);
                if (catelogInfo != null) {
                    jsonObject.put("chapter_number", "" + BookDao.getCatalogNumber(AppContext2.getContext(),
                            catelogInfo.bookid, catelogInfo.id));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * When bookId is empty, or the book has no readerFrom, this returns a copy of
     * TrackData.currentTrackData. Keys the caller then puts land on that copy only. When
     * readerFrom is present, a new object is parsed from it on every call.
     */
    public static JSONObject buildBookJson(String bookId, String chapterId) {
        if (TextUtils.isEmpty(bookId)) {
            if (TrackData.currentTrackData != null) {
                return copyTrackData(TrackData.currentTrackData);
            }
            return new JSONObject();
        }
        BookInfo bookInfo = BookDao.findBook(AppContext2.getContext(), bookId);
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.readerFrom)) {

            try {
                ALog.log("获取readerFrom");
                JSONObject jsonObject = new JSONObject(bookInfo.readerFrom);
                if (!TextUtils.isEmpty(chapterId)) {
                    CatelogInfo catelogInfo = BookDao.findCatalog(AppContext2.getContext(), bookId, chapterId);
                    if (catelogInfo != null) {
                        // A catalog ispay of "0" maps to is_chargeable true. Any other value, null
                        // included, maps to false.
                        if ("0".equals(catelogInfo.ispay)) {
                            jsonObject.put("is_chargeable", true);
                        } else {
                            jsonObject.put("is_chargeable", false);
                        }

                        // putChapterInfo looks up the same catalog row again to add chapter_id and
                        // chapter_number.
                        putChapterInfo(jsonObject, bookId, chapterId);
                    }
                }
                // content_name from readerFrom wins. The book's stored name is used only when that
                // key is missing or empty.
                if (TextUtils.isEmpty(jsonObject.optString("content_name"))
                        && !TextUtils.isEmpty(bookInfo.bookname)) {
                    jsonObject.put("content_name", bookInfo.bookname);
                }
                return jsonObject;
            } catch (Exception e) {
                ALog.logException(e);
                return new JSONObject();
            }
        } else {
            // Reached when the book is not in the database or has no readerFrom.
            if (TrackData.currentTrackData != null) {
                return copyTrackData(TrackData.currentTrackData);
            }
            return new JSONObject();
        }
    }

    /**
     * Round-trips through toString, so the copy shares no nested objects with the source and puts
     * on it never reach TrackData.currentTrackData. A failed re-parse gives an empty object, never
     * null.
     */
    private static JSONObject copyTrackData(JSONObject source) {
        try {
            return new JSONObject(source.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Turns null and "" into "" and returns any other string unchanged, so dedup key segments and
     * wrapped JSON values are never null.
     */
    public static String orEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Both ids are required; without either one the result is an empty object. Unlike
     * buildBookJson, there is no currentTrackData fallback and no is_chargeable or content_name.
     */
    public static JSONObject buildBookReaderJson(String bookId, String chapterId) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            return new JSONObject();
        }
        BookInfo bookInfo = BookDao.findBook(AppContext2.getContext(), bookId);
        if (bookInfo != null) {
            try {
                // An empty or unparsable readerFrom throws here, and the catch falls through to
                // the empty object below.
                JSONObject jsonObject = new JSONObject(bookInfo.readerFrom);
                putChapterInfo(jsonObject, bookId, chapterId);
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * Sets media_name, refreshes chid and notifySwitch, then re-registers the whole object so
     * later events carry the new values.
     */
    public void updateMediaName(String mediaName) {
        ALog.log("updateTrack MediaName=" + mediaName);
        // Before initSuperProperties has run, the new name is logged but not kept anywhere.
        if (superProperties == null) {
            return;
        }
        try {
            superProperties.put("media_name", mediaName);
            superProperties.put("chid", orEmpty(DeviceHelper.getChannelOrDefault(AppContext2.getContext())));
            superProperties.put("notifySwitch", "" + DeviceHelper.getNotificationState());
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
            ALog.log("pub json=" + superProperties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports the install event through the SDK's trackInstallation call, with the download
     * channel as its only property. It does not go through sendEvent, so it checks sdkInitialized
     * itself.
     */
    public void trackAppInstall(String channel) {
        if (!sdkInitialized) {
            return;
        }
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("DownloadChannel", channel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", jsonObject2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the JSON text instead of sending it and does not depend on sdkInitialized. A
     * JSONException leaves out the keys after the failing put.
     */
    public String buildDeviceProperties() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("notifySwitch", "" + DeviceHelper.getNotificationState());
            jsonObject.put("$os_version", Build.VERSION.RELEASE);
            jsonObject.put("$manufacturer", Build.MANUFACTURER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Seeds from buildBookJson, so readerFrom keys such as column_pos travel with the event. The
     * explicit puts below override any matching keys in that base.
     */
    public void trackReadNovelQuit(String bookId,
                                   String bookName,
                                   String chapterId,
                                   String chapterName,
                                   int chapterWordNumber,
                                   String serialStatus,
                                   boolean itemIsFirstRead,
                                   boolean chapterIsFirstRead,
                                   String buyChapterNumberBegin,
                                   int rateOfProgress,
                                   String pageTurning,
                                   int textsize,
                                   int readingDuration,
                                   int readChapterNumber,
                                   String chapterLast,
                                   String chapterUn,
                                   int rateOfProgressM,
                                   boolean isFreeBook) {
        // The base may be a copy of TrackData.currentTrackData (see buildBookJson).
        JSONObject jsonObject = buildBookJson(bookId, chapterId);
        try {
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("chapter_name", chapterName);
            jsonObject.put("chapter_word_number", chapterWordNumber);
            jsonObject.put("serial_status", serialStatus);
            jsonObject.put("item_is_first_read", itemIsFirstRead);
            jsonObject.put("chapter_is_first_read", chapterIsFirstRead);
            // is_first_time_read is read from UserSettings, not passed in by the caller.
            jsonObject.put("is_first_time_read", UserSettings.getInstance().isFirstBook());
            jsonObject.put("read_chapter_number", readChapterNumber);
            jsonObject.put("buy_way", buyChapterNumberBegin);
            jsonObject.put("rate_of_progress", rateOfProgress);
            jsonObject.put("page_turning", pageTurning);
            jsonObject.put("font_size", textsize);
            jsonObject.put("reading_duration", readingDuration);
            jsonObject.put("chapter_depth", chapterLast);
            jsonObject.put("chapter_accumulated", chapterUn);
            // rateOfProgressM replaces rate_of_progress when it is zero or more. For example,
            // rateOfProgress 40 with rateOfProgressM 55 sends 55, and with rateOfProgressM -1
            // sends 40.
            if (rateOfProgressM >= 0) {
                jsonObject.put("rate_of_progress", rateOfProgressM);
            }
            jsonObject.put("is_free_book", isFreeBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even after a failed put, carrying the keys put up to that point.
        sendEvent("readNovelQuit", jsonObject);
    }

    /**
     * sendEvent sits inside the try, so a failing put drops the whole event.
     */
    public void trackRechargeRemindPush(String action, String pushId, String pushType, String pushTitle, String pushContent) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("action", action);
            jsonObject2.put("push_id", pushId);
            jsonObject2.put("push_type", pushType);
            jsonObject2.put("push_title", pushTitle);
            jsonObject2.put("push_content", pushContent);
            sendEvent("recharge_remind_frompush", jsonObject2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks sdkInitialized before the object is built, as well as inside sendEvent.
     */
    public void trackAppStart(boolean isFirstCall, boolean isMainTask, String activityName, String moduleName, boolean isSchemePull, String schemeDesc) {
        if (!sdkInitialized) {
            return;
        }
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("is_first_time", isFirstCall);
            jsonObject2.put("resume_from_background", isMainTask);
            jsonObject2.put("screen_name", activityName);
            jsonObject2.put("title", moduleName);
            jsonObject2.put("is_push", isSchemePull);
            jsonObject2.put("source", schemeDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("appStart", jsonObject2);
    }

    /**
     * A null order sends nothing.
     */
    public void trackRechargeOutcome(RechargeOrder rechargeOrder) {
        if (rechargeOrder == null) {
            return;
        }

        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("result", rechargeOrder.getResult());
            jsonObject2.put("amount", rechargeOrder.getAmount());
            jsonObject2.put("product_id", rechargeOrder.getProductId());
            jsonObject2.put("orderid", rechargeOrder.getOrderId());
            jsonObject2.put("desc", rechargeOrder.getDesc());
            jsonObject2.put("error_desc", rechargeOrder.getErrorDesc());
            jsonObject2.put("coins", rechargeOrder.getCoins());
            jsonObject2.put("bonus", rechargeOrder.getBonus());
            jsonObject2.put("real_recharge", rechargeOrder.getRealRecharge());
            jsonObject2.put("czhdtype", rechargeOrder.getCzhdType());
            // getExtra must be JSON text holding every key read below. getString throws
            // JSONException on the first missing key, so that key and all later ones are left out.
            // The event is still sent with the keys put before it.
            JSONObject extra = new JSONObject(rechargeOrder.getExtra());
            jsonObject2.put("origin", extra.getString("origin"));
            jsonObject2.put("action", extra.getString("action"));
            jsonObject2.put("channel_id", extra.getString("channel_id"));
            jsonObject2.put("channel_name", extra.getString("channel_name"));
            jsonObject2.put("channel_pos", extra.getString("channel_pos"));
            jsonObject2.put("column_id", extra.getString("column_id"));
            jsonObject2.put("column_name", extra.getString("column_name"));
            jsonObject2.put("column_pos", extra.getString("column_pos"));
            jsonObject2.put("content_id", extra.getString("content_id"));
            jsonObject2.put("content_name", extra.getString("content_name"));
            jsonObject2.put("content_pos", extra.getString("content_pos"));
            jsonObject2.put("content_type", extra.getString("content_type"));
            jsonObject2.put("trigger_time", extra.getString("trigger_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("czjg", jsonObject2);
    }

    /**
     * menuAdType goes out as reddotb_id and menuName as type, so check this mapping before
     * changing callers.
     */
    public void trackRedDot(String menuAdType, String menuName, String menuUri) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("reddotb_id", menuAdType);
            jsonObject2.put("type", menuName);
            jsonObject2.put("url", menuUri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("reddot", jsonObject2);
    }

    /**
     * Each argument is put as given. With the platform JSONObject, putting a null value removes
     * the key, so null arguments simply leave their key out.
     */
    public void trackBottomPullUp(String from, String type, String url, String webId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("type", type);
            jsonObject.put("url", url);
            jsonObject.put("webid", webId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("bottomPullUp", jsonObject);
    }

    /**
     * Every field is sent unchanged without orEmpty, so a null argument drops its key from the
     * event.
     */
    public void trackItemClickPage(
            String current_page,
            String current_channel,
            String current_module_name,
            int current_module_sort,
            String item_id,
            String item_name,
            boolean is_recommendation,
            boolean is_bookshelf,
            String origin,
            String action,
            String channel_id,
            String channel_name,
            String channel_pos,
            String column_id,
            String column_name,
            String column_pos,
            String content_pos,
            String content_type) {

        // Each click is sent; only the show methods skip a signature already seen.
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("current_page", current_page);
            jsonObject2.put("current_channel", current_channel);
            jsonObject2.put("current_module_name", current_module_name);
            jsonObject2.put("current_module_sort", current_module_sort);
            jsonObject2.put("item_id", item_id);
            jsonObject2.put("item_name", item_name);
            jsonObject2.put("is_recommendation", is_recommendation);
            jsonObject2.put("is_bookshelf", is_bookshelf);
            jsonObject2.put("origin", origin);
            jsonObject2.put("action", action);
            jsonObject2.put("channel_id", channel_id);
            jsonObject2.put("channel_name", channel_name);
            jsonObject2.put("channel_pos", channel_pos);
            jsonObject2.put("column_id", column_id);
            jsonObject2.put("column_name", column_name);
            jsonObject2.put("column_pos", column_pos);
            jsonObject2.put("content_pos", content_pos);
            jsonObject2.put("content_type", content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("itemClick", jsonObject2);
    }

    /**
     * type is sent twice, once as fail_type and once as type.
     */
    public void trackErrorUpload(String type, String desc, String url, String bookid, String chapterid) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("fail_type", type);
            jsonObject2.put("error_desc", desc);
            jsonObject2.put("type", type);
            jsonObject2.put("url", url);
            jsonObject2.put("bookId", bookid);
            jsonObject2.put("chapterId", chapterid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("errorUpload", jsonObject2);
    }

    /**
     * Sets item_name_channel_source and keeps first_item_name_channel_source at the first name
     * ever stored. For example, a first call with "A" stores "A" and sends it for both keys; a
     * later call with "B" sends "B" and "A".
     */
    public void updateChannelSource(String pubname) {
        ALog.log("updateTrack PubBname=" + pubname);
        // Returning here also skips saving the first name to UserSettings, so a call made before
        // initSuperProperties does not count as the first.
        if (superProperties == null) {
            return;
        }
        try {
            superProperties.put("item_name_channel_source", pubname);
            String nameFirst = UserSettings.getInstance().getLogReadFirstOpenBname();
            if (TextUtils.isEmpty(nameFirst)) {
                superProperties.put("first_item_name_channel_source", pubname);
                UserSettings.getInstance().setLogReadFirstOpenBname(pubname);
            } else {
                superProperties.put("first_item_name_channel_source", nameFirst);
            }
            superProperties.put("chid", orEmpty(DeviceHelper.getChannelOrDefault(AppContext2.getContext())));
            superProperties.put("notifySwitch", "" + DeviceHelper.getNotificationState());
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
            ALog.log("pub json=" + superProperties.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the recommendation ids (scene_id through log_id) and the current item to the page click
     * fields. It uses the same itemClick event name as trackItemClickPage.
     */
    public void trackItemClickRecommend(
            String scene_id,
            String exp_id,
            String strategy_id,
            String retrieve_id,
            String log_id,
            String current_page,
            String current_channel,
            String current_module_name,
            int current_module_sort,
            String current_item_id,
            String current_item_name,
            String item_id,
            String item_name,
            boolean is_recommendation,
            boolean is_bookshelf,
            String origin,
            String action,
            String channel_id,
            String channel_name,
            String channel_pos,
            String column_id,
            String column_name,
            String column_pos,
            String content_pos,
            String content_type) {

        // As trackItemClickPage, each click is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene_id", scene_id);
            jsonObject.put("exp_id", exp_id);
            jsonObject.put("strategy_id", strategy_id);
            jsonObject.put("retrieve_id", retrieve_id);
            jsonObject.put("log_id", log_id);
            jsonObject.put("current_page", current_page);
            jsonObject.put("current_channel", current_channel);
            jsonObject.put("current_module_name", current_module_name);
            jsonObject.put("current_module_sort", current_module_sort);
            jsonObject.put("current_item_id", current_item_id);
            jsonObject.put("current_item_name", current_item_name);

            jsonObject.put("item_id", item_id);
            jsonObject.put("item_name", item_name);
            jsonObject.put("is_recommendation", is_recommendation);
            jsonObject.put("is_bookshelf", is_bookshelf);
            jsonObject.put("origin", origin);
            jsonObject.put("action", action);
            jsonObject.put("channel_id", channel_id);
            jsonObject.put("channel_name", channel_name);
            jsonObject.put("channel_pos", channel_pos);
            jsonObject.put("column_id", column_id);
            jsonObject.put("column_name", column_name);
            jsonObject.put("column_pos", column_pos);
            jsonObject.put("content_pos", content_pos);
            jsonObject.put("content_type", content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("itemClick", jsonObject);
    }

    public void updateItemIdSource(String pubid) {
        ALog.log("updateTrack PubBid=" + pubid);
        ALog.logStack("updateStack");
        // MarketingBookLoadTask is started and bidUpdated set on every call, before the null check
        // below.
        MarketingBookLoadTask.start("拉起");
        bidUpdated = true;
        // Before initSuperProperties has run, none of the direct, first or last opened book ids
        // are saved to UserSettings.
        if (superProperties == null) {
            return;
        }
        try {
            superProperties.put("item_id_channel_source", pubid);
            superProperties.put("chid", orEmpty(DeviceHelper.getChannelOrDefault(AppContext2.getContext())));
            // The direct book id is stored before the puts that follow, and a JSONException from a
            // later put does not undo it.
            UserSettings.getInstance().setDirectBookId(pubid);
            superProperties.put("notifySwitch", "" + DeviceHelper.getNotificationState());
            // Same first-value rule as updateChannelSource: ids "b1" and then "b2" send
            // first_item_id_channel_source "b1" both times.
            String bidFirst = UserSettings.getInstance().getLogReadFirstOpenBid();
            if (TextUtils.isEmpty(bidFirst)) {
                superProperties.put("first_item_id_channel_source", pubid);
                UserSettings.getInstance().setLogReadFirstOpenBid(pubid);
            } else {
                superProperties.put("first_item_id_channel_source", bidFirst);
            }
            superProperties.put("item_chid", DeviceHelper.getPrimaryChannel());
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
            // Runs only after registration succeeded, because a JSONException above skips it.
            UserSettings.getInstance().setLogReadOpenBid(pubid);
            ALog.log("pub json=" + superProperties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void trackItemLike(String operationType, String itemid, String itemName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("item_id", itemid);
            jsonObject.put("item_name", itemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("itemLike", jsonObject);
    }

    /**
     * The time values are passed through as strings with no conversion.
     */
    public void trackVideoOperation(String operationType, String locationTime, String showTime, String itemId, String itemName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("video_location", locationTime);
            jsonObject.put("video_view_duration", showTime);
            jsonObject.put("item_id", itemId);
            jsonObject.put("item_name", itemName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("videoOperation", jsonObject);
    }

    public void trackItemShowPage(
            String current_page,
            String current_channel,
            String current_module_name,
            int current_module_sort,
            String item_id,
            String item_name,
            boolean is_recommendation,
            boolean is_bookshelf,
            String origin,
            String action,
            String channel_id,
            String channel_name,
            String channel_pos,
            String column_id,
            String column_name,
            String column_pos,
            String content_pos,
            String content_type) {

        // The key covers origin through content_type plus item_id and item_name. It leaves out
        // current_page, current_channel, the module name and sort, and the two flags. The same
        // item at the same position on another page therefore counts as a repeat.
        int signature = buildDedupKey(origin, action, channel_id, channel_name, channel_pos, column_id,
                column_name, column_pos, item_id, item_name, content_pos, content_type);
        // A repeat returns before anything is built or logged.
        if (dedupHashes.size() > 0 && dedupHashes.contains(signature)) {
            return;
        }
        // The signature is recorded before sendEvent checks sdkInitialized. A show reported before
        // initSensors is therefore marked as done and never sent later.
        dedupHashes.add(signature);
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("current_page", current_page);
            jsonObject2.put("current_channel", current_channel);
            jsonObject2.put("current_module_name", current_module_name);
            jsonObject2.put("current_module_sort", current_module_sort);
            jsonObject2.put("item_id", item_id);
            jsonObject2.put("item_name", item_name);
            jsonObject2.put("is_recommendation", is_recommendation);
            jsonObject2.put("is_bookshelf", is_bookshelf);
            jsonObject2.put("origin", origin);
            jsonObject2.put("action", action);
            jsonObject2.put("channel_id", channel_id);
            jsonObject2.put("channel_name", channel_name);
            jsonObject2.put("channel_pos", channel_pos);
            jsonObject2.put("column_id", column_id);
            jsonObject2.put("column_name", column_name);
            jsonObject2.put("column_pos", column_pos);
            jsonObject2.put("content_pos", content_pos);
            jsonObject2.put("content_type", content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("itemShow", jsonObject2);
    }


    /**
     * Starts from a copy of TrackData.currentTrackData when it is set, so the four keys below stay
     * on this event.
     */
    public void trackBookDetailView(String itemId, String bookName, boolean isBookshelf, String serial_status) {
        // copyTrackData never returns null, so buildBookJson is used only when there is no current
        // track data. With an empty chapterId it then yields the book's readerFrom fields without
        // chapter keys, or an empty object.
        JSONObject jsonObject = TrackData.currentTrackData != null ? copyTrackData(TrackData.currentTrackData) : null;
        if (jsonObject == null) {
            jsonObject = buildBookJson(itemId, "");
        }
        try {
            jsonObject.put("item_id", itemId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("serial_status", serial_status);
            jsonObject.put("is_bookshelf", isBookshelf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("viewBookDetail", jsonObject);
    }

    /**
     * Changes only the object in memory and the registered properties. acCode is not written to
     * UserSettings here.
     */
    public void updateAcCode(String acCode) {
        ALog.log("updateAcCode acCode=" + acCode);
        // With no superProperties yet, the code is dropped for now. initSuperProperties later
        // reads acCode only from UserSettings.
        if (superProperties == null) {
            return;
        }

        try {
            superProperties.put("acCode", acCode);
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
            ALog.log("pub json=" + superProperties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds readChapterBegin from buildBookJson's base plus the reader state, and derives is_pull
     * and pull_method from the column_pos carried by that base.
     */
    public void trackChapterReadBegin(String bookId,
                                      String bookName,
                                      String chapterId,
                                      String chapterName,
                                      int chapterWordNumber,
                                      String enterWay,
                                      String serialStatus,
                                      boolean itemIsFirstRead,
                                      boolean chapterIsFirstRead,
                                      String buyChapterNumberBegin,
                                      String payWay,
                                      String pageTurning,
                                      int textsize,
                                      String chapterLast,
                                      String chapterUn,
                                      boolean isFirstChargableChapter,
                                      boolean isFreeBook
    ) {
        // The whole body, sendEvent included, is inside the try. A JSONException from any put
        // therefore drops the event instead of sending a partial one.
        try {
            // As in trackReadNovelQuit, this may be a copy of currentTrackData.
            JSONObject jsonObject = buildBookJson(bookId, chapterId);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("action", "2");
            jsonObject.put("chapter_name", chapterName);
            jsonObject.put("chapter_word_number", chapterWordNumber);
            jsonObject.put("enter_way", enterWay);
            jsonObject.put("serial_status", serialStatus);
            jsonObject.put("item_is_first_read", itemIsFirstRead);
            jsonObject.put("chapter_is_first_read", chapterIsFirstRead);
            jsonObject.put("chapter_depth", chapterLast);
            jsonObject.put("chapter_accumulated", chapterUn);
            jsonObject.put("is_first_time_read", UserSettings.getInstance().isFirstBook());
            // optString gives "" when column_pos is absent, which falls to the last branch.
            String columnPos = jsonObject.optString("column_pos");
            // Column positions "31", "35", "32" and "init_book_precision_des" map to pull_method
            // "剪切板"; "50" maps to "OCPC"; "init_book_channale_des" maps to "渠道内置书". Anything else
            // gives is_pull false and an empty method. The same table is repeated in both
            // chargeable chapter methods, so change all three together.
            if ("31".equals(columnPos) || "35".equals(columnPos) || "32".equals(columnPos) || "init_book_precision_des".equals(columnPos)) {
                jsonObject.put("is_pull", true);
                jsonObject.put("pull_method", "剪切板");
            } else if ("50".equals(columnPos)) {
                jsonObject.put("is_pull", true);
                jsonObject.put("pull_method", "OCPC");
            } else if ("init_book_channale_des".equals(columnPos)) {
                jsonObject.put("is_pull", true);
                jsonObject.put("pull_method", "渠道内置书");
            } else {
                jsonObject.put("is_pull", false);
                jsonObject.put("pull_method", "");
            }
            jsonObject.put("buy_way", buyChapterNumberBegin);
            // pay_way goes through orEmpty so its key is always present, while a null buy_way
            // removes that key.
            jsonObject.put("pay_way", orEmpty(payWay));
            jsonObject.put("page_turning", pageTurning);
            jsonObject.put("font_size", textsize);
            jsonObject.put("is_first_chargable_chapter", isFirstChargableChapter);
            jsonObject.put("is_free_book", isFreeBook);
            sendEvent("readChapterBegin", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void trackBookLoading(boolean isOk) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_success", isOk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("inBookLoading", jsonObject);
    }

    /**
     * Starts from a fresh object, so none of the readerFrom or currentTrackData fields seen on the
     * chapter events are attached.
     */
    public void trackReadNovelEnd(String bookId, String bookName, boolean itemIsFirstRead, boolean isFreeBook) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("item_is_first_read", itemIsFirstRead);
            jsonObject.put("is_free_book", isFreeBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("readNovelEnd", jsonObject);
    }

    /**
     * Builds readChapterEnd on the same buildBookJson base as trackChapterReadBegin and adds the
     * text-to-speech request counters.
     */
    public void trackChapterReadEnd(String bookId, String bookName, String chapterId,
                                    String chapterName, int chapterWordNumber, String serialStatus,
                                    boolean itemIsFirstRead, boolean chapterIsFirstRead,
                                    String buyChapterNumberBegin, String payWay, String pageTurning,
                                    int textsize, long readingDuration, String chapterLast, String chapterUn,
                                    int ttsReqApiTimes, int ttsReqCharSize, boolean isFreeBook) {

        // May be a copy of currentTrackData; see buildBookJson.
        JSONObject jsonObject2 = buildBookJson(bookId, chapterId);
        try {
            jsonObject2.put("item_id", bookId);
            jsonObject2.put("item_name", bookName);
            jsonObject2.put("chapter_name", chapterName);
            jsonObject2.put("chapter_word_number", chapterWordNumber);
            jsonObject2.put("serial_status", serialStatus);
            jsonObject2.put("item_is_first_read", itemIsFirstRead);
            jsonObject2.put("chapter_is_first_read", chapterIsFirstRead);
            jsonObject2.put("is_first_time_read", UserSettings.getInstance().isFirstBook());
            // Integer division by 1000 truncates: 2,999 becomes 2, and anything under 1,000
            // becomes 0.
            jsonObject2.put("reading_duration", readingDuration / 1000L);
            jsonObject2.put("buy_way", buyChapterNumberBegin);
            // pay_way is put raw here, so a null payWay removes the key.
            jsonObject2.put("pay_way", payWay);
            jsonObject2.put("page_turning", pageTurning);
            jsonObject2.put("chapter_depth", chapterLast);
            jsonObject2.put("chapter_accumulated", chapterUn);
            jsonObject2.put("font_size", textsize);
            jsonObject2.put("tts_req_api_times", ttsReqApiTimes);
            jsonObject2.put("tts_req_char_size", ttsReqCharSize);
            jsonObject2.put("is_free_book", isFreeBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("readChapterEnd", jsonObject2);
    }

    /**
     * Sends the same fields as trackItemShowPage plus the recommendation ids and the current item.
     * Those extras are not part of the key, so a recommended show and a page show of the same item
     * at the same position share one signature.
     */
    public void trackItemShowRecommend(
            String scene_id,
            String exp_id,
            String strategy_id,
            String retrieve_id,
            String log_id,
            String current_page,
            String current_channel,
            String current_module_name,
            int current_module_sort,
            String current_item_id,
            String current_item_name,
            String item_id,
            String item_name,
            boolean is_recommendation,
            boolean is_bookshelf,
            String origin,
            String action,
            String channel_id,
            String channel_name,
            String channel_pos,
            String column_id,
            String column_name,
            String column_pos,
            String content_pos,
            String content_type) {

        // Same key and one-time rule as trackItemShowPage.
        int signature = buildDedupKey(origin, action, channel_id, channel_name, channel_pos, column_id,
                column_name, column_pos, item_id, item_name, content_pos, content_type);
        if (dedupHashes.size() > 0 && dedupHashes.contains(signature)) {
            return;
        }
        // As in trackItemShowPage, the signature is kept even if sendEvent later drops the event.
        dedupHashes.add(signature);
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("scene_id", scene_id);
            jsonObject2.put("exp_id", exp_id);
            jsonObject2.put("strategy_id", strategy_id);
            jsonObject2.put("retrieve_id", retrieve_id);
            jsonObject2.put("log_id", log_id);
            jsonObject2.put("current_page", current_page);
            jsonObject2.put("current_channel", current_channel);
            jsonObject2.put("current_module_name", current_module_name);
            jsonObject2.put("current_module_sort", current_module_sort);
            jsonObject2.put("current_item_id", current_item_id);
            jsonObject2.put("current_item_name", current_item_name);
            jsonObject2.put("item_id", item_id);
            jsonObject2.put("item_name", item_name);
            jsonObject2.put("is_recommendation", is_recommendation);
            jsonObject2.put("is_bookshelf", is_bookshelf);
            jsonObject2.put("origin", origin);
            jsonObject2.put("action", action);
            jsonObject2.put("channel_id", channel_id);
            jsonObject2.put("channel_name", channel_name);
            jsonObject2.put("channel_pos", channel_pos);
            jsonObject2.put("column_id", column_id);
            jsonObject2.put("column_name", column_name);
            jsonObject2.put("column_pos", column_pos);
            jsonObject2.put("content_pos", content_pos);
            jsonObject2.put("content_type", content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("itemShow", jsonObject2);
    }

    /**
     * chapter_name is put after putChapterInfo, but putChapterInfo never writes that key, so the
     * order does not matter for it.
     */
    public void trackAddBookmark(String operationType, String bookId, String bookName, String chapterId, String chapterName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            putChapterInfo(jsonObject, bookId, chapterId);
            jsonObject.put("chapter_name", chapterName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("addBookmark", jsonObject);
    }

    /**
     * Sends the same properties as trackAddBookmark under a different event name.
     */
    public void trackAutoPageChrome(String operationType, String bookId, String bookName, String chapterId, String chapterName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("chapter_name", chapterName);
            putChapterInfo(jsonObject, bookId, chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("autoPageChrome", jsonObject);
    }

    /**
     * Gated on sdkInitialized before DateUtils.nowCompact is called.
     */
    public void trackTransformToFree(String type, String from) {
        if (!sdkInitialized) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("t_time", DateUtils.nowCompact());
            jsonObject.put("type", type);
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("transform_to_free", jsonObject);
    }

    /**
     * operation_content carries the caller's text unchanged.
     */
    public void trackMarkingOrNote(String operationType, String bookId,
                                   String bookName, String chapterId, String chapterName, String operationContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("chapter_name", chapterName);
            jsonObject.put("operation_content", operationContent);
            putChapterInfo(jsonObject, bookId, chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("markingOnOrNote", jsonObject);
    }

    /**
     * days is sent as the string given, with no numeric conversion.
     */
    public void trackNewUserBundle(String operationType, String days) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("days", days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("newUserBundle", jsonObject);
    }

    public void trackAddBookShelf(String operationType, String operationModuleNanme, String bookId, String bookName, boolean isFreeBook) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("operation_module_name", operationModuleNanme);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("is_free_book", isFreeBook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("addBookShelf", jsonObject);
    }

    /**
     * Several keys differ from the parameter names: musId goes out as mcid, launchChId as mchid,
     * qd as processAction, isLaunched as launchType and qType1 as pullDesc.
     */
    public void trackLaunchBook(String pullType, String isLaunched, String mbId, String musId, String launchChId, String originChannel, String originLink, String qd, String qType1) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pullType", pullType);
            jsonObject.put("mbid", mbId);
            jsonObject.put("mcid", musId);
            jsonObject.put("mchid", launchChId);
            jsonObject.put("originChannel", originChannel);
            jsonObject.put("originLink", originLink);
            jsonObject.put("processAction", qd);
            jsonObject.put("launchType", isLaunched);
            jsonObject.put("pullDesc", qType1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("launchBook", jsonObject);
    }

    /**
     * A book opened from the launch intent (push, deep link, channel book).
     */
    public void trackOpenBook(String bookId) {
        // bookId is the only property, and unlike the reading events nothing is looked up.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("openBook", jsonObject);
    }

    /**
     * qType is sent as pullResult and qType1 as pullDesc. musId and launchChId use the same mcid
     * and mchid keys as trackLaunchBook.
     */
    public void trackPullBook(String pullType, String mbId, String musId, String launchChId, String originLink, String qType, String qType1) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pullType", pullType);
            jsonObject.put("mbid", mbId);
            jsonObject.put("mcid", musId);
            jsonObject.put("mchid", launchChId);
            jsonObject.put("originLink", originLink);
            jsonObject.put("pullResult", qType);
            jsonObject.put("pullDesc", qType1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("pullBook", jsonObject);
    }

    /**
     * isRelatedWordType goes out as search_type and bn as associational_word_type.
     */
    public void trackSearch(String keyWord, String isRelatedWordType, String bn) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key_word", keyWord);
            jsonObject.put("search_type", isRelatedWordType);
            jsonObject.put("associational_word_type", bn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("search", jsonObject);
    }

    public void disableSdk() {
        SAConfigOptions saConfigOptions = new SAConfigOptions("http://analytics.example:8106/sa?project=production");
        saConfigOptions.disableSDK(true);
        // Switches the SDK off through its static disableSDK call. sdkInitialized is not changed
        // here.
        SensorsDataAPI.disableSDK();
    }

    /**
     * searchType goes out as click_type, positionIndex as click_number and channelId as
     * activity_name.
     */
    public void trackSearchResult(String keyWord, String searchType, int positionIndex, String bookId, String bookName, String channelId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key_word", keyWord);
            jsonObject.put("click_type", searchType);
            jsonObject.put("click_number", positionIndex);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("activity_name", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("searchResult", jsonObject);
    }

    /**
     * discount is sent as chapter_package_price and buyWay as pay_way. chapter_id and
     * chapter_number come from putChapterInfo, not from buildBookJson.
     */
    public void trackBuyChapter(String bookid
            , String bookName
            , String chapterId
            , String chapterName
            , String buyChapterNumberBegin
            , String buyChapterNameBegin
            , int buyChapterCount
            , int discount
            , String buyWay
            , boolean isRecommend) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", bookid);
            jsonObject.put("item_name", bookName);
            jsonObject.put("chapter_name", chapterName);
            jsonObject.put("buy_chapter_number_begin", buyChapterNumberBegin);
            jsonObject.put("buy_chapter_name_begin", buyChapterNameBegin);
            jsonObject.put("buy_chapter_count", buyChapterCount);
            jsonObject.put("chapter_package_price", discount);
            jsonObject.put("pay_way", buyWay);
            jsonObject.put("is_recommendation", isRecommend);
            putChapterInfo(jsonObject, bookid, chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("buyChapter", jsonObject);
    }


    /**
     * An event with no properties of its own, although registered super properties still apply to
     * it.
     */
    public void trackSearchClick() {
        sendEvent("searchClick", new JSONObject());
    }

    /**
     * Uses TrackData.currentTrackData itself rather than a copy. The four keys put below therefore
     * stay on that shared object and appear in later copies taken by buildBookJson and
     * trackBookDetailView.
     */
    public void trackCellActivity(String setId, String groupId, String actId) {
        JSONObject json = TrackData.currentTrackData;
        if (json == null) {
            json = new JSONObject();
        }

        try {
            json.put("group_id", orEmpty(groupId));
            json.put("set_id", orEmpty(setId));
            json.put("act_id", orEmpty(actId));
            // The fixed action "点击" is the same value trackCellActivityDetail sends.
            json.put("action", "点击");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("cellActivity", json);
    }

    /**
     * Click counterpart of trackCellActivityExpose. It sends the same fields except web_id and has
     * no dedup, so every click is sent.
     */
    public void trackCellActivityDetail(String setId, String groupId, String actId,
                                        String origin, String channelId, String channelName, String channelPos,
                                        String columnId, String columnName, String columnPos, String contentId,
                                        String contentName, String contentPos, String contentType) {
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", orEmpty(groupId));
            json.put("set_id", orEmpty(setId));
            json.put("act_id", orEmpty(actId));
            json.put("action", "点击");
            json.put("origin", origin);
            json.put("channel_id", channelId);
            json.put("channel_name", channelName);
            json.put("channel_pos", channelPos);
            json.put("column_id", columnId);
            json.put("column_name", columnName);
            json.put("column_pos", columnPos);
            json.put("content_id", contentId);
            json.put("content_name", contentName);
            json.put("content_pos", contentPos);
            json.put("content_type", contentType);
            json.put("trigger_time", DateUtils.nowCompact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("cellActivity", json);
    }

    /**
     * shareChannel goes out as share_from.
     */
    public void trackShare(String bookId, String bookName, String chapterId, String chapterName, String shareType, String shareChannel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("chapter_name", chapterName);
            jsonObject.put("share_type", shareType);
            jsonObject.put("share_from", shareChannel);
            putChapterInfo(jsonObject, bookId, chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("share", jsonObject);
    }

    public void trackCellActivityExpose(String webId, String setId, String groupId, String actId,
                                        String origin, String channelId, String channelName, String channelPos,
                                        String columnId, String columnName, String columnPos, String contentId,
                                        String contentName, String contentPos, String contentType) {

        // The action segment is fixed to "曝光" and three more fields are appended. The key text
        // therefore always differs from the twelve-field text used by shows. web_id and
        // trigger_time do not take part in it.
        int signature = buildDedupKeyWide(origin, "曝光", channelId, channelName, channelPos, columnId,
                columnName, columnPos, contentId, contentName, contentPos, contentType,
                setId, groupId, actId);
        // A repeated exposure returns here. As with shows, the signature is kept even when
        // sendEvent drops the event.
        if (dedupHashes.size() > 0 && dedupHashes.contains(signature)) {
            return;
        }
        dedupHashes.add(signature);
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", orEmpty(groupId));
            json.put("set_id", orEmpty(setId));
            json.put("act_id", orEmpty(actId));
            // web_id is left out entirely when webId is empty.
            if (!TextUtils.isEmpty(webId)) {
                json.put("web_id", orEmpty(webId));
            }
            // Exposures send "曝光", the same value fed into the signature above.
            json.put("action", "曝光");
            json.put("origin", origin);
            json.put("channel_id", channelId);
            json.put("channel_name", channelName);
            json.put("channel_pos", channelPos);
            json.put("column_id", columnId);
            json.put("column_name", columnName);
            json.put("column_pos", columnPos);
            json.put("content_id", contentId);
            json.put("content_name", contentName);
            json.put("content_pos", contentPos);
            json.put("content_type", contentType);
            json.put("trigger_time", DateUtils.nowCompact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("cellActivity", json);
    }

    /**
     * title is sent as action, and the book keys use camelCase bookId and bookName instead of
     * item_id and item_name.
     */
    public void trackSingleOrderCell(String title, String jsonBookId, String jsonBookName,
                                     int jsonActionType, String jsonAction) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", title);
            json.put("bookId", jsonBookId);
            json.put("bookName", jsonBookName);
            json.put("action_type", jsonActionType);
            json.put("action_url", jsonAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("singleOrderCell", json);
    }


    /**
     * Builds a new super property object from scratch, replaces superProperties with it and
     * registers it. Keys that the update methods added earlier, such as item_id_channel_source,
     * are not in the new object.
     */
    public final void initSuperProperties(Context mContext) {

        // initSensors calls this after setting the flag, so a call made before initSensors does
        // nothing.
        if (!sdkInitialized) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "androidApp");
            jsonObject.put("APPname", mContext.getResources().getString(R.string.app_name));
            jsonObject.put("APPpackage", mContext.getPackageName());
            jsonObject.put("p", "126");
            jsonObject.put("item_type", "novel");
            // media_name starts from AppContext2.mediaName, and updateMediaName can change it
            // later.
            jsonObject.put("media_name", AppContext2.mediaName);
            jsonObject.put("chid", orEmpty(DeviceHelper.getChannelOrDefault(AppContext2.getContext())));
            jsonObject.put("current_apk_channel", DeviceHelper.getChannelCode());
            jsonObject.put("is_install_first_time", UserSettings.getInstance().isVersionNew());
            jsonObject.put("notifySwitch", "" + DeviceHelper.getNotificationState());
            // acCode is included only when UserSettings holds a non-empty value.
            String acCodeStr = UserSettings.getInstance().getAcCode();
            if (!TextUtils.isEmpty(acCodeStr)) {
                jsonObject.put("acCode", acCodeStr);
            }
            // support_ad is the string "1" or "0", not a boolean.
            jsonObject.put("support_ad", AdManager.getInstance().isSupportAd() ? "1" : "0");

            ALog.log("pub json=" + jsonObject.toString());
            if (superProperties == null) {
                superProperties = new JSONObject();
            }
            // superProperties now points at the object registered below, so later update methods
            // mutate and re-register this same object.
            superProperties = jsonObject;
            SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * ad_video_step is added only when non-empty; every other argument is put as given.
     */
    public void trackSignInResult(String act_type, String task_type, String task_name, String voucher,
                                  String exp, String is_success, String task_id, String adVideoStep) {
        JSONObject json = new JSONObject();
        try {
            json.put("act_type", act_type);
            json.put("task_type", task_type);
            json.put("task_name", task_name);
            json.put("voucher", voucher);
            json.put("exp", exp);
            json.put("is_success", is_success);
            json.put("task_id", task_id);
            if (!TextUtils.isEmpty(adVideoStep)) {
                json.put("ad_video_step", adVideoStep);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("signInResult", json);
    }

    /**
     * listenTheNovel carries the same book and chapter keys as trackAddBookmark.
     */
    public void trackListenNovel(String operationType, String bookId, String bookName, String chapterId, String chapterName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("item_id", bookId);
            jsonObject.put("item_name", bookName);
            jsonObject.put("chapter_name", chapterName);
            putChapterInfo(jsonObject, bookId, chapterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("listenTheNovel", jsonObject);
    }

    /**
     * Sends one ad event per call with fixed keys. from_app is filled from DeviceHelper rather
     * than passed in.
     */
    public void trackAdvertisement(String action, String currentModuleName, String adPlatform, String adPosition, String adId,
                                   String adPartnerType, String itemId, String chapterId, String chapterName, String type, String message,
                                   String userCollectionId,
                                   String userCollectionUserId,
                                   String scenceType
    ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);//行为
            jsonObject.put("current_module_name", currentModuleName);//当前模块名称
            jsonObject.put("ad_position", adPosition);//广告类型
            jsonObject.put("ad_id", adId);//广告位ID
            jsonObject.put("ad_partner", adPartnerType);//广告主
            jsonObject.put("item_id", itemId);//书籍id
            jsonObject.put("chapter_id", chapterId);//章节id
            jsonObject.put("chapter_number", chapterName);//章节序号
            jsonObject.put("type", type);//广告展示类型
            // An empty adPlatform is replaced by a fixed default string.
            jsonObject.put("adPlatform", TextUtils.isEmpty(adPlatform) ? "DZJH" : adPlatform);//广告平台
            // message is omitted when empty.
            if (!TextUtils.isEmpty(message)) {
                jsonObject.put("message", message);//详细描述
            }
            jsonObject.put("user_collection_id", userCollectionId);//用户分群
            jsonObject.put("user_collection_user_id", userCollectionUserId);//用户ID
            jsonObject.put("scence_type", scenceType);//场景类型
            jsonObject.put("from_app", DeviceHelper.getAppName(AppContext2.getContext()));//来源APP
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("advertisement", jsonObject);
    }

    /**
     * Lets callers send a pre-built JSON string under any event name. Text that does not parse
     * becomes null, which sendEvent drops.
     */
    public void trackRawEvent(String event, String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        sendEvent(event, jsonObject);
    }

    /**
     * Starts the SDK at most once per process, because a second call returns at the flag check.
     */
    public void initSensors(Context application) {
        if (sdkInitialized) {
            return;
        }
        ALog.tagInfo("SdkInit", "sensor init");
        // The flag is set before the SDK starts because loginUser, initSuperProperties and
        // updateUserProfile below each return early unless it is true.
        sdkInitialized = true;
        String data = "http://analytics.example:8106/sa?project=production";
        SAConfigOptions options = new SAConfigOptions(data);
        // Events are flushed when 50 are cached or every 30 * 1000 = 30,000 ms.
        options.setFlushBulkSize(50).setFlushInterval(30 * 1000);
        // 开启全埋点
        options.setAutoTrackEventType(15)
                .enableLog(ALog.isLogEnabled());

        // The SDK must be started here, before any of the sharedInstance calls below.
        SensorsDataAPI.startWithConfigOptions(application, options);
        SensorsDataAPI.sharedInstance().enableLog(false);

        // Makes the SDK record page views for fragments as well as activities.
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        // 登录用户信息
        loginUser(UserSettings.getInstance().getUserId());

        // Runs after login, so the super properties are registered before updateUserProfile and
        // any later sendEvent.
        initSuperProperties(application);

        updateUserProfile();
    }

    public void trackCouponTransform(String couponProcess, String act_id, String coupon_id, String set_id, String group_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("couponProcess", couponProcess);
            jsonObject.put("act_id", act_id);
            jsonObject.put("coupon_id", coupon_id);
            jsonObject.put("set_id", set_id);
            jsonObject.put("group_id", group_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("couponTransform", jsonObject);
    }

    /**
     * useId is read from UserSettings, not passed in by the caller.
     */
    public void trackRewardVideoError(String id, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adId", id);//广告位ID
            jsonObject.put("useId", UserSettings.getInstance().getUserId());//用户ID
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("rewardVideoError", jsonObject);
    }

    /**
     * status, msgType and msg go out as shelf_dialog_step, shelf_dialog_msg and
     * shelf_dialog_extra.
     */
    public void trackShelfDialogStep(String status, String msgType, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shelf_dialog_step", status);
            jsonObject.put("shelf_dialog_msg", msgType);
            jsonObject.put("shelf_dialog_extra", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("logShelfDialogProcess", jsonObject);
    }

    /**
     * The funnel for almost every event here. It drops the event when the SDK is not initialized,
     * when the event name is null or empty, or when the properties are null. Any exception thrown
     * by track is caught and printed.
     */
    public final void sendEvent(String event, JSONObject jsonObject) {
        if (!sdkInitialized) {
            return;
        }
        // Logged after the init check but before the name and null checks, so dropped events still
        // appear in the log.
        ALog.log("event=" + event + ";json=" + jsonObject);
        try {
            if (!TextUtils.isEmpty(event) && !(jsonObject == null)) {
                SensorsDataAPI.sharedInstance().track(event, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the SDK login only for a non-empty userId. An empty id leaves the current identity as
     * it is.
     */
    public void loginUser(String userId) {
        if (!sdkInitialized) {
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            ALog.tagDebug("sensor", "login userId:" + userId);
            SensorsDataAPI.sharedInstance().login(userId);
        }
    }

    public void trackLuckActivity(String actType, String actResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", actType);
            jsonObject.put("result", actResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("luckActivity", jsonObject);
    }


    /**
     * rechargeAmount and couponBundle keep camelCase keys while the rest use snake_case.
     * trackActToastPayOperation sends the same event name with a different key set.
     */
    public void trackActToastOperation(String operationType, String actType, String actId, String titleContent,
                                       String toastName, String itemId, String itemName, String origin,
                                       String setId, String groupId, String rechargeAmount, String couponBundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("origin", origin);
            jsonObject.put("operation_type", operationType);
            jsonObject.put("act_type", actType);
            jsonObject.put("act_id", actId);
            jsonObject.put("title_content", titleContent);
            jsonObject.put("toast_name", toastName);
            jsonObject.put("item_id", itemId);
            jsonObject.put("item_name", itemName);
            jsonObject.put("set_id", setId);
            jsonObject.put("group_id", groupId);
            jsonObject.put("rechargeAmount", rechargeAmount);
            jsonObject.put("couponBundle", couponBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("actToastOperation", jsonObject);
    }


    public void trackSingleBookPullUp(String process) {
        JSONObject json = new JSONObject();
        try {
            json.put("process", process);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("singleBookPullUp", json);
    }

    /**
     * Uses the camelCase keys bookName, chapterName, bookId and chapterId instead of item_id and
     * item_name.
     */
    public void trackContentCorrection(String bookName, String chapterName, String bookId, String chapterId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bookName", bookName);//书籍名称
            jsonObject.put("chapterName", chapterName);//章节名称
            jsonObject.put("bookId", bookId);//书籍ID
            jsonObject.put("chapterId", chapterId);//章节ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("contentCorrection", jsonObject);
    }

    public void trackActivityPageClick(String act_type, String task_type, String task_name,
                                       String voucher, String exp, String button_name, String task_id, int ad_video_step) {
        JSONObject json = new JSONObject();
        try {
            json.put("act_type", act_type);
            json.put("task_type", task_type);
            json.put("task_name", task_name);
            json.put("voucher", voucher);
            json.put("exp", exp);
            json.put("button_name", button_name);
            json.put("task_id", task_id);
            // ad_video_step is added only for values above zero, so 0 and negative values leave it
            // out.
            if (ad_video_step > 0) {
                json.put("ad_video_step", ad_video_step);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("activityPageClick", json);
    }

    /**
     * Sets user profile properties through profileSet, both at startup from initSensors and on any
     * later call. It is gated on sdkInitialized.
     */
    public void updateUserProfile() {
        if (!sdkInitialized) {
            return;
        }
        Context mContext = AppContext2.getContext();
        try {
            UserSettings prefs = UserSettings.getInstance();
            // 用户性别
            int Gender = prefs.getKeyPersonReadPref();
            //超级VIP
            boolean isSuperVipF = prefs.isSuperVip();
            //VIP
            boolean isVipF = prefs.isVip();
            // A super VIP counts as a VIP: isSuperVip true gives is_vip true and vip_type "超级VIP"
            // whatever isVip says. isVip alone gives "VIP", and neither gives "普通用户".
            boolean is_vip = isVipF || isSuperVipF;
            String vipType = isSuperVipF ? "超级VIP" : (isVipF ? "VIP" : "普通用户");
            JSONObject json = new JSONObject();
            // A negative gender value, such as -1, leaves Gender out of the profile.
            if (Gender >= 0) {
                json.put("Gender", Gender);
            }
            json.put("is_vip", is_vip);
            if (!TextUtils.isEmpty(prefs.getLevelNoForUser())) {
                json.put("user_level", prefs.getLevelNoForUser());
            }
            json.put("account_balance", prefs.getRemainPrice());// 账户余额
            json.put("cash_coupon", prefs.getVouchersValue());//优惠券数量
            json.put("vip_type", vipType);// VIP等级
            json.put("is_pay_user", prefs.isLogProfilePay());// 付费用户
            if (!TextUtils.isEmpty(prefs.getFirstChannelId())) {
                json.put("first_channel_id", prefs.getFirstChannelId());//首个渠道号
            }
            if (!TextUtils.isEmpty(prefs.getLogFirstMediaName())) {
                json.put("life_cycle_tag", prefs.getLogFirstMediaName());//生命周期标签
            }
            json.put("c_app_version", VersionInfo.getVersionName(mContext));//App版本
            json.put("c_manufacturer", Build.MANUFACTURER);//硬件设备
            json.put("model_device", Build.MODEL);//硬件设备型号
            json.put("c_os", "Android");//操作系统
            json.put("c_os_version", Build.VERSION.RELEASE);//操作系统
            json.put("c_screen_height", DeviceHelper.getDisplayHeight(mContext));//屏幕高
            json.put("c_screen_width", DeviceHelper.getScreenWidth(mContext));//屏幕宽
            json.put("c_wifi", NetworkUtils.isWifiConnected(mContext) ? 1 : 0);//是否wifi
            json.put("c_carrier", DeviceHelper.getSimOperatorName2(mContext));//运营商
            json.put("c_network_type", NetworkUtils.getNetworkType(mContext));//网络类型
            json.put("c_city", prefs.getClientCityInfo(""));//城市
            json.put("c_province", prefs.getClientProvinceInfo(""));//省份
            String acCodeStr = prefs.getAcCode();
            if (!TextUtils.isEmpty(acCodeStr)) {
                json.put("acCode", acCodeStr);
            }
            // 秒转毫秒
            long installTime = AdSwitchUtils.getInstallTime() * 1000L;
            // formatTime receives milliseconds. Multiplying by 1000L keeps the arithmetic in long,
            // so a seconds value such as 1,700,000,000 becomes 1,700,000,000,000 without int
            // overflow.
            json.put("install_time", DateUtils.formatTime(installTime, "yyyyMMddHHmmss"));// 安装时间

            // from_bid_ad is added only when AppContext2.fromBid is non-empty.
            if (!TextUtils.isEmpty(AppContext2.fromBid)) {
                json.put("from_bid_ad", AppContext2.fromBid);
            }
            // profileSet stores these as user properties, not as event properties.
            SensorsDataAPI.sharedInstance().profileSet(json);
            ALog.log("profileSet=" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the actToastOperation event name with trackActToastOperation but sends the pay keys
     * style, payWay, recharge_amount and unlock_chapters instead of the item and group keys.
     */
    public void trackActToastPayOperation(String operationType, String actType, String actId, String titleContent,
                                          String toastName, String style, String payWay, String rechargeAmount, String bookNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation_type", operationType);
            jsonObject.put("act_type", actType);
            jsonObject.put("act_id", actId);
            jsonObject.put("title_content", titleContent);
            jsonObject.put("toast_name", toastName);
            jsonObject.put("style", style);
            jsonObject.put("payWay", payWay);
            jsonObject.put("recharge_amount", rechargeAmount);
            jsonObject.put("unlock_chapters", bookNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("actToastOperation", jsonObject);
    }

    /**
     * Uses the same from_app and user collection keys as trackAdvertisement, but here the caller
     * passes them in.
     */
    public void trackAdSetAllocation(String fromApp, String userCollectionId, String userCollectionUserId, String scenceType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from_app", fromApp);
            jsonObject.put("user_collection_id", userCollectionId);
            jsonObject.put("user_collection_user_id", userCollectionUserId);
            jsonObject.put("scence_type", scenceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("ad_set_allocation", jsonObject);
    }

    /**
     * t_time is stamped with DateUtils.nowCompact at the moment of this call.
     */
    public void trackReadClip(String step, String sessionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("step", step);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("t_time", DateUtils.nowCompact());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("readClip", jsonObject);
    }

    /**
     * Goes through a serialized string: ChapterCache.serialize turns the map into text, and
     * sendEventJson parses it back.
     */
    public void trackException(String exceptionName, String ofMsg) {
        HashMap hashMap = new HashMap();
        hashMap.put("exceptionName", exceptionName);
        hashMap.put("msg", ofMsg);
        String msg = ChapterCache.serialize(hashMap);
        // If the serialized text is not a JSON object, sendEventJson drops it without any log.
        sendEventJson("event_action_exception", msg);
    }

    /**
     * Every value passes through orEmpty, so all six keys are always present, possibly as "".
     */
    public void trackPushClick(String pushTitle, String pushId, String pushContent, String pushType, String linkUrl, String pushTargetType) {
        JSONObject json = new JSONObject();
        try {
            json.put("push_title", orEmpty(pushTitle));
            json.put("push_resource_id", orEmpty(pushId));
            json.put("push_content", orEmpty(pushContent));
            json.put("push_type", orEmpty(pushType));//push类型
            json.put("link_url", orEmpty(linkUrl));
            json.put("push_target_type", orEmpty(pushTargetType));//push 目标类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("pushClick", json);
    }

    public void trackActivityPageView(boolean isNative, String act_enter_source, String act_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("act_enter_source", act_enter_source);
            jsonObject.put("act_type", act_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same properties go out as activityPageView for native pages and as
        // activityH5PageView otherwise.
        if (isNative) {
            sendEvent("activityPageView", jsonObject);
        } else {
            sendEvent("activityH5PageView", jsonObject);
        }
    }

    /**
     * splash carries no properties of its own.
     */
    public void trackSplash() {
        JSONObject json = new JSONObject();
        sendEvent("splash", json);
    }

    /**
     * togglePage is sent as className.
     */
    public void trackAppBackground(String togglePage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("className", togglePage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEvent("onAppBackground", jsonObject);
    }

    /**
     * Mirror of trackAppBackground, sent under onAppForeground.
     */
    public void trackAppForeground(String togglePage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("className", togglePage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEvent("onAppForeground", jsonObject);
    }

    /**
     * No properties; the event name alone records the timeout.
     */
    public void trackNewUserGroupTimeout() {
        sendEvent("newuser_groupinformation_timeout", new JSONObject());
    }

    public void trackLowMemory() {
        sendEvent("onLowMemory", new JSONObject());
    }

    /**
     * inType goes out unchanged as memoryState.
     */
    public void trackTrimMemory(String inType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memoryState", inType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEvent("onTrimMemory", jsonObject);
    }

    /**
     * text goes out as action and mid as type.
     */
    public void trackSignInGifPopup(String text, String mid) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", text);
            json.put("type", mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("sign_in_gif_popup", json);
    }

    /**
     * text goes out as type.
     */
    public void trackSignInGifPermission(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("sign_in_gif_permission", json);
    }

    /**
     * 付费章节转化数据收集
     */
    public void trackChargeableChapterConvert(String bookid, String bookName, String chapterId, String chapterName,
                                              String chapterWordNumber, String enterWay, String serialStatus,
                                              boolean itemIsFirstRead, boolean chapterIsFirstRead, boolean isFirstTimeRead,
                                              String buyWay, String payWay, String pageTurning, int fontSize,
                                              boolean isVip, int readPoints, int leftVoucher, int leftReadPoints,
                                              long viewDuration, boolean isAutoPurchase, String buttonName,
                                              String vipContent, String lotOrderContent, String operationContent) {
        // Builds on buildBookReaderJson, so there is no currentTrackData fallback and the object
        // is new each time. is_first_time_read comes from the caller here rather than from
        // UserSettings.
        JSONObject json = buildBookReaderJson(bookid, chapterId);
        try {
            json.put("item_id", bookid);
            json.put("item_name", bookName);
            json.put("action", "2");
            json.put("chapter_name", chapterName);
            json.put("chapter_word_number", chapterWordNumber);
            json.put("enter_way", enterWay);
            json.put("serial_status", serialStatus);
            json.put("item_is_first_read", itemIsFirstRead);
            json.put("chapter_is_first_read", chapterIsFirstRead);
            json.put("is_first_time_read", isFirstTimeRead);
            // Without a readerFrom, the base is empty, so optString returns "" and the event gets
            // is_pull false and an empty pull_method.
            String columnPos = json.optString("column_pos");

            if ("31".equals(columnPos) || "35".equals(columnPos) || "32".equals(columnPos) || "init_book_precision_des".equals(columnPos)) {
                json.put("is_pull", true);
                json.put("pull_method", "剪切板");
            } else if ("50".equals(columnPos)) {
                json.put("is_pull", true);
                json.put("pull_method", "OCPC");
            } else if ("init_book_channale_des".equals(columnPos)) {
                json.put("is_pull", true);
                json.put("pull_method", "渠道内置书");
            } else {
                json.put("is_pull", false);
                json.put("pull_method", "");
            }
            json.put("buy_way", buyWay);
            // pay_way is put raw here, while the expose method wraps it in orEmpty.
            json.put("pay_way", payWay);
            json.put("page_turning", pageTurning);
            json.put("font_size", fontSize);
            json.put("is_vip", isVip);
            json.put("read_points", readPoints);
            json.put("left_voucher", leftVoucher);
            json.put("left_read_points", leftReadPoints);
            // viewDuration is sent as given, without the division by 1000 used in
            // trackChapterReadEnd.
            json.put("view_duration", viewDuration);
            json.put("is_auto_purchase", isAutoPurchase);
            json.put("button_name", orEmpty(buttonName));
            json.put("vip_content", orEmpty(vipContent));
            json.put("lot_order_content", orEmpty(lotOrderContent));
            json.put("operation_content", orEmpty(operationContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("chargeable_chapter_convert", json);
    }

    /**
     * 收集付费章节曝光数据
     */
    public void trackChargeableChapterExpose(String bookid, String bookName, String chapterId, String chapterName,
                                             String chapterWordNumber, String enterWay, String serialStatus,
                                             boolean itemIsFirstRead, boolean chapterIsFirstRead, boolean isFirstTimeRead,
                                             String buyWay, String payWay, String pageTurning, int fontSize,
                                             boolean isVip, int readPoints, int leftVoucher, int leftReadPoints,
                                             String vipContent, String buttonName, String lotOrderContent,
                                             String operationContent) {
        // Same base and pull table as trackChargeableChapterConvert, but without view_duration,
        // is_auto_purchase and the action key.
        JSONObject json = buildBookReaderJson(bookid, chapterId);
        try {
            json.put("item_id", bookid);
            json.put("item_name", bookName);
            json.put("chapter_name", chapterName);
            json.put("chapter_word_number", chapterWordNumber);
            json.put("enter_way", enterWay);
            json.put("serial_status", serialStatus);
            json.put("item_is_first_read", itemIsFirstRead);
            json.put("chapter_is_first_read", chapterIsFirstRead);
            json.put("is_first_time_read", isFirstTimeRead);
            String columnPos = json.optString("column_pos");
            if ("31".equals(columnPos) || "35".equals(columnPos) || "32".equals(columnPos) || "init_book_precision_des".equals(columnPos)) {
                json.put("is_pull", true);
                json.put("pull_method", "剪切板");
            } else if ("50".equals(columnPos)) {
                json.put("is_pull", true);
                json.put("pull_method", "OCPC");
            } else if ("init_book_channale_des".equals(columnPos)) {
                json.put("is_pull", true);
                json.put("pull_method", "渠道内置书");
            } else {
                json.put("is_pull", false);
                json.put("pull_method", "");
            }
            json.put("buy_way", buyWay);
            json.put("pay_way", orEmpty(payWay));
            json.put("page_turning", pageTurning);
            json.put("font_size", fontSize);
            json.put("is_vip", isVip);
            json.put("read_points", readPoints);
            json.put("left_voucher", leftVoucher);
            json.put("left_read_points", leftReadPoints);
            json.put("vip_content", orEmpty(vipContent));
            json.put("button_name", orEmpty(buttonName));
            json.put("lot_order_content", orEmpty(lotOrderContent));
            json.put("operation_content", orEmpty(operationContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("chargeable_chapter_expose", json);
    }

    /**
     * adText goes out as action and content as type.
     */
    public void trackSignDialog(String activityTitle, String adId, String activityId, String adText, String content, int positionIndex) {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            json.put("activityTitle", activityTitle);
            json.put("activity_id", activityId);
            json.put("action", adText);
            json.put("type", content);
            // click_location is added only for a positive position, so 0 leaves it out.
            if (positionIndex > 0) {
                json.put("click_location", positionIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendEvent("signDialog", json);
    }

    /**
     * adPositionId is sent as ads_id and duration unchanged as view_duration.
     */
    public void trackSplashEnd(String endingMethod, String adPositionId, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("end_way", endingMethod);
            json.put("ads_id", adPositionId);
            json.put("view_duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("splashEnd", json);
    }

    /**
     * The keys do not match the parameter names: who is operation_location, operationType is
     * action, firstMediaName is style_type, mediaName is jump_page and mediaType is
     * click_location.
     */
    public void trackShelfOperation(String who, String operationType, String firstMediaName, String mediaName,
                                    String mediaType) {
        // A style_type of "0" sends nothing.
        if ("0".equals(firstMediaName)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("operation_location", who);
            json.put("action", operationType);
            json.put("style_type", firstMediaName);
            json.put("jump_page", mediaName);
            json.put("click_location", mediaType);
            sendEvent("shelfOperation", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same shelfOperation event, filling set_id, group_id and book_id from inText,
     * midText and mediaType instead of click_location. There is no "0" style_type check.
     */
    public void trackShelfOperationSet(String who, String operationType, String firstMediaName, String mediaName, String inText, String midText, String mediaType) {
        JSONObject json = new JSONObject();
        try {
            json.put("operation_location", who);
            json.put("action", operationType);
            json.put("style_type", firstMediaName);
            json.put("jump_page", mediaName);
            json.put("set_id", inText);
            json.put("group_id", midText);
            json.put("book_id", mediaType);
            sendEvent("shelfOperation", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the twelve-field signature used by both item show methods. Each value passes through
     * orEmpty and is followed by "-", and the String.hashCode of the result is returned. For
     * example, origin "a", action "b" and ten nulls give "a-b-" followed by ten more dashes.
     */
    public final int buildDedupKey(String origin, String action, String channel_id, String channel_name, String channel_pos,
                              String column_id, String column_name, String column_pos, String content_id, String content_name, String content_pos, String content_type) {
        StringBuilder idBuffer = new StringBuilder();
        idBuffer.append(orEmpty(origin)).append("-");
        idBuffer.append(orEmpty(action)).append("-");
        idBuffer.append(orEmpty(channel_id)).append("-");
        idBuffer.append(orEmpty(channel_name)).append("-");
        idBuffer.append(orEmpty(channel_pos)).append("-");
        idBuffer.append(orEmpty(column_id)).append("-");
        idBuffer.append(orEmpty(column_name)).append("-");
        idBuffer.append(orEmpty(column_pos)).append("-");
        idBuffer.append(orEmpty(content_id)).append("-");
        idBuffer.append(orEmpty(content_name)).append("-");
        idBuffer.append(orEmpty(content_pos)).append("-");
        // The separator is not escaped, so a dash inside a value can shift segments. Origin "a-b"
        // with action "" and origin "a" with action "b-" both start "a-b--" and give the same key.
        idBuffer.append(orEmpty(content_type)).append("-");
        return idBuffer.toString().hashCode();
    }

    /**
     * Fifteen-field variant for cell exposures. The last three segments are appended as act_id,
     * set_id, group_id rather than in parameter order, and group_id gets no trailing dash. With
     * every value null, the text is fourteen dashes.
     */
    public final int buildDedupKeyWide(
            String origin,
            String action,
            String channel_id,
            String channel_name,
            String channel_pos,
            String column_id,
            String column_name,
            String column_pos,
            String content_id,
            String content_name,
            String content_pos,
            String content_type,
            String set_id,
            String group_id,
            String act_id) {
        StringBuilder idBuffer = new StringBuilder();
        idBuffer.append(orEmpty(origin)).append("-");
        idBuffer.append(orEmpty(action)).append("-");
        idBuffer.append(orEmpty(channel_id)).append("-");
        idBuffer.append(orEmpty(channel_name)).append("-");
        idBuffer.append(orEmpty(channel_pos)).append("-");
        idBuffer.append(orEmpty(column_id)).append("-");
        idBuffer.append(orEmpty(column_name)).append("-");
        idBuffer.append(orEmpty(column_pos)).append("-");
        idBuffer.append(orEmpty(content_id)).append("-");
        idBuffer.append(orEmpty(content_name)).append("-");
        idBuffer.append(orEmpty(content_pos)).append("-");
        idBuffer.append(orEmpty(content_type)).append("-");
        idBuffer.append(orEmpty(act_id)).append("-");
        idBuffer.append(orEmpty(set_id)).append("-");
        idBuffer.append(orEmpty(group_id));
        return idBuffer.toString().hashCode();
    }

    /**
     * Parses logRecord as a JSON object and sends it through sendEvent. Any failure, invalid text
     * included, drops the record silently.
     */
    public void sendEventJson(String eventName, String logRecord) {
        try {
            JSONObject jsonObject = new JSONObject(logRecord);
            sendEvent(eventName
                    , jsonObject);
        } catch (Exception e) {
            // 脏数据抛弃
        }
    }

}
