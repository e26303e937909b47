/*
 * Stores the app's persistent settings in one SharedPreferences file, reached through a single
 * shared UserSettings instance and one shared Editor. init is called by getInstance and by the
 * Context overloads at the end of the class. It creates the preferences and the editor the first
 * time a context is available. Every getter reads prefs and every setter writes through editor, so
 * init must have succeeded before any of them runs. Many keys embed the current user id, today's
 * yyyyMMdd date or a book id, and some values are wrapped in date-stamped JSON so they stop
 * matching after the day they were written. A few recharge, voucher and activity values are also
 * cached in instance fields.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dz.ad.config.AdConfig;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.UpdateAgreementBean;
import com.tormedex.bean.UpdateAppBean;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import analytics.AdErrorReporter;
import app.startup.AppContext2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettings {

    /**
     * These fields hold in-memory copies of the recharge remainder, the voucher values and the
     * activity timestamp. Their getters go back to preferences when the copy is empty or not
     * positive, and their setters update the copy and the stored key together.
     */
    public String vipRemainUnit;
    public int vipRemainPrice;
    public int vouchersValue;
    public String vouchersUnit;
    public String activityLastModify;

    /**
     * Created once in init under a class lock. It is volatile so that the unlocked null check in
     * init sees a fully published reference. It stays null until init gets a non-null context, and
     * every getter dereferences it.
     */
    public static volatile SharedPreferences prefs;
    /**
     * The single Editor that every put and remove goes through. Edits stay pending until apply or
     * commit, so each put method applies immediately after its own change.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Instance key shared by setUserAction and getUserAction.
     */
    public String userActionKey = "user_action";
    // 在线客服地址的缓存标识
    public static String onlineServiceUrlKey = "online_customer_service_url";

    //免密支付开关缓存标识
    public static String nonSecretPaySwitchKey = "dz_has_non_secret_pay_switch";

    //插屏广告配置
    public static String insetAdConfigKey = "dz.inset.ad.config";

    //上次展示插屏广告的时间
    public static String lastInsetAdTimeKey = "dz.last.show.inset.ad.time";

    //oaid证书是否有效
    public static String oaidPemValidKey = "dz_oaid_pem_valid";

    //oaid证书密钥
    public static String oaidPemSecretKey = "dz_oaid_pem_secret";
    //首次请求重置渠道的时间
    public static String firstRequestResetChannelKey = "dz_first_reqeust_reset_channel_time";
    //是否重置过渠道号
    public static String resetChannelKey = "dz_ocpc_reset_channel";
    //上次OCPC书籍信息
    public static String ocpcBookInfoKey = "dz_ocpc_book_info";

    public static UserSettings instance;

    static {
        // The instance is created by the static initializer, so every accessor returns this same
        // object even before preferences exist. init only fills in the static prefs and editor.
        instance = new UserSettings();
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static UserSettings getInstance() {
        // Passes the application context held by AppContext2. If that is null, prefs stays as an
        // earlier init left it.
        return init(AppContext2.getContext());
    }

    /**
     * Null means not yet computed. isGxbPause fills it on first use and then returns the cached
     * answer for the life of the instance.
     */
    public Boolean gxbPause = null;
    /**
     * initialized false
     */
    public boolean initialized = false;
    /**
     * Set by checkAppVersionChange: 1 when no version was stored before, 2 when the stored version
     * differs from the running one, 3 when they match. It starts at 3, so before that check runs,
     * isVersionNew and isVersionUpgraded both report false.
     */
    public int versionState = 3;

    /**
     * Holds the application context rather than the passed one. Every init call with a non-null
     * context refreshes it.
     */
    public static Context appContext;

    /**
     * init
     *
     * @param context context
     * @return instance
     */
    public static UserSettings init(Context context) {
        // A null context leaves the previous appContext in place.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Double-checked lock. The outer test skips locking once prefs exists, and the inner test
        // stops two threads that both passed the outer test from each creating the preferences.
        if (null == prefs) {
            synchronized (UserSettings.class) {
                if (null == prefs) {
                    // If no context has ever been supplied, prefs and editor stay null, and the
                    // next init call tries again.
                    if (appContext != null) {
                        SharedPreferences sharedPreferences = appContext.getSharedPreferences("ishugui" + ".shareInfo", Context.MODE_PRIVATE);
                        // editor is assigned before the volatile write of prefs. A thread that
                        // reads prefs as non-null therefore also sees editor set.
                        editor = sharedPreferences.edit();
                        prefs = sharedPreferences;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * getAndroidId
     *
     * @return android_id
     */
    public String getAndroidId() {
        return getStringOr("dz_device_android_id", "");
    }

    public void setAndroidId(String str) {
        putString("dz_device_android_id", str);
    }

    /**
     * 第一次安装时间(毫秒数)
     *
     * @return 第一次安装时间
     */
    public long getInstallTimeMillis() {
        long current = System.currentTimeMillis();
        // A missing stored value (-1), or one later than now because the clock moved back, is
        // treated as invalid. In that case resolveInstallTime decides the value and may write
        // repaired install keys.
        long installTime = getLongValue("dz.app.install.ms", -1L);
        return (installTime < 0 || installTime > current) ? resolveInstallTime(current) : installTime;
    }

    /**
     * 个人中心VIP页地址
     *
     * @return VIP页地址
     */
    public String getMyVipUrl() {
        return getStringOr("dz.sp.my.vip.url", "");
    }

    //VIP协议地址
    public String getVipAgreementUrl() {
        return getStringOr("dz.vip.agreement.url", "http://protocol.reader.example/protocol/vip-agreement.html");
    }

    /**
     * Only meaningful after checkAppVersionChange has run; it makes the same test as
     * isVersionUpgradeFlag.
     */
    public boolean isVersionUpgraded() {
        return versionState == 2;
    }

    public void setFeedbackSubmitted(boolean isSubmitted) {
        putBoolean("dz_feel_back_is_submit", isSubmitted);
    }

    public void setRechargeButtonName(String rechargeButtonName) {
        putString("sp.log.recharge.button.name", rechargeButtonName);
    }

    public void setStepCountDate(String date) {
        putString("dz_stepcount_date", date);
    }

    /**
     * getAppCounter
     *
     * @return app_counter
     */
    public int getAppCounter() {
        return getIntOr("app.counter", 0);
    }


    public long getInstallHoursDiff() {
        long current = System.currentTimeMillis();
        long currentHour = System.currentTimeMillis() / (3600 * 1000);
        // Works in whole hours since the epoch: a stored install hour of 100 and a current hour of
        // 130 give 30. A missing or future install hour is replaced by resolveInstallTime's
        // milliseconds divided down to hours, and that call also stores the repaired keys.
        long installHour = getLongValue("dz.app.install.hour", -1L);
        return currentHour - ((installHour < 0L || installHour > currentHour) ? resolveInstallTime(current) / (3600 * 1000) : installHour);

    }

    /**
     * 阅读偏好(sp缓存值)
     *
     * @return 阅读偏好
     */
    public int getKeyPersonReadPref() {
        // -1 means no reading preference has been saved yet.
        return getIntOr("key_person_read_pref", -1);
    }

    /**
     * 获得VIP渠道号
     *
     * @return vip_channel_id
     */
    public String getVipChannelId() {
        return getStringOr("vip_channel_id", "");
    }

    /**
     * 返回是否是vip
     *
     * @return true为vip,false为非vip
     */
    public boolean isVip() {
        // Only a stored int of exactly 1 counts as VIP. A missing key reads as 0, so it means not
        // VIP.
        return getIntValue("dz.sp.is.vip") == 1;
    }

    public void setFeedbackTime() {
        // The time is saved as a decimal string of epoch milliseconds, not as a long, so it must
        // be read back with a string getter.
        putString("dz_feel_back_time", String.valueOf(System.currentTimeMillis()));
    }

    public void setRechargeDiscount(String discount) {
        putString("sp.log.recharge.discount", discount);
    }

    public void setStepCountRealNum(float realNum) {
        putFloat("dz_stepcount_realnum", realNum);
    }

    /**
     * 续费协议url
     *
     * @return str
     */
    public String getOwnAutoKfUrl() {
        return getStringOr("dz.own.autokf.url", "http://protocol.reader.example/protocol/renewal_agreement.html");
    }

    public long getInstallSeconds() {
        long current = System.currentTimeMillis();
        long installTime = getLongValue("dz.app.install.ms", -1L);
        // Same validity rule as getInstallTimeMillis, then truncated to whole seconds; for
        // example, 7,250 ms gives 7.
        return (installTime < 0 || installTime > current) ? resolveInstallTime(current) / 1000 : installTime / 1000;
    }

    /**
     * 判断书架偏好弹窗是否已经选择过
     *
     * @return boolean 是否选择过书架
     */
    public boolean isShelfPreferenceSelected() {
        return getBoolOr("dz.sp.book.shelf.preference.select", false);
    }


    /**
     * isVipPayNoLogin
     *
     * @return boolean
     */
    public boolean isVipPayNoLogin() {
        return getBoolOr("dz.vip.pay.no.login", true);
    }

    /**
     * 标记书籍已打开过
     *
     * @param bookId bookId
     */
    public void markBookOpened(String bookId) {
        // One key per book id, read back by isBookOpened. Each newly opened book adds another key
        // to the file.
        putBoolean("book_opened_" + bookId, true);
    }

    public void setLastSignInDate(String lastSignInDate) {
        putString("dz_lastsignin_date", lastSignInDate);
    }

    @Deprecated
    public void setLoginUserPicture(String loginUserPicture) {
        putString("account.login.success.user.picture", loginUserPicture);
    }

    public void setStepCountReferNum(float referNum) {
        putFloat("dz_stepcount_refernum", referNum);
    }

    /**
     * 是否自动订阅,用户偏好
     *
     * @return true自动订阅，false不自动订阅
     */
    public boolean isAutoOrderChapter() {
        return getBoolOr("dz.auto.order.chapter", false);
    }

    /**
     * 计算安装至今的时间差（毫秒）
     */
    public long getInstallDurationMillis() {
        long diffMills = 0;
        // AdSwitchUtils.getInstallTime is multiplied by 1000, so it is taken as seconds. The
        // stored millisecond value is used only when that product is 0 or less. Unlike
        // getInstallTimeMillis, this never calls resolveInstallTime, so it writes nothing and
        // returns 0 when neither source has a time.
        long firstInstallTime = AdSwitchUtils.getInstallTime() * 1000L;
        if (firstInstallTime <= 0) {
            firstInstallTime = getLongValue("dz.app.install.ms", -1L);
        }
        if (firstInstallTime <= 0) {
            return 0;
        }
        ALog.c("installTimeMills", "firstInstallTime:" + firstInstallTime);
        ALog.c("installTimeMills", "current:" + System.currentTimeMillis());
        diffMills = System.currentTimeMillis() - firstInstallTime;
        ALog.c("installTimeMills", "diffMills:" + diffMills);
        // A negative difference, which happens when the clock is set earlier than the install
        // time, is reported as 0.
        return diffMills >= 0 ? diffMills : 0;
    }

    /**
     * isQdnzStatus
     *
     * @param bid bid
     * @return boolean
     */
    public boolean isQdnzStatus(String bid) {
        return getBoolOr("qdnzsstatus" + bid, false);
    }


    /**
     * 获取VIP签到地址
     *
     * @return str  url
     */
    public String getVipSignInUrl() {
        return getStringOr("vipsigninurl", "");
    }

    /**
     * 判断用户app版本是否发生了变更
     */
    public void checkAppVersionChange() {
        // Runs at most once per instance. Later calls return at once and keep the first result,
        // even if the stored version changes afterwards.
        if (initialized) return;
        initialized = true;
        String lastVersion = getStringOr("dz.app.install.last.version", "");
        String currVersion = VersionInfo.getVersionName(appContext);
        // An empty stored version means no version was ever recorded, which is read as a first
        // launch.
        if (TextUtils.isEmpty(lastVersion)) {
            versionState = 1;
            //第一次开启App
            putString("dz.app.install.last.version", currVersion);
        } else if (!TextUtils.equals(currVersion, lastVersion)) {
            //app 有升级
            versionState = 2;
            putString("dz.app.install.last.version", currVersion);

            // On an upgrade the OAID certificate is marked valid again, so isOaidPemValid returns
            // true until something stores false.
            setOaidPemValid(true);
        } else {
            versionState = 3;
        }
    }

    public void setDzpayComicPreloadNum(int num) {
        // Counts of zero or less are ignored, leaving the previous value or the getter's default
        // of 1.
        if (num > 0) {
            putInt("dz.sp.dzpay.comic.preload.num", num);
        }
    }

    public void setLoginUserPictureForUser(String loginUserPictureForUser) {
        // The key ends with the current user id, so the picture is saved for whoever getUserId
        // names at call time. With no user, the key is the same one the deprecated
        // setLoginUserPicture writes.
        putString("account.login.success.user.picture" + getUserId(), loginUserPictureForUser);
    }

    /**
     * putString
     *
     * @param key   key
     * @param value value
     */
    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background. The value
        // is readable immediately, but no write failure is reported to the caller.
        editor.putString(key, value).apply();
    }

    /**
     * getBackUser
     *
     * @return back_user
     */
    public String getBackUser() {
        return getStringOr("dz.sp.back.user", "0");
    }

    /**
     * @return 第一次安装时间(毫秒数)
     */
    public long getInstallTimeMs() {
        // Returns the raw stored value, -1 when none, without any repair. getInstallTimeMillis
        // returns a value that resolveInstallTime has filled in.
        return getLongValue("dz.app.install.ms", -1L);
    }

    /**
     * 累计阅读章节数量
     *
     * @return 阅读过的章节数量
     */
    public long getReadChapterNum() {
        return getLongValue("read_chapter_num", 0L);
    }

    /**
     * 获取numWeek
     *
     * @return numWeek
     */
    public int getNumWeek() {
        return getIntOr("dz.sp.num_week", -1);
    }

    /**
     * markTodayKey
     *
     * @param key key
     */
    public void markTodayKey(String key) {
        // Stores the string that DateUtils.formatNow gives for the yyyyMMdd pattern. isDateToday
        // compares against the same call, so a marked key stops matching once that string changes.
        putString(key, DateUtils.formatNow("yyyyMMdd"));
    }

    public void setDzpayPreloadNum(int num) {
        if (num > 0) {
            putInt("dz.sp.dzpay.preload.num", num);
        }
    }

    @Deprecated
    public void setLoginNickname(String loginNickname) {
        putString("account.login.success.user.nickname", loginNickname);
    }

    public void incrementRechargeSuccess() {
        // Read, add one, write back: starting from nothing, the first call stores 1 and the second
        // stores 2.
        int count = getIntOr("is_success_recharge", 0);
        putInt("is_success_recharge", ++count);
    }

    public int getBindPhoneCount() {
        // The user id is a prefix here, so each user keeps a separate count. The maximum from
        // getMaxBindPhoneCount is one shared key.
        return getIntValue(getUserId() + "sp.bind.phone.count");
    }

    public int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    public String getReaderNoVipTip() {
        return getStringOr("reader_no_vip_book_tip", "您是VIP会员，本书可享8折订购");
    }

    public String getYouthUrl() {
        return getStringOr("dz.own.youth.url", "https://protocol.reader.example/protocol/convention.html");
    }

    /**
     * isFeatureDisabled
     *
     * @return boolean
     */
    public boolean isFeatureDisabled() {
        // Returns a constant false; no stored setting affects it.
        return false;
    }

    public void setSdkMode(boolean enabled) {
        putBoolean("dz.sdk.mode", enabled);
    }

    public void setLoginNicknameForUser(String loginNicknameForUser) {
        putString("account.login.success.user.nickname" + getUserId(), loginNicknameForUser);
    }

    public void setSdkFeatureEnabled(boolean enabled) {
        putBoolean("dz.sdk.feature.enable", enabled);
    }

    public int getMaxBindPhoneCount() {
        return getIntValue("sp.bind.phone.max.count");
    }

    public int getIntOr(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getReaderSuperVipTip() {
        return getStringOr("reader_super_vip_book_tip", "您是超级VIP，本书可免费阅读");
    }

    /**
     * 是否需要显示同意协议对话框。
     *
     * @return true 需要显示同意协议对话框
     */
    public boolean needsAgreementDialog() {
        // The dialog is never requested while AdSwitchUtils.isSwitchOn is false. Otherwise it is
        // needed until setAgreeProtocol(true) has stored agreement.
        if (AdSwitchUtils.isSwitchOn()) {
            return !getInstance().isAgreeProtocol();
        }
        return false;
    }

    /**
     * setAppExitTimeMax
     *
     * @param time time
     */
    public void setAppExitTimeMax(int time) {
        putInt("app.exit.time.max", time);
    }

    /**
     * putLong
     *
     * @param key   key
     * @param value value
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public void setTfBid(String bid) {
        putString("sp.tf.bid", bid);
    }

    public int getBookStartAdShown(String bookId) {
        return getIntOr("dz_book_has_show_start_ad_" + bookId, 0);
    }

    public boolean isAutoUpdate() {
        return getBoolOr("isAutoUpdate", true);
    }

    /**
     * 阅读时长
     *
     * @return 阅读时长
     */
    public long getReadTime() {
        return getLongValue("readTime", 0L);
    }

    public void setLocationCheckTime() {
        // Stores the next allowed check time, 10 minutes (600,000 ms) ahead, not the time of this
        // check. isReachLocationTime compares the clock against this value.
        putLong("sp.dz.get.location.info.time", System.currentTimeMillis() + 10 * 60 * 1000);

        ALog.m("province-》:setNexCheckTime:" + (System.currentTimeMillis() + 10 * 60 * 1000));
    }

    public void setGlobalFirstPayChapterBid(String globalFirstPayChapterBid) {
        putString("sp.global.first.pay.chapter.bid", globalFirstPayChapterBid);
    }

    public void setLosingUser(boolean isLosingUser) {
        putBoolean("dz_is_losing_user", isLosingUser);
    }

    public void setTodayTeeDialogShown(boolean isTodayTeeDialogShown) {
        // Stored as a date-stamped daily value with "1" or "0", so the dialog reads as not shown
        // again once the day changes.
        putDailyJson("dz_main_today_show_tee_dialog", isTodayTeeDialogShown ? "1" : "0");
    }

    public int getShelfShowMode() {
        return getIntOr("dz.sp.book.shelf.show.mode", 1);
    }

    public boolean isFreeUserMark() {
        // Per-user flag: switching the stored user id reads a different key, and a new user starts
        // at false.
        return getBoolOr("dz_is_free_user_mark" + getUserId(), false);
    }

    public int getReaderToastSwitch() {
        return getIntOr("dz_9000_reader_toast_switch", 0);
    }

    /**
     * isDateToday
     *
     * @param key key
     * @return boolean
     */
    public boolean isDateToday(String key) {
        // False when the key was never set, because the empty default never equals the formatted
        // date.
        String today = DateUtils.formatNow("yyyyMMdd");
        String result = getStringOr(key, "");
        return today.equals(result);
    }

    public void clearTodayDuration() {
        putLong("today_duration_time", 0L);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public void setMainTabBubbleClicked(String name) {
        // One daily key per bubble name. isMainTabBubbleClicked reads it with a default of "0", so
        // a click counts only on the day it was recorded.
        putDailyJson("dz_main_tab_bubble_clicked_" + name, "1");
    }

    public void setTeenagerInnerBookSource(String str) {
        putString("teenager_inner_book_source", str);
    }

    public long getBookTurnLimitTime(String bookId) {
        // 0 when no limit was set for the book; otherwise the expiry time in epoch milliseconds
        // that setBookTurnLimit stored.
        return getLongValue("book_turn_limit_time" + bookId, 0);
    }

    public boolean isSignOpen() {
        return getBoolOr("dz.sp.is.open.sign", true);
    }

    public String getReaderVipTip() {
        return getStringOr("reader_vip_book_tip", "您是VIP会员，本书可免费阅读");
    }

    /**
     * @return boolean 是否设置默认字号
     */
    public boolean isDefaultFontSize() {
        return getBoolOr("sp.reader.set.default.font.size", false);
    }

    /**
     * clearState
     *
     * @param orderId name
     */
    public void clearState(String orderId) {
        // Removes the key formed from the given id plus "state" and commits synchronously. The
        // commit also writes any other edit still pending on the shared editor.
        editor.remove(orderId + "state");
        editor.commit();
    }

    public void setAdFreeTimeV2(long time) {
        putLong("ad.free.time.v2", time);
    }

    public void setMainShowedCells(String mainShowedCells) {
        putDailyJson("dz_main_showed_cells", mainShowedCells);
    }

    public void setTeenagerModeOpen(boolean isOpen) {
        // Also updates the in-memory AppContext2 flag, so code reading that field sees the change
        // without going to preferences.
        AppContext2.teenagerModeOpen = isOpen;
        putBoolean("dz.sp.teenager.mode.open", isOpen);
    }

    /**
     * getBookTurnZiyou
     *
     * @param name name
     * @return book_turn_ziyou
     */
    public int getBookTurnZiyouStatus(String name) {
        return getIntValue("book_turn_ziyou_status" + name);
    }

    /**
     * 是否接收消息
     *
     * @return true接收，false不接收
     */
    public boolean isReceiveMsg() {
        return getBoolOr("isReceiveMsg", true);
    }

    /**
     * nextOcpcReqCount
     *
     * @return int
     */
    public int nextOcpcReqCount() {
        // Returns the count before incrementing it: the first call returns 1 and stores 2, and the
        // next returns 2 and stores 3.
        int next = getIntOr("ocpc_req_count", 1);
        putInt("ocpc_req_count", next + 1);
        return next;
    }

    /**
     * 判断是否要获取手机的OAID
     *
     * @return boolean
     */
    public boolean isWaitFetchOaid() {
        return getBoolOr("dz_wait_fetch_oaid", false);
    }

    /**
     * clearTime
     *
     * @param name name
     */
    public void clearTime(String name) {
        // Counterpart of clearState for the key formed from the name plus "time", also committed
        // synchronously.
        editor.remove(name + "time");
        editor.commit();
    }

    public void setAdFreeChapterV2(int chapter) {
        putInt("ad.free.chapter.v2", chapter);
    }

    public void setNeedCheckPermission(boolean need) {
        putBoolean("needCheckPermission", need);
    }

    public void setTeenagerNightUsableTime(int sec) {
        putInt("dz_teenager_night_usable_time", sec);
    }

    public boolean getBoolValue(String key) {
        // Missing keys read as false; getBoolOr is for keys that need a different default.
        return prefs.getBoolean(key, false);
    }

    /**
     * @return 充值成功登录标识是否开启
     */
    public boolean isRechargeSuccessLogin() {
        // The flag is stored as a string, and only exactly "1" enables it. A missing key reads as
        // an empty string and gives false.
        if (TextUtils.equals(getStringValue("dz.own.is.recharge.success.login"), "1")) {
            return true;
        }
        return false;
    }

    public int getMainTab() {
        return getIntOr("main2_tab", -1);
    }

    /**
     * 解析安装时间(毫秒)，缺失或无效时补齐
     *
     * @param current current
     * @return long
     */
    public long resolveInstallTime(long current) {
        // Repairs the two install keys, with current taken as now. Example with current at
        // 7,200,000 ms (hour 2): if no install hour is stored, or one after hour 2, both keys are
        // set to now and 7,200,000 is returned. If hour 1 is stored but the millisecond key is
        // missing or later than now, 1 × 3,600,000 = 3,600,000 is stored and returned. Otherwise
        // the stored milliseconds come back unchanged.
        long currentHour = current / (3600 * 1000);
        long installHour = getLongValue("dz.app.install.hour", -1L);
        if (installHour < 0 || installHour > currentHour) {
            // 小时存储
            putLong("dz.app.install.hour", currentHour);
            // 毫秒存储
            putLong("dz.app.install.ms", current);
            return current;
        }

        long installTime = getLongValue("dz.app.install.ms", -1L);

        if (installTime < 0 || installTime > current) {
            // 补齐毫秒安装时间
            final long ct = installHour * 3600 * 1000;
            putLong("dz.app.install.ms", ct);
            return ct;
        }

        return installTime;
    }

    public void setPrivate231Data(String data) {
        // Null and empty input both store an empty string, so a null is never passed to the
        // editor.
        if (!TextUtils.isEmpty(data)) {
            putString("231_data", data);
        } else {
            putString("231_data", "");
        }
    }

    public void setFreeUserFrom(String key) {
        putString("dz_is_free_user_from" + getUserId(), key);
    }

    /**
     * 上次新的自然天初始化的日期，格式yyyyMMdd
     *
     * @param newNaturalDay newNaturalDay
     */
    public void setNewNaturalDay(String newNaturalDay) {
        putString("newnaturalday", newNaturalDay);
    }

    public void setTeenagerNightDeadline() {
        // The deadline is now plus 8 hours (28,800,000 ms). getTeenagerNightUsableTime returns 0
        // once that deadline has passed.
        putLong("dz_teenager_night_usable_deadline", System.currentTimeMillis() + 8 * 60 * 60 * 1000);
    }

    public boolean getBoolOr(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean isShowFreeUserGuide() {
        return getBoolOr("dz_is_show_free_user_guide" + getUserId(), false);
    }

    /**
     * 用户手机是否root
     *
     * @return boolean
     */
    public boolean isRoot() {
        return getBoolOr("dz.sp.root", false);
    }

    public boolean isAdFreeUser() {
        // True only when the stored ad-free value is exactly 1.
        return getAdFreeUser() == 1 ? true : false;
    }

    public void setAcCode(String acCode) {
        putString("dz_ac_code", acCode);
    }

    /**
     * markFirstBook
     */
    public void markFirstBook() {
        // Writes false because the first-book flag defaults to true: once marked, isFirstBook
        // reports that this is no longer the first book.
        putBoolean("sp.global.first.book", false);
    }

    //设置第二个newNaturalDay
    public void setNewNaturalDay2(String newNaturalDay) {
        putString("newnaturalday2", newNaturalDay);
    }

    public final void putDailyJson(String key, String value) {
        // Wraps the value as a JSON object with "date" set to today's yyyyMMdd and "value" set to
        // the value, so getDailyJsonValue returns it only on the same day. An empty or null value
        // stores an empty string, which reads back as the caller's default. Any exception while
        // building the JSON is swallowed, and nothing is stored.
        try {
            if (TextUtils.isEmpty(value)) {
                putString(key, "");
                return;
            }
            JSONObject valueJson = new JSONObject();
            // A new SimpleDateFormat is made on each call, using the device's default time zone,
            // so the day changes at local midnight.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date(System.currentTimeMillis());
            valueJson.put("date", fmt.format(date));
            valueJson.put("value", value);
            putString(key, valueJson.toString());
        } catch (Exception e) {// Json 出错
        }
    }

    public boolean canShowAdSplash() {
        return getBoolOr("dz_can_show_ad_splash", false);
    }

    public String getJdTtsSpeechModel() {
        return getStringValue("jd_tts_speech_model");
    }

    public Long getRunBackgroundStartTime() {
        // -1 when no background start time was recorded.
        return getLongValue("dz_run_background_start_time", -1);
    }

    /**
     * 检测是否是广告类型 "11"
     *
     * @param adJson adJson
     * @return true
     */
    public boolean isAdTypeEleven(String adJson) {
        // Parses the ad JSON and accepts only a "type" string equal to "11" while AdConfig.isOpen
        // is true. Malformed JSON prints the stack trace and yields false.
        try {
            JSONObject object = new JSONObject(adJson);
            String type = object.optString("type");
            if (!TextUtils.isEmpty(type) && "11".equals(type) && AdConfig.isOpen()) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * setBindAccountLoginStatus
     *
     * @param isLogin b
     */
    public void setBindAccountLoginStatus(boolean isLogin) {
        putBoolean("sp.bind.account.login.status", isLogin);
    }

    public void setDefaultFontSize(boolean isSet) {
        putBoolean("sp.reader.set.default.font.size", isSet);
    }

    /**
     * setNoFreeBookMark
     *
     * @param flag flag
     */
    public void setNoFreeBookMark(boolean flag) {
        // Per-user flag, keyed by the current getUserId value.
        putBoolean("dz_no_free_book_mark" + getUserId(), flag);
    }

    /**
     * addTodayDuration
     *
     * @param value value
     */
    public void addTodayDuration(long value) {
        // Adds to the stored running total, which counts as 0 when absent; clearTodayDuration
        // resets it. For example, a stored 5,000 plus 2,000 stores 7,000.
        long duration = getTodayDuration() + value;
        putLong("today_duration_time", duration);
    }

    /**
     * 是否改变自动订阅
     *
     * @param bookId bookId
     * @return boolean
     */
    public boolean isChangeAutoOrder(String bookId) {
        return getBoolOr("dz.change.auto.order." + bookId, false);
    }

    /**
     * getSearchHistory
     *
     * @return 历史缓存搜索记录
     */
    public String getSearchHistory() {
        return getStringValue("key_search_history");
    }

    public String getScoreExchangeUrl() {
        return getStringOr("score.exchange.url", "");
    }

    public boolean isAgreeProtocol() {
        return getBoolOr("is_agree_use_protocol", false);
    }

    public void setActivityLastModify(String activityLastModify) {
        // Updates the cached field and the stored copy together, so getActivityLastModify does not
        // need to read the key again.
        this.activityLastModify = activityLastModify;
        putString("activityLastModify", activityLastModify);
    }

    public void setShowLastBookTips(boolean isShow) {
        // Stores "true" or "false" as a daily value. isLastBookTipsShown compares it with "true"
        // and falls back to "false" on any other day.
        putDailyJson("dz_show_last_book_tips", "" + isShow);
    }

    /**
     * markFirstBindAccount
     */
    public void markFirstBindAccount() {
        putBoolean("sp.global.first.bind.account", false);
    }

    public void setUmengIntStatus() {
        putBoolean("dz_umeng_int_status", true);
    }

    /**
     * 获取计费渠道号
     *
     * @return str
     */
    public String getChannelFee() {
        // The fee channel is filled lazily. When nothing is stored,
        // DeviceHelper.getChannelOrDefault supplies a value, which is also saved so later calls
        // skip the lookup. The lookup repeats only while the stored value is empty.
        String fee = getStringOr("sp.channel.fee", "");
        if (TextUtils.isEmpty(fee)) {
            fee = DeviceHelper.getChannelOrDefault(appContext);
            setChannelFee(fee);
        }
        return fee;
    }

    /**
     * getLastShareBonusTime
     *
     * @return last_share_bonus_time
     */
    public long getLastShareBonusTime() {
        return getLongValue("dz_last_apply_share_bonus_time_mills", 0L);
    }

    /**
     * getShelfBookJson
     *
     * @return 书架json
     */
    public String getShelfBookJson() {
        // Returns "0" when no shelf JSON is stored, not an empty string, so callers must tell that
        // default apart from real JSON.
        return getStringOr("key_shelf_book_json", "0");
    }

    public boolean isBookOpened(String bookId) {
        return getBoolOr("book_opened_" + bookId, false);
    }

    public void setAdCloseGiftShow(int show) {
        putInt("dz_ad_close_gift_show", show);
    }

    public void setWaitFetchOaid(boolean wait) {
        putBoolean("dz_wait_fetch_oaid", wait);
    }

    /**
     * markFirstStart
     */
    public void markFirstStart() {
        putBoolean("sp.global.first.start", false);
    }

    public void setUnlikeReaderRec(int count) {
        // The key starts with today's yyyyMMdd date, so each day counts under a new key and
        // getUnlikeReaderRec reads 0 on a day with no write. Keys from earlier days stay in the
        // file.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String yearMonth = fmt.format(date);
        putInt(yearMonth + "_unlike_reader_rec", count);
    }

    public String getChildrenUrl() {
        return getStringOr("dz.own.children.url", "https://protocol.reader.example/protocol/protection_rules.html");
    }

    public long getLastFreeAdTime() {
        return getLongValue("last_set_free_ad_time", 0);
    }

    /**
     * getShelfBookJsonBackup
     *
     * @return 书架备份json
     */
    public String getShelfBookJsonBackup() {
        return getStringOr("key_shelf_book_json_bk", "0");
    }

    public boolean isScoreExchangeClicked() {
        // Per user and per day: true only when markScoreExchangeClicked ran today for the current
        // user id.
        return isDateToday(getUserId() + "score.exchange.url.click");
    }

    public void setAdCloseGiftTime() {
        long time = System.currentTimeMillis();
        putLong("dz_ad_close_gift_show_day_time", time);
    }

    public void setHwSubChid(String chid) {
        putString("hw_sub_chid", chid);
    }

    public void setOcpcOpenBook() {
        // Stores the current time. needOcpcOpenBook turns false from then on.
        putLong("ocpc_open_book", System.currentTimeMillis());
    }

    public void setUncaughtExceptionTime(long time) {
        putLong("key_uncaught_exception_time", time);
    }

    /**
     * 获取指定userId的城市
     *
     * @return city
     */
    public String getClientCityInfo(String userId) {
        return getStringValue(userId + "sp.dz.client.city.info");
    }

    public String getLastReadBookInfo() {
        return getStringValue("dz_last_read_book_info");
    }

    public String getBooksSort() {
        // Only "0" and "1" are accepted. Any other stored string, including an empty one, is
        // reported as "0".
        String sort = getStringOr("books_sort", "0");
        if (!"0".equalsIgnoreCase(sort) && !"1".equalsIgnoreCase(sort)) {
            sort = "0";
        }
        return sort;
    }

    public boolean isF002(String pf) {
        return "f002".equals(pf) ? true : false;
    }

    public void setFreeAdConfig(String config) {
        putString("dz_free_ad_config_v3", config);
    }

    public void setHwSubChidUploaded(boolean uploaded) {
        putBoolean("hw_sub_chid_has_upload", uploaded);
    }

    public void setOaid(String oaid) {
        putString("dz_oaid", oaid);
    }

    public void setUnlockChapterV2(String bookId, int chapterId) {
        putInt("ad.unlock.chapter.v2" + bookId, chapterId);
    }

    public String getClientProvinceInfo(String userId) {
        return getStringValue(userId + "sp.dz.client.province.info");
    }

    public String getRechargeLastPayway() {
        return getStringValue("dz_recharge_last_payway_id");
    }

    public boolean isShelfModeFromServer() {
        return getBoolOr("shelfmodefromserver", false);
    }

    /**
     * isBindAccountFirst
     *
     * @return boolean
     */
    public boolean isBindAccountFirst() {
        return getBoolOr("sp.global.first.bind.account", true);
    }

    public void setAdFreeUser(int time) {
        putInt("ad_free_user", time);
    }

    public void setInfoFlowKeyPersonReadPref(int perfNumber) {
        putInt("info_flow_key_person_read_pref", perfNumber);
    }

    public void setOaidPemValid(boolean valid) {
        // Uses the static key constant that isOaidPemValid also reads.
        putBoolean(oaidPemValidKey, valid);
    }

    public void setUnlockListenTime(long time) {
        putLong("dz_unlock_listen_time", time);
    }

    public String getClipChannelCode() {
        return getStringValue("dz_clip_channel_code");
    }

    public String getStoreTabTipDate() {
        return getStringValue("dz_last_show_store_tab_tip_date");
    }

    /**
     * 获取书架运营书籍浮标的书籍id
     *
     * @return String
     */
    public String getShelfRcmBookId() {
        return getStringOr("shelfrcmbookid", "");
    }

    public boolean isVersionNew() {
        return versionState == 1;
    }

    public void setAdFreeCause(String cause) {
        putString("ad_free_user_cause", cause);
        // The cause is stored whatever its value. Only the codes "01", "02" and "03" also send an
        // analytics event, each with its own event name; any other code sends nothing.
        if (TextUtils.equals(cause, "01")) {
            Analytics.onEvent(AppContext2.getContext(), "event_ad_client_free_type_1");
        } else if (TextUtils.equals(cause, "02")) {
            Analytics.onEvent(AppContext2.getContext(), "event_ad_server_free_type_1");
        } else if (TextUtils.equals(cause, "03")) {
            Analytics.onEvent(AppContext2.getContext(), "event_ad_server_free_type_2");
        }
    }

    /**
     * @param hours hours
     */
    public void setIntAdHours(int hours) {
        putInt("dz_int_ad_hours", hours);
    }

    public void setVipOrderInfo(String timeStr) {
        // Writes under ocpcBookInfoKey, the same key getVipOrderInfo reads.
        putString(ocpcBookInfoKey, timeStr);
    }

    public void setUpdateBookNum(int updateBookNum) {
        putInt("key_update_book_num", updateBookNum);
    }

    public String getClipStr() {
        return getStringOr("dz.sp.clip_str", "");
    }

    public String getClipboardWriteDate() {
        return getStringValue("dz_last_write_clipboard_date");
    }

    public boolean isOcpcLoading() {
        return getBoolOr("dz.ocpc_loadding", false);
    }

    /**
     * isVersionNotFirstOpen
     *
     * @return boolean
     */
    public boolean isVersionNotFirstOpen() {
        // True after checkAppVersionChange saw a first launch (state 1) or an upgrade (state 2).
        // False when the version is unchanged and before the check has run.
        return versionState != 3;
    }

    /**
     * setAdHostKey
     *
     * @param adHostKey adHostKey
     */
    public void setAdHostKey(String adHostKey) {
        putString("dz_ad_host_key", adHostKey);
    }

    public void setMarketingBooksInit(boolean isInit) {
        putBoolean("initMarketingBooks", isInit);
    }

    public void incrementRechargeListOpen() {
        int count = getIntOr("is_open_rechargelist", 0);
        putInt("is_open_rechargelist", ++count);
    }

    public void setUseGetuiSex() {
        putInt("dz.is.use.getui.sex", 1);
    }

    /**
     * 是否本地缓存
     *
     * @return true本地缓存，false不本地缓存
     */
    public boolean isCloudSelfCache() {
        return getBoolOr("key_cloud_self_cache_213", true);
    }

    /**
     * 获取levelName
     *
     * @return str
     */
    @Deprecated
    public String getLevelName() {
        return getStringOr("levelName", "");
    }

    /**
     * 获取阅读时长
     *
     * @return long
     */
    public long getReadingTime() {
        // The key is prefixed with the user id, so each user has a separate reading time;
        // setReadingTime writes it.
        return getLongValue(getUserId() + "sp.reading.time", 0);
    }

    /**
     * isFirstStart
     *
     * @return boolean
     */
    public boolean isFirstStart() {
        return getBoolOr("sp.global.first.start", true);
    }

    /**
     * 保存获取的广告配置
     *
     * @param adSdkConfig adSdkConfig
     */
    public void setAdSdkConfig(String adSdkConfig) {
        putString("dz.ad.sdk.config", adSdkConfig);
    }

    public void setInnerBookSource(String str) {
        putString("inner_book_source", str);
    }

    /**
     * setPersonAlreadyExists
     *
     * @param isAlreadyExists b
     */
    public void setPersonAlreadyExists(boolean isAlreadyExists) {
        putBoolean("key_person_already_exists_read_pref", isAlreadyExists);
    }

    /**
     * 保存用户id userId
     *
     * @param userId userId
     * @return boolean
     */
    public boolean saveUserId(String userId) {
        // Commits synchronously under the user-id key with an empty suffix. It then passes the id
        // as getUserId reads it back, with a literal "null" turned into empty, to AdErrorReporter.
        // The return value is the commit's success flag.
        boolean iscommitSuccess = saveUserIdWithSuffix(userId, "");
        AdErrorReporter.setUserId(getInstance().getUserId());
        return iscommitSuccess;
    }


    /**
     * 评论是否需要登录
     *
     * @return true  需要登录，false不需要登录
     */
    public boolean isCommentLoginNeeded() {
        // Uses the same string-flag rule as isRechargeSuccessLogin: only "1" means a login is
        // required.
        if (TextUtils.equals(getStringValue("dz.comment.need.login"), "1")) {
            return true;
        }
        return false;
    }

    /**
     * 获取vlevelName
     *
     * @return String
     */
    public String getLevelNameForUser() {
        // Per-user level name. With no user id, it reads the same key as the deprecated
        // getLevelName.
        return getStringOr("levelName" + getUserId(), "");
    }

    public boolean isReaderToastInVip(String bookId) {
        return getBoolOr("reader_show_toast_in_vip_book" + bookId, false);
    }

    public boolean isFirstBook() {
        return getBoolOr("sp.global.first.book", true);
    }

    public void setAgreeProtocol(boolean isAgree) {
        putBoolean("is_agree_use_protocol", isAgree);
    }

    /**
     * putInt
     *
     * @param key   key
     * @param value value
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * 阅读偏好(sp缓存值)
     *
     * @param perfNumber perfNumber
     */
    public void setKeyPersonReadPref(int perfNumber) {
        putInt("key_person_read_pref", perfNumber);
    }

    /**
     * saveUserIdWithSuffix
     *
     * @param userId userId
     * @param suffix suffix
     * @return boolean
     */
    public boolean saveUserIdWithSuffix(String userId, String suffix) {
        // Uses commit rather than apply, so the caller learns whether the write reached disk. A
        // non-empty suffix writes a separate key that getUserId does not read.
        editor.putString("sp.user.id" + suffix, userId);
        return editor.commit();
    }

    /**
     * 联系电话
     *
     * @return str
     */
    public String getContactPhone() {
        return getStringOr("contactphone", "400-000-0000");
    }

    @Deprecated
    public String getLevelNo() {
        return getStringOr("levelNo", "");
    }

    public String getSigninUrl() {
        return getStringOr("signinurl", "");
    }

    public boolean isSearchHiddenKind() {
        // Needs both the per-area flag stored as 1 and an unexpired hide window from
        // isSearchHidden; either one alone gives false.
        return getIntValue("dz_hide_kind_search") == 1 && isSearchHidden();
    }

    /**
     * setAgreementUpdate
     *
     * @param agreementUpdate agreementUpdate
     */
    public void setAgreementUpdate(UpdateAgreementBean agreementUpdate) {
        if (agreementUpdate != null) {
            // Serialized with Gson. Null stores an empty string, which getAgreementVersionUpdate
            // turns back into null.
            putString("dz_agreement_version_update", new Gson().toJson(agreementUpdate));
        } else {
            putString("dz_agreement_version_update", "");
        }
    }

    public void setAutoUpdate(boolean isAutoUpdate) {
        putBoolean("isAutoUpdate", isAutoUpdate);
    }

    public void setAdFreeUserTip() {
        putBoolean("ad_free_user_tip", true);
    }

    public void setUserAction(String userAction) {
        putString(userActionKey, userAction);
    }

    /**
     * 客服提示文案
     *
     * @return str
     */
    public String getCustomerServicePhone() {
        return getStringOr("contactphoneqz", "客服电话");
    }

    public String getLevelNoForUser() {
        return getStringOr("levelNo" + getUserId(), "");
    }

    public String getSingChannelId() {
        return getStringOr("sing_channel_id", "");
    }

    public boolean isShelfSearchHidden() {
        // Same two-part rule as isSearchHiddenKind, applied to the shelf search flag.
        return getIntValue("dz_hide_shelf_search") == 1 && isSearchHidden();
    }

    public void setFreeUserMark(boolean isFreeUser) {
        putBoolean("dz_is_free_user_mark" + getUserId(), isFreeUser);
    }

    public void setShelfPreferenceSelected(boolean isSelected) {
        putBoolean("dz.sp.book.shelf.preference.select", isSelected);
    }

    public void setRechargeRemain(int remain, String remainUnit) {
        // Ignored unless remain is 0 or more and the unit is non-empty. When accepted, the cache
        // fields and stored keys change together, so the getters see the new pair at once.
        if (remain >= 0 && !TextUtils.isEmpty(remainUnit)) {
            vipRemainPrice = remain;
            vipRemainUnit = remainUnit;
            putInt("dz.recharge.user.remain.price.new", remain);
            putString("dz.recharge.user.remain.unit.new", remainUnit);
        }
    }

    public String getDirectBookId() {
        return getStringOr("dz.direct.book.id", "");
    }

    /**
     * @return 获取阅读时长
     */
    public long getDurationTime() {
        return getLongValue("duration_time", 0L);
    }

    /**
     * 计步日期
     *
     * @return str
     */
    public String getStepCountDate() {
        return getStringOr("dz_stepcount_date", "");
    }

    public boolean isStoreSearchHidden() {
        // Same two-part rule as isSearchHiddenKind, applied to the store search flag.
        return getIntValue("dz_hide_store_search") == 1 && isSearchHidden();
    }

    /**
     * 记录已经打开了几次
     */
    public void incrementAppCounter() {
        int count = getAppCounter();
        putInt("app.counter", ++count);
    }

    public void setPersonalizationAd(boolean isPersonalizationAd) {
        putBoolean("dz.open.personalization.ad", isPersonalizationAd);
    }

    /**
     * markReadBookToastShown
     *
     * @param bookId bookId
     */
    public void markReadBookToastShown(String bookId) {
        putBoolean("dz_read_book_is_show_toast" + bookId, true);
    }

    public void setVouchers(int vouchersValue, String vouchersUnit) {
        // Same acceptance rule as setRechargeRemain: a negative value or an empty unit leaves both
        // the cache and the stored values untouched.
        if (vouchersValue >= 0 && !TextUtils.isEmpty(vouchersUnit)) {
            this.vouchersValue = vouchersValue;
            this.vouchersUnit = vouchersUnit;
            putInt("sp.user.vouchers.value", vouchersValue);
            putString("sp.user.vouchers.unit", vouchersUnit);
        }
    }

    /**
     * 获取231数据
     *
     * @return 得到的数据
     */
    public String get231Data() {
        return getStringOr("231_data", "");
    }

    public String getLogReadFirstOpenBname() {
        return getStringOr("sp.log.read.first.open.bname", "");
    }

    public float getStepCountRealNum() {
        return getFloatValue("dz_stepcount_realnum", 0f);
    }

    public boolean isSearchHidden() {
        // 0 means no hide window is set. Otherwise search stays hidden until the clock reaches the
        // stored end time.
        long endTime = getLongValue("dz_hide_search_end_time", 0);
        if (endTime == 0) {
            return false;
        }
        return System.currentTimeMillis() < endTime;
    }

    public void setAutoOrderChapter(boolean isDzPayAutoOrder) {
        putBoolean("dz.auto.order.chapter", isDzPayAutoOrder);
    }

    public void setPersonalization(boolean isPersonalization) {
        putBoolean("dz.open.personalization", isPersonalization);
    }

    public void setReaderNoVipTip(String readerNoVipTip) {
        putString("reader_no_vip_book_tip", readerNoVipTip);
    }

    public void setVariableChannelCode(String str) {
        putString("sp.variable.channel.code", str);
    }

    public void incrementRechargeShowCount() {
        int count = getRechargeShowCount();
        putInt("dz_order_recharge_show_count", ++count);
    }

    public boolean isChannelRetSet() {
        return getBoolOr("dz.app.channel.retset", false);
    }

    public String getLogReadFirstOpenBid() {
        return getStringOr("sp.log.read.first.open.bid", "");
    }

    public float getStepCountReferNum() {
        return getFloatValue("dz_stepcount_refernum", 0f);
    }

    /**
     * 书架备份中是否同时有男频和女频书籍
     *
     * @return boolean
     */
    public boolean hasGenderShelfBooks() {
        // Reads the backup shelf JSON and requires both the "girls" and "boys" arrays to be
        // present and non-empty. The default "0" and any other text that is not a JSON object fail
        // to parse, so they reach the catch and return false.
        String shelfJson = getStringOr("key_shelf_book_json_bk", "0");
        if (TextUtils.isEmpty(shelfJson)) {
            return false;
        }
        try {
            JSONObject shelfObj = new JSONObject(shelfJson);

            JSONArray completedArr = shelfObj.optJSONArray("girls");
            JSONArray concernedArr = shelfObj.optJSONArray("boys");

            return completedArr != null && completedArr.length() != 0 && concernedArr != null && concernedArr.length() != 0;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setBackUser(String userType) {
        putString("dz.sp.back.user", userType);
    }

    public void setSignOpen(String isOpen) {
        // "1" stores true and "2" stores false. Any other string, null included, leaves the stored
        // flag as it was.
        if (TextUtils.equals(isOpen, "1")) {
            putBoolean("dz.sp.is.open.sign", true);
        } else if (TextUtils.equals(isOpen, "2")) {
            putBoolean("dz.sp.is.open.sign", false);
        }

    }

    public void setReaderOpenTipsDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String today = fmt.format(date);
        putString("dz_last_reader_open_tips_show_date", today);
    }


    /**
     * setAppVersionUpdate
     *
     * @param update update
     */
    public void setAppVersionUpdate(UpdateAppBean update) {
        if (update != null) {
            putString("dz_app_version_update", new Gson().toJson(update));
        } else {
            putString("dz_app_version_update", "");
        }
    }

    public void incrementOrderShowCount() {
        int count = getOrderShowCount();
        putInt("dz_order_show_count", ++count);
    }

    /**
     * 应用上一次活动时间
     *
     * @return lastActiveTime
     */
    public long getAppLastActiveTime() {
        // Defaults to the current time, so with nothing stored the time since last activity reads
        // as about zero.
        return getLongValue("dz_app_last_active_time", System.currentTimeMillis());
    }

    public String getLogReadOpenBid() {
        return getStringOr("sp.log.read.open.bid", "");
    }

    public String getStringValue(String key) {
        // Missing keys read as an empty string.
        return prefs.getString(key, "");
    }

    public boolean isReaderListener() {
        // True when nothing is stored, because the default 1 is compared with 1.
        return getIntOr("sp.reader.listener", 1) == 1;
    }

    public void setBindPhoneCount(int bindCount) {
        // Writes the per-user key that getBindPhoneCount reads; after a user change, the count
        // starts again from 0.
        putInt(getUserId() + "sp.bind.phone.count", bindCount);
    }

    /**
     * setReceiveMsg
     *
     * @param isReceive b
     */
    public void setReceiveMsg(boolean isReceive) {
        putBoolean("isReceiveMsg", isReceive);
    }

    public void setReaderSuperVipTip(String readerSuperVipTip) {
        putString("reader_super_vip_book_tip", readerSuperVipTip);
    }

    public void setUnfinishTaskId(String taskId) {
        putDailyJson("un_finish_task_id", taskId);
    }

    public void addReadChapterId(String bookChapterId) {
        // Keeps the 30 most recent distinct chapter ids joined with "#", and increments
        // read_chapter_num for each id not already in that list. For example, stored "a#b" plus
        // "c" stores "a#b#c" and adds 1; adding "b" next adds nothing and stores "a#b#c" again.
        // Once the oldest id has been dropped, adding it again counts it again.
        String chapterStr = getStringOr("read_chapter_ids", "");
        // An empty list always counts as a new chapter: the id alone is stored and the count goes
        // up.
        if (TextUtils.isEmpty(chapterStr)) {
            incrementReadChapterNum();
        } else {
            ArrayList<String> chapterIds = new ArrayList<>();
            if (chapterStr.contains("#")) {
                chapterIds.addAll(Arrays.asList(chapterStr.split("#")));
            } else {
                chapterIds.add(chapterStr);
            }
            if (!chapterIds.contains(bookChapterId)) {

                chapterIds.add(bookChapterId);

                incrementReadChapterNum();
            }

            // Only the last 30 entries are written back. With 31 ids, start is 1 and the oldest
            // one is dropped.
            int start = 0;
            if (chapterIds.size() > 30) {
                start = chapterIds.size() - 30;
            }

            StringBuilder sb = new StringBuilder();
            String div = "";
            for (int i = start; i < chapterIds.size(); i++) {
                sb.append(div);
                sb.append(chapterIds.get(i));
                div = "#";
            }
            // The joined list replaces the parameter, so the single put below serves both
            // branches.
            bookChapterId = sb.toString();
        }
        putString("read_chapter_ids", bookChapterId);
    }

    /**
     * 是否章节尾部书籍推荐
     *
     * @return true开关开启, false开关关闭
     */
    public boolean isChapterEndRecommend() {
        return getBoolOr("dz.chapter.end.recommend", true);
    }

    public String getFirstChannelId() {
        return getStringOr("sp.log.first_channel_id", "");
    }

    public String getStringOr(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    /**
     * isLogRead
     *
     * @return boolean
     */
    public boolean isLogRead() {
        return getBoolOr("sp.log.read.is.read", false);
    }


    /**
     * isBindAccountLoggedIn
     *
     * @return boolean
     */
    public Boolean isBindAccountLoggedIn() {
        // The return type is a boxed Boolean, but it is never null here because getBoolOr returns
        // a primitive.
        return getBoolOr("sp.bind.account.login.status", false);
    }

    public void setBindPhoneMax(int bindMax) {
        putInt("sp.bind.phone.max.count", bindMax);
    }

    public void setFreeUserGuideShown(boolean isShow) {
        putBoolean("dz_is_show_free_user_guide" + getUserId(), isShow);
    }

    public void setReadTime(long readTime) {
        putLong("readTime", readTime);
    }

    public void setVipChannelId(String vipChannelId) {
        putString("vip_channel_id", vipChannelId);
    }

    public void incrementReadChapterNum() {
        putLong("read_chapter_num", getReadChapterNum() + 1);
    }

    /**
     * 追更推荐样式
     *
     * @return int
     */
    public int getChaseRecommendStyle() {
        return getIntOr("dz.chase.recommend.style", 0);
    }

    public String getLogFirstMediaName() {
        return getStringOr("sp.log.first.media.name", "");
    }

    public float getFloatValue(String key, float defVal) {
        return prefs.getFloat(key, defVal);
    }

    public int getRechargeSuccessCount() {
        return getIntOr("is_success_recharge", 0);
    }

    /**
     * isLogQuit
     *
     * @return boolean
     */
    public boolean isLogQuit() {
        return getBoolOr("sp.log.read.is.quit", false);
    }

    public void setBookStartAdShown(String bookId, int show) {
        putInt("dz_book_has_show_start_ad_" + bookId, show);
    }

    public void setJdTtsSpeechModel(String module) {
        putString("jd_tts_speech_model", module);
    }

    public void setReaderToastSwitch(int toastSwitch) {
        putInt("dz_9000_reader_toast_switch", toastSwitch);

    }

    public void setVipOperTime() {
        Date dateTime = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        putString("vipopertime", fmt.format(dateTime));
    }

    public boolean canInitAd() {
        // Compares whole hours since install with the configured threshold, which defaults to 24
        // in getIntAdHours. Hours are truncated, so 86,000,000 ms (23.9 hours) gives 23 and
        // returns false. With no install time at all the duration is 0, so only a threshold of 0
        // or less allows the result true.
        int configHours = getIntAdHours();
        ALog.c("canInitAd", "configHours:" + configHours);
        long hours = getInstallDurationMillis() / (3600 * 1000);
        ALog.c("canInitAd", "installHours:" + hours);
        if (hours >= configHours) {
            ALog.c("canInitAd", "true");
            return true;
        } else {
            ALog.c("canInitAd", "false");
            return false;
        }
    }

    public String getCurrentSignInDate() {
        return getStringOr("dz_currentsignin_date", "");
    }

    /**
     * isLogProfilePay
     *
     * @return boolean
     */
    public boolean isLogProfilePay() {
        return getBoolOr("sp.log.profile.is.pay", false);
    }

    public String getTeenagerInnerBookSource() {
        return getStringOr("teenager_inner_book_source", "0");
    }

    /**
     * isLogRechargeBatch
     *
     * @return boolean
     */
    public boolean isLogRechargeBatch() {
        return getBoolOr("sp.log.recharge.batch.order", false);
    }

    public void setShelfShowMode(int mode) {
        putInt("dz.sp.book.shelf.show.mode", mode);
    }

    public void setSearchHistory(String searchHistory) {
        putString("key_search_history", searchHistory);
    }

    public void setReaderVipTip(String readerVipTip) {
        putString("reader_vip_book_tip", readerVipTip);
    }

    public void setVipPayNoLogin(boolean noLogin) {
        putBoolean("dz.vip.pay.no.login", noLogin);
    }

    /**
     * 是否可以重新获取渠道号
     *
     * @return boolean
     */
    public boolean canResetChannel() {
        // Returns false for good once the reset flag is stored true. Otherwise it returns true
        // when no first-request time is stored, or when no more than 30 minutes (1,800,000 ms)
        // have passed since that time. At 30 minutes and one millisecond it returns false.
        boolean hasReset = getBoolValue(resetChannelKey);
        ALog.c("ResetChannelManager", "hasRest=" + hasReset);
        if (hasReset) {
            return false;
        }

        long requestTime = getLongValue(firstRequestResetChannelKey, 0);

        if (requestTime == 0) {
            return true;
        }

        return (System.currentTimeMillis() - requestTime) <= 30 * 60 * 1000;
    }

    /**
     * 最后签到日期
     *
     * @return 最后签到日期
     */
    public String getLastSignInDate() {
        return getStringOr("dz_lastsignin_date", "");
    }

    public String getLogRechargeButtonName() {
        return getStringOr("sp.log.recharge.button.name", "");
    }


    public int getTeenagerNightUsableTime() {
        // The Long.MAX_VALUE default means no deadline was set, so the stored seconds are
        // returned. Once now passes the deadline, the result is 0 whatever is stored.
        long teenagerNightUsableTimeDeadline = getLongValue("dz_teenager_night_usable_deadline", Long.MAX_VALUE);
        if (System.currentTimeMillis() > teenagerNightUsableTimeDeadline) {
            return 0;
        }
        return getIntValue("dz_teenager_night_usable_time");
    }

    /**
     * isLosingUser
     *
     * @return boolean
     */
    public boolean isLosingUser() {
        return getBoolValue("dz_is_losing_user");
    }

    /**
     * setLimit
     *
     * @param orderId orderId
     * @param hour    hour
     */
    public void setBookTurnLimit(String orderId, int hour) {
        // An hour value of 0 is taken as 48, which gives an expiry 172,800,000 ms from now. The
        // expiry is stored per id and read by getBookTurnLimitTime.
        if (hour == 0) {
            hour = 48;
        }
        long time = hour * 3600 * 1000 + System.currentTimeMillis();
        putLong("book_turn_limit_time" + orderId, time);
    }

    /**
     * setShareBonusTime
     *
     * @param lastShareBonusTime lastShareBonusTime
     */
    public void setShareBonusTime(long lastShareBonusTime) {
        putLong("dz_last_apply_share_bonus_time_mills", lastShareBonusTime);
    }

    public void setRecomNum(String recomNum) {
        try {
            // A non-numeric string prints the stack trace and leaves the stored number unchanged.
            putInt("dz_reading_recom_num", Integer.parseInt(recomNum));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void setVipSignInUrl(String url) {
        putString("vipsigninurl", url);
    }

    /**
     * isNextTimeReached
     *
     * @param preName preName
     * @return boolean
     */
    public boolean isNextTimeReached(String preName) {
        // An empty name is never reached. With no stored time, the default of 0 makes it reached
        // at once; after setNextTime, it is reached 20 hours later.
        if (TextUtils.isEmpty(preName)) {
            return false;
        }

        Long curTime = System.currentTimeMillis();
        Long nextTime = getLongValue(preName + "nexttime", 0L);
        return curTime > nextTime;
    }

    /**
     * 当天日志统计index
     *
     * @param sign sign
     * @return str
     */
    public String nextTodayIndex(int sign) {
        // A per-sign counter that restarts each day. The first call of a day marks the day, stores
        // 0 and returns "0"; later calls that day return "1", "2" and so on, each stored before it
        // is returned.
        if (!isDateToday("dz_log_today_index_mark" + sign)) {
            //新的一天重置
            markTodayKey("dz_log_today_index_mark" + sign);
            putInt("dz_log_today_index" + sign, 0);
            return "0";
        }
        int index = getIntOr("dz_log_today_index" + sign, 0);
        putInt("dz_log_today_index" + sign, ++index);
        return String.valueOf(index);
    }

    public String getLogRechargeDiscount() {
        return getStringOr("sp.log.recharge.discount", "");
    }

    /**
     * 第三方SDK用户信息收集
     *
     * @return str
     */
    public String getThirdSdkUrl() {
        return getStringOr("dz.own.third.sdk.url", "http://protocol.reader.example/protocol/android_sdk.html");

    }

    public boolean isOaidPemValid() {
        // Defaults to true, so a device with nothing stored counts as having a valid certificate.
        return getBoolOr(oaidPemValidKey, true);
    }

    public void setBookTurnZiyou(String bookId, int month) {
        putInt("book_turn_ziyou_status" + bookId, month);
    }

    public void setLastFreeAdTime(long ts) {
        putLong("last_set_free_ad_time", ts);
    }

    public void setMainTab(int tabType) {
        putInt("main2_tab", tabType);
    }

    public void setNumWeek(int numWeek) {
        putInt("dz.sp.num_week", numWeek);
    }

    /**
     * clearAll
     */
    public void clearAll() {
        // Clearing and committing come first, so the in-memory map is already empty before the
        // app's shared_prefs directory is handed to WebViewCacheCleaner.deleteFiles.
        editor.clear();
        editor.commit();
        //清除shared_prefs下面所有的文件
        File sharedPrefs = new File("/data/data/" + AppContext2.getContext().getPackageName() + "/shared_prefs");
        WebViewCacheCleaner.deleteFiles(sharedPrefs);
    }

    public int getDzpayComicPreloadNum() {
        return getIntOr("dz.sp.dzpay.comic.preload.num", 1);
    }

    @Deprecated
    public String getLoginUserPicture() {
        return getStringValue("account.login.success.user.picture");
    }

    public final String getDailyJsonValue(String key, String defaultValue) {
        // Returns the stored value only when its "date" equals today's yyyyMMdd. A missing key, a
        // value from an earlier day, or text that is not JSON all give defaultValue, and parse
        // errors print a stack trace. A same-day entry without a "value" field returns an empty
        // string from optString.
        String json = getStringValue(key);
        if (!TextUtils.isEmpty(json)) {// 不为空，判断日期
            try {
                JSONObject valueJson = new JSONObject(json);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date(System.currentTimeMillis());
                if (TextUtils.equals(valueJson.optString("date"), fmt.format(date))) {
                    return valueJson.optString("value");
                }
            } catch (Exception e) {// Json 解析出错

                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    /**
     * 是否是个性化广告
     *
     * @return 默认返回false
     */
    public boolean isPersonalizationAd() {
        return getBoolOr("dz.open.personalization.ad", false);
    }

    /**
     * putBoolean
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void setLastReadBookInfo(String bookInfo) {
        putString("dz_last_read_book_info", bookInfo);
    }

    public void markRoot() {
        putBoolean("dz.sp.root", true);
    }

    /**
     * 判断操作时间是否过期
     *
     * @return boolean
     */
    public boolean isVipOperTimeExpired() {
        // Expired when no date was stored or the stored yyyyMMdd differs from today's.
        // setVipOperTime stores today, so the time stays unexpired until local midnight.
        String vipOpertime = getStringValue("vipopertime");
        if (TextUtils.isEmpty(vipOpertime)) {
            return true;
        }
        Date dateTime = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String vipOperTimeValue = fmt.format(dateTime);
        if (vipOperTimeValue.equals(vipOpertime)) {
            return false;
        } else {
            return true;
        }
    }

    public void markSignCenterToday() {
        markTodayKey(getUserId() + "user.today.sign.center.page");
    }

    public int getDzpayPreloadNum() {
        return getIntOr("dz.sp.dzpay.preload.num", 3);
    }

    public String getLoginUserPictureForUser() {
        return getStringValue("account.login.success.user.picture" + getUserId());
    }

    public long getTodayDuration() {
        return getLongValue("today_duration_time", 0L);
    }

    /**
     * 是否个性化推荐
     *
     * @return true为个性化
     */
    public boolean isPersonalization() {
        return getBoolOr("dz.open.personalization", false);
    }

    public void setCanShowAdSplash(boolean show) {
        putBoolean("dz_can_show_ad_splash", show);
    }

    public void setRechargePaywayId(String paywayId) {
        putString("dz_recharge_last_payway_id", paywayId);
    }

    public void setRunBackgroundStartTime(long timestamp) {
        putLong("dz_run_background_start_time", timestamp);
    }

    public void setSignedInToday(boolean signInToday) {
        // Signing in keeps two dates. When the stored current date is earlier than today, it moves
        // to the last-sign-in slot and today takes its place. An empty current date simply becomes
        // today, and a second sign-in on the same day changes nothing. The yyyy-MM-dd strings
        // compare in date order because the pattern runs from year to day with zero-padded fields.
        if (signInToday) {
            // 签到
            String currentSignInDate = getCurrentSignInDate();
            String sdf = DateUtils.formatNow("yyyy-MM-dd");
            if (TextUtils.isEmpty(currentSignInDate)) {
                setCurrentSignInDate(sdf);
            } else if (currentSignInDate.compareTo(sdf) < 0) {
                setLastSignInDate(currentSignInDate);
                setCurrentSignInDate(sdf);
            }
            // Today's mark goes under a per-user key, so isTodaySigned answers only for the
            // current user.
            markTodayKey(getUserId() + "user.today.sign");
        } else {
            // 取消今日签到
            editor.remove(getUserId() + "user.today.sign");
            editor.commit();
        }
    }

    /**
     * markScoreExchangeClicked
     */
    public void markScoreExchangeClicked() {
        markTodayKey(getUserId() + "score.exchange.url.click");
    }

    public boolean isSdkMode() {
        return getBoolOr("dz.sdk.mode", false);
    }

    /**
     * getLoginNickname
     *
     * @return str
     */
    @Deprecated
    public String getLoginNickname() {
        return getStringValue("account.login.success.user.nickname");
    }

    /**
     * isUmengIntStatus
     *
     * @return boolean
     */
    public boolean isUmengIntStatus() {
        return getBoolOr("dz_umeng_int_status", false);
    }

    /**
     * isAdFreeUserTip
     *
     * @return boolean
     */
    public boolean isAdFreeUserTip() {
        return getBoolOr("ad_free_user_tip", false);
    }

    public void setChangeAutoOrder(String bookId, boolean isChange) {
        putBoolean("dz.change.auto.order." + bookId, isChange);
    }

    /**
     * setStoreTabTipDate
     */
    public void setStoreTabTipDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String today = fmt.format(date);
        putString("dz_last_show_store_tab_tip_date", today);
    }

    public void setScoreExchangeUrl(String scoreExchangeUrl) {
        putString("score.exchange.url", scoreExchangeUrl);
    }

    /**
     * 检查MainRecommendDot
     *
     * @param key key
     * @return boolean
     */
    public boolean checkMainRecommendDot(String key) {
        // Once markMainRecommendDot has stored the key as true, every later call returns true at
        // the first check. For an unset key it returns true only when more than 4 hours
        // (14,400,000 ms) have passed since the shared timestamp, and then it marks the key. With
        // no timestamp stored, the default is now, so the gap is about zero and the answer is
        // false.
        if (getBoolValue(key)) {
            return true;
        }
        long changeTime = 4 * 60 * 60 * 1000;
        long lastTime = getLongValue("sp.main.recommend.dot.long", System.currentTimeMillis());
        long diff = System.currentTimeMillis() - lastTime;
        if (diff > changeTime) {
            //已经超过4小时了，返回显示一遍，同时重置更新时间
            markMainRecommendDot(key);
            return true;
        }
        return false;
    }

    /**
     * HTTP加解密开关
     *
     * @return boolean
     */
    public boolean isHttpEncrypt() {
        return getBoolOr("dz_enable_http_encrypt", true);
    }

    /**
     * getLoginNickname
     *
     * @return str
     */
    public String getLoginNicknameForUser() {
        return getStringValue("account.login.success.user.nickname" + getUserId());
    }

    public int getUnlikeReaderRec() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String yearMonth = fmt.format(date);
        return getIntOr(yearMonth + "_unlike_reader_rec", 0);
    }

    /* *
     * 是否到达下次获取位置信息的时间
     * @return b
     */
    public boolean isReachLocationTime() {
        // 0 means no check time was ever stored, which counts as reached. Otherwise the time is
        // reached once the clock is past the stored value, so only a time still ahead gives false.
        long time = getLongValue("sp.dz.get.location.info.time", 0);
        if (time == 0) {
            ALog.m("province-》isReachTime:time==0,return true;");
            return true;
        } else {
            long time_div = System.currentTimeMillis() - time;
            if (time_div > 0) {
                ALog.m("province-》isReachTime:time_div==" + (System.currentTimeMillis() - time) + ",return true");
                return true;
            } else {
                ALog.m("province-》isReachTime:time_div==" + (System.currentTimeMillis() - time) + ",return " + (time_div > 0 ? "true" : "false"));
                return false;
            }
        }
    }

    public void setChannelFee(String fee) {
        putString("sp.channel.fee", fee);
    }

    public void setClipboardWriteDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String today = fmt.format(date);
        putString("dz_last_write_clipboard_date", today);
    }

    public void setSexGuideShown(boolean isSexGuideShown) {
        putBoolean("key_sex_guide_showed" + getUserId(), isSexGuideShown);
    }

    public void setHttpEncrypt(boolean enable) {
        putBoolean("dz_enable_http_encrypt", enable);
    }

    /**
     * getAppExitTimeMax
     *
     * @return int
     */
    public int getAppExitTimeMax() {
        return getIntOr("app.exit.time.max", 1);
    }

    /**
     * getLongValue
     *
     * @param key key
     * @param def def
     * @return value
     */
    public long getLongValue(String key, long def) {
        return prefs.getLong(key, def);
    }

    public Long getUnlockListenTime() {
        return getLongValue("dz_unlock_listen_time", 0);
    }

    /**
     * isReadBookToastShown
     *
     * @param bookId bookId
     * @return boolean
     */
    public boolean isReadBookToastShown(String bookId) {
        return getBoolOr("dz_read_book_is_show_toast" + bookId, false);
    }

    public void setCityInfo(String userId, String city) {
        putString(userId + "sp.dz.client.city.info", city);
    }

    @Deprecated
    public void setLevelName(String levelName) {
        putString("levelName", levelName);
    }

    public void setShelfBookJson(String json) {
        putString("key_shelf_book_json", json);
    }

    /**
     * incrementAppExitTime
     *
     */
    public void incrementAppExitTime() {
        int count = getAppExitTimeToday() + 1;
        // The formatted-date prefix makes the count start from 0 on a new day; getAppExitTimeToday
        // reads the same prefixed key.
        putInt(DateUtils.formatNow("yyyyMMdd") + "app.exit.time", count);
    }

    /**
     * getAppExitTimeToday
     *
     * @return int
     */
    public int getAppExitTimeToday() {
        int count = getIntOr(DateUtils.formatNow("yyyyMMdd") + "app.exit.time", 0);
        return count;
    }

    public boolean isMainTabBubbleClicked(String name) {
        // Counts as clicked only when today's stored value is "1". The mark written by
        // setMainTabBubbleClicked expires when the day changes.
        return getDailyJsonValue("dz_main_tab_bubble_clicked_" + name, "0").equals("1");
    }

    public long getUncaughtExceptionTime() {
        return getLongValue("key_uncaught_exception_time", -1);
    }

    public boolean isReaderOpenTipsToday() {
        // True only when setReaderOpenTipsDate stored today's yyyyMMdd; a never-set key reads as
        // empty and gives false.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String today = fmt.format(date);
        if (TextUtils.equals(today, getStringValue("dz_last_reader_open_tips_show_date"))) {
            return true;
        }
        return false;
    }

    public void setProvinceInfo(String userId, String province) {
        putString(userId + "sp.dz.client.province.info", province);
    }

    public void setLevelNameForUser(String levelName) {
        putString("levelName" + getUserId(), levelName);
    }


    public void setShelfBookJsonBackup(String json) {
        putString("key_shelf_book_json_bk", json);
    }

    public String getAcCode() {
        return getStringValue("dz_ac_code");
    }

    public String getGlobalFirstPayChapterBid() {
        return getStringOr("sp.global.first.pay.chapter.bid", "");
    }

    public String getMainShowedCells() {
        return getDailyJsonValue("dz_main_showed_cells", "");
    }

    /**
     * @param bookId bookId
     * @return int
     */
    public int getUnlockChapterV2(String bookId) {
        // 20 when nothing has been stored for the book.
        return getIntOr("ad.unlock.chapter.v2" + bookId, 20);
    }

    /**
     * 是否显示过男女频选择弹窗
     *
     * @return true显示过，false没显示过
     */
    public boolean isSexGuideShown() {
        return getBoolOr("key_sex_guide_showed" + getUserId(), false);
    }

    public void setClipChannelCode(String code) {
        putString("dz_clip_channel_code", code);
    }

    @Deprecated
    public void setLevelNo(String levelNo) {
        putString("levelNo", levelNo);
    }

    public void markShelfModeFromServer() {
        putBoolean("shelfmodefromserver", true);
    }


    /**
     * getNewNaturalDay
     *
     * @return newnaturalday
     */
    public String getNewNaturalDay() {
        return getStringOr("newnaturalday", "");
    }

    public int getUpdateBookNum() {
        return getIntOr("key_update_book_num", 0);
    }

    public boolean isShowCancelVipOrder() {
        boolean isShow = getIntOr("SHOWCANCELVIPORDER", 0) == 1;
        return isShow;
    }

    public void setClipStr(String clipStr) {
        putString("dz.sp.clip_str", clipStr);
    }

    public void setLevelNoForUser(String levelNoForUser) {
        putString("levelNo" + getUserId(), levelNoForUser);
    }

    public void setNextTime(String preName) {
        // An empty name stores nothing, which matches isNextTimeReached treating it as never
        // reached.
        if (!TextUtils.isEmpty(preName)) {
            Long nextTime = System.currentTimeMillis() + 20 * 60 * 60 * 1000;//延后20小时
            putLong(preName + "nexttime", nextTime);
        }
    }

    public String getLoginType() {
        // The login type is reported only while the bound-account login flag is true. Otherwise,
        // or when no type is stored, the result is "-1".
        if (isBindAccountLoggedIn()) {
            return getStringOr("sp.bind.account.login.type", "-1");
        }
        return "-1";
    }

    public long getAdFreeTimeV2() {
        return getLongValue("ad.free.time.v2", 0L);
    }

    /**
     * getNewNaturalDay
     *
     * @return newnaturalday2
     */
    public String getNewNaturalDay2() {
        return getStringOr("newnaturalday2", "");
    }

    public int getGetuiSex() {
        return getIntOr("dz.is.use.getui.sex", -1);
    }

    public boolean isDetailCopyright() {
        return getBoolValue("detailcopyright");
    }

    public void setCloudSelfCache(boolean isCellCache) {
        putBoolean("key_cloud_self_cache_213", isCellCache);
    }

    public void setDurationTime(long durationTime) {
        putLong("duration_time", durationTime);
    }

    public void setShowCancelVipOrder(int show) {
        putInt("SHOWCANCELVIPORDER", show);
    }

    public String getActivityLastModify() {
        // Loads the stored value only while the cached field is empty. A value written to
        // preferences directly is not seen once the field is non-empty.
        if (TextUtils.isEmpty(activityLastModify)) {
            activityLastModify = getStringValue("activityLastModify");
        }
        return activityLastModify;
    }

    public int getAdFreeChapterV2() {
        return getIntOr("ad.free.chapter.v2", 0);
    }

    /**
     * isNoFreeBookMark
     *
     * @return boolean
     */
    public boolean isNoFreeBookMark() {
        return getBoolOr("dz_no_free_book_mark" + getUserId(), false);
    }

    /**
     * getUserId 获取当前保存的用户ID
     *
     * @return userId
     */
    public String getUserId() {
        // The literal strings "null" and "NULL" are treated as no user and become empty. Per-user
        // keys elsewhere join this id to a fixed string, so with no user they all use the bare
        // key.
        String userId = prefs.getString("sp.user.id", "");
        if (!"null".equals(userId) && !"NULL".equals(userId)) {
            return userId;
        }
        return "";
    }

    public boolean isShowedLosingDialog() {
        return getBoolValue("dz_showed_losing_user_dialog");
    }

    public void setContactPhone(String contactPhone) {
        putString("contactphone", contactPhone);
    }

    public void setLogReadFirstOpenBname(String logReadFirstOpenBname) {
        putString("sp.log.read.first.open.bname", logReadFirstOpenBname);
    }

    public void setDetailCopyright(boolean isDetailCopyright) {
        putBoolean("detailcopyright", isDetailCopyright);
    }

    public int getAdCloseGiftShow() {
        return getIntOr("dz_ad_close_gift_show", 0);
    }

    /**
     * 获取用户来源信息
     *
     * @return key
     */
    public String getFreeUserFrom() {
        return getStringOr("dz_is_free_user_from" + getUserId(), "-1");
    }


    /**
     * getOaid
     *
     * @return str
     */
    public String getOaid() {
        return getStringOr("dz_oaid", "");
    }

    /**
     * getUserAction
     *
     * @return userAction
     */
    public String getUserAction() {
        return getStringValue(userActionKey);
    }


    public boolean isTiktokGuideShown() {
        return getBoolOr("dz_show_tiktok_guide", false);
    }

    public void setContactPhoneQz(String contactPhoneQz) {
        putString("contactphoneqz", contactPhoneQz);
    }

    public void setLogReadFirstOpenBid(String logReadFirstOpenBid) {
        putString("sp.log.read.first.open.bid", logReadFirstOpenBid);
    }

    public void setOcpcLoading(boolean loading) {
        putBoolean("dz.ocpc_loadding", loading);
    }

    public long getAdCloseGiftDayTime() {
        return getLongValue("dz_ad_close_gift_show_day_time", -1);
    }

    public String getKeyGuideReadLabel() {
        return getStringOr("dz.key.guide.read.labe", "");
    }

    /**
     * getVipOrderInfo
     *
     * @return str
     */
    public String getVipOrderInfo() {
        return getStringValue(ocpcBookInfoKey);
    }


    /**
     * 余额
     *
     * @return int
     */
    public int getRemainPrice() {
        // The cache is re-read from preferences whenever it is 0 or less, so a real zero balance
        // is fetched from preferences on every call.
        if (vipRemainPrice <= 0) {
            vipRemainPrice = getIntValue("dz.recharge.user.remain.price.new");
        }
        return vipRemainPrice;

    }

    /**
     * isTodaySigned
     *
     * @return boolean
     */
    public boolean isTodaySigned() {
        return isDateToday(getUserId() + "user.today.sign");

    }

    public void setDirectBookId(String directBookId) {
        putString("dz.direct.book.id", directBookId);
    }

    public void setLogReadOpenBid(String logReadOpenBid) {
        putString("sp.log.read.open.bid", logReadOpenBid);
    }

    public void setReadingTime(long time) {
        putLong(getUserId() + "sp.reading.time", time);
    }

    public String getFreeAdConfig() {
        return getStringOr("dz_free_ad_config_v3", "");
    }

    public boolean isGxbPause() {
        // Computed once per instance. The result is true only when the channel from DeviceHelper
        // equals one of two fixed codes and either "gxbIsCheck" is stored false or "gxb.net.pause"
        // is true, that pause flag defaulting to true for those codes. Any other channel gives
        // false. Later changes to either key are not seen.
        if (gxbPause == null) {
            String channel = DeviceHelper.getChannelOrDefault(appContext);
            gxbPause = getBoolOr("gxb.net.pause", ("K999999".equals(channel) || "K101027".equals(channel)));
            boolean gxbCheckOpen = UserSettings.init(appContext).getBoolOr("gxbIsCheck", true);
            gxbPause = ("K999999".equals(channel) || "K101027".equals(channel)) && (!gxbCheckOpen || gxbPause);
        }
        return gxbPause;
    }

    public int getRechargeShowCount() {
        return getIntOr("dz_order_recharge_show_count", 0);
    }

    /**
     * 余额单位
     *
     * @return String
     */
    public String getRemainUnit() {
        if (TextUtils.isEmpty(vipRemainUnit)) {
            // Loads the stored unit, or the fixed default text, only while the cached unit is
            // empty.
            vipRemainUnit = getStringOr("dz.recharge.user.remain.unit.new", "看点");
        }
        return vipRemainUnit;
    }

    /**
     * isSqk
     *
     * @return boolean
     */
    public boolean isSqk() {
        return getIntValue("dz.sp.is.sqk") == 1;
    }

    public void markMainRecommendDot(String key) {
        // Sets the key and restarts the 4-hour timer. The timestamp is shared by every key that
        // goes through checkMainRecommendDot.
        putBoolean(key, true);
        putLong("sp.main.recommend.dot.long", System.currentTimeMillis());
    }


    public void setLogFirstChannelId(String channelId) {
        putString("sp.log.first_channel_id", channelId);
    }

    public void setReaderToastInVip(String bookId, boolean isShow) {

        putBoolean("reader_show_toast_in_vip_book" + bookId, isShow);
    }

    public int getAdFreeUser() {
        return getIntOr("ad_free_user", 0);
    }

    public boolean isLastBookTipsShown() {
        return TextUtils.equals("true", getDailyJsonValue("dz_show_last_book_tips", "false"));
    }

    public int getOrderShowCount() {
        return getIntOr("dz_order_show_count", 0);
    }

    public int getVouchersValue() {
        // Same rule as getRemainPrice: a cached value of 0 or less sends the read back to
        // preferences.
        if (vouchersValue <= 0) {
            vouchersValue = getIntValue("sp.user.vouchers.value");
        }
        return vouchersValue;
    }

    /**
     * 是否是超级vip
     *
     * @return true 是超级vip
     */
    public boolean isSuperVip() {
        return getIntValue("dz.is.super.vip") == 1;
    }

    /**
     * setChannelRetSet
     *
     * @param isChannelRetSet isChannelRetSet
     */
    public void setChannelRetSet(boolean isChannelRetSet) {
        putBoolean("dz.app.channel.retset", isChannelRetSet);
    }

    public void setLogFirstMediaName(String mediaName) {
        putString("sp.log.first.media.name", mediaName);
    }

    public void setLosingDialogShown(boolean isShowed) {
        putBoolean("dz_showed_losing_user_dialog", isShowed);
    }

    public String getAdFreeCause() {
        return getStringOr("ad_free_user_cause", "");
    }

    /**
     * isEnabled
     *
     * @return true
     */
    public boolean isEnabled() {
        // Returns a constant true; no stored setting affects it.
        return true;

    }

    public String getHwSubChid() {
        return getStringOr("hw_sub_chid", "-1");
    }

    /**
     * userAgreeProtocolUrl
     *
     * @return userAgreeProtocolUrl
     */
    public String getAgreementUrl() {
        return getStringOr("dz.own.agreement.url", "http://protocol.reader.example/protocol/agreement.html");
    }


    /**
     * 赠送单位
     *
     * @return String
     */
    public String getVouchersUnit() {
        if (TextUtils.isEmpty(vouchersUnit)) {
            vouchersUnit = getStringOr("sp.user.vouchers.unit", "赠送看点");
        }
        return vouchersUnit;
    }

    public boolean isTodayTeeDialogShown() {
        return getDailyJsonValue("dz_main_today_show_tee_dialog", "0").equals("1");
    }

    public void setAppLastActive() {
        putLong("dz_app_last_active_time", System.currentTimeMillis());
    }

    public void setLogProfilePay(boolean logProfilePay) {
        putBoolean("sp.log.profile.is.pay", logProfilePay);
    }

    public void markTiktokGuideShown() {
        putBoolean("dz_show_tiktok_guide", true);
    }

    /**
     * 获取该渠道对应的adhostkey
     *
     * @return str
     */
    public String getAdHostKey() {
        return getStringValue("dz_ad_host_key");
    }

    public boolean isHwSubChidUploaded() {
        return getBoolOr("hw_sub_chid_has_upload", false);
    }

    public String getPrivacyUrl() {
        return getStringOr("dz.own.secret.url", "http://protocol.reader.example/protocol/privacy_policy.html");
    }

    public String getVariableChannelCode() {
        return getStringOr("sp.variable.channel.code", "");
    }

    /**
     * 青少年模式下是否处于夜间
     *
     * @return 青少年模式开启且处于夜间时为true
     */
    public boolean isTeenagerModeActive() {
        if (isTeenagerModeOpen()) {
            // Night is decided by DateUtils.isNightTime, which is consulted only while teenager
            // mode is stored as open.
            return DateUtils.isNightTime();
        }
        return false;
    }

    public void setChapterEndRecommend(boolean isChapterEndRecommend) {
        putBoolean("dz.chapter.end.recommend", isChapterEndRecommend);
    }

    public void setLogReadIsRead(boolean isRead) {
        putBoolean("sp.log.read.is.read", isRead);
    }

    public void setDaysSign(int days) {
        putInt(getUserId() + "user.days.sign", days);
    }

    /**
     * 获取保存的广告配置
     *
     * @return adSdkConfig
     */
    public String getAdSdkConfig() {
        return getStringOr("dz.ad.sdk.config", "");
    }

    public int getIntAdHours() {
        // 24 hours when no threshold is stored; canInitAd compares whole install hours with this
        // value.
        return getIntOr("dz_int_ad_hours", 24);
    }

    public String getSystemPermissionUrl() {
        return getStringOr("dz.own.system.permission.url", "http://protocol.reader.example/protocol/android_table.html");
    }

    /**
     * getAppVersionUpdate
     *
     * @return UpdateAppBean
     */
    public UpdateAppBean getAppVersionUpdate() {
        String updateStr = getStringValue("dz_app_version_update");
        // An empty stored string means no pending update and gives null. Otherwise Gson rebuilds
        // the bean from the JSON that setAppVersionUpdate saved.
        if (TextUtils.isEmpty(updateStr)) {
            return null;
        }
        return new Gson().fromJson(updateStr, UpdateAppBean.class);
    }

    public boolean isTeenagerModeOpen() {
        return getBoolValue("dz.sp.teenager.mode.open");
    }

    public void setChaseRecommendStyle(int style) {
        putInt("dz.chase.recommend.style", style);
    }

    public void setLogReadIsQuit(boolean isQuit) {
        putBoolean("sp.log.read.is.quit", isQuit);
    }

    public void setSigninUrl(String signinUrl) {
        putString("signinurl", signinUrl);
    }

    /**
     * 获取协议更新内容
     *
     * @return UpdateAgreementBean
     */
    public UpdateAgreementBean getAgreementVersionUpdate() {
        String updateStr = getStringValue("dz_agreement_version_update");
        if (TextUtils.isEmpty(updateStr)) {
            return null;
        }
        return new Gson().fromJson(updateStr, UpdateAgreementBean.class);
    }

    /**
     * getInnerBookSource
     *
     * @return str
     */
    public String getInnerBookSource() {
        return getStringOr("inner_book_source", "0");
    }

    /**
     * isPersonAlreadyExists
     *
     * @return boolean
     */
    public boolean isPersonAlreadyExists() {
        return getBoolOr("key_person_already_exists_read_pref", false);
    }


    public String getUnfinishTaskId() {
        // Empty on a new day, even if a task id was saved on an earlier day, because the value is
        // stored as a daily entry.
        return getDailyJsonValue("un_finish_task_id", "");
    }

    /**
     * 版本是否已经升级
     *
     * @return true已经升级，false没有升级
     */
    public boolean isVersionUpgradeFlag() {
        // Same test as isVersionUpgraded; only meaningful after checkAppVersionChange.
        return versionState == 2;
    }

    public void setCurrentSignInDate(String currentSignInDate) {
        putString("dz_currentsignin_date", currentSignInDate);
    }

    public void setLogRechargeBatchOrder(boolean logRechargeBatchOrder) {
        putBoolean("sp.log.recharge.batch.order", logRechargeBatchOrder);
    }

    public void setSingChannelId(String channelId) {
        putString("sing_channel_id", channelId);
    }

    // ---- Names other code calls this store by. Each one reads or writes the key that the rest of
    // the code uses for the same value, so a value written under one name reads back under the other.

    public static final String NON_SECRET_PAY = nonSecretPaySwitchKey;

    public static UserSettings getInstance(Context context) {
        // Each Context overload just runs init, so any of them may be the one that first creates
        // the preferences.
        return init(context);
    }

    public static UserSettings getInstanceFor(Context context) {
        return init(context);
    }

    public static UserSettings from(Context context) {
        return init(context);
    }

    public String getString(String key) {
        // Missing keys read as an empty string, as in getStringValue.
        return getStringValue(key);
    }

    public int getInt(String key) {
        return getIntValue(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolOr(key, defaultValue);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void putIntValue(String key, int value) {
        putInt(key, value);
    }

    public void putVipFlag(String key, int value) {
        putInt(key, value);
    }

    public boolean setUserId(String userId) {
        // Same as saveUserId, including the synchronous commit and the AdErrorReporter update.
        return saveUserId(userId);
    }

    public void setUserAvatar(String avatar) {
        // Writes the per-user picture key for the current user id.
        setLoginUserPictureForUser(avatar);
    }

    public String getNickname() {
        return getLoginNicknameForUser();
    }

    public String getLevelSerial() {
        return getLevelNoForUser();
    }

    public void setUserSex(int sex) {
        // getSex reads this key with a default of 0.
        putInt("dz.user.sex", sex);
    }

    public int getSex() {
        return getIntValue("dz.user.sex");
    }

    public void setFirstChannelCode(String channelCode) {
        setLogFirstChannelId(channelCode);
    }

    public void setLifeCycleTag(String tag) {
        setLogFirstMediaName(tag);
    }

    public void setPayUser(boolean isPayUser) {
        setLogProfilePay(isPayUser);
    }

    public void setCloseBtn(int show) {
        setShowCancelVipOrder(show);
    }

    public void setUpdateAppBean(UpdateAppBean bean) {
        setAppVersionUpdate(bean);
    }

    public void setPreloadNum(int num) {
        setDzpayPreloadNum(num);
    }

    public void setLimitTime(String bookId, int hour) {
        setBookTurnLimit(bookId, hour);
    }

    public void setChapterEndStyle(int style) {
        setChaseRecommendStyle(style);
    }

    public void setLastBookInfo(String bookInfo) {
        setLastReadBookInfo(bookInfo);
    }

    public void setReaderVipBookTip(String tip) {
        setReaderVipTip(tip);
    }

    public void setReaderSvipBookTip(String tip) {
        setReaderSuperVipTip(tip);
    }

    public void setReaderNoVipBookTip(String tip) {
        setReaderNoVipTip(tip);
    }

    public String getSpeechModelId() {
        return getJdTtsSpeechModel();
    }

    public void setSpeechModelId(String modelId) {
        setJdTtsSpeechModel(modelId);
    }

    // The reader marks its open with the yyyyMMdd date that ExitAppManager reads with isDateToday.
    public void markFlag(String key) {
        markTodayKey(key);
    }

    public void setLastOpenBookId(String bookId) {
        setLogReadOpenBid(bookId);
    }

    public void setReaderFlag(boolean isRead) {
        setLogReadIsRead(isRead);
    }

    public void setReaderDialogFlag(boolean isQuit) {
        setLogReadIsQuit(isQuit);
    }

    public void setReaderExtra(String extra) {
        putString("sp.log.read.extra", extra);
    }

    public String getFirstReadBookId() {
        return getLogReadFirstOpenBid();
    }

    public void setFirstReadBookId(String bookId) {
        setLogReadFirstOpenBid(bookId);
    }

    public String getHwTrackId() {
        return getHwSubChid();
    }

    public void setHwTrackId(String trackId) {
        setHwSubChid(trackId);
    }

    public boolean isHwTrackIdUploaded() {
        return isHwSubChidUploaded();
    }

    public void setHwTrackIdUploaded(boolean uploaded) {
        setHwSubChidUploaded(uploaded);
    }

    public int getBindPhoneMaxCount() {
        return getMaxBindPhoneCount();
    }

    public int getBindPhoneShowCount() {
        return getBindPhoneCount();
    }

    public void setBindPhoneShowCount(int count) {
        setBindPhoneCount(count);
    }

    public String getButtonName() {
        return getLogRechargeButtonName();
    }

    public void setButtonName(String buttonName) {
        setRechargeButtonName(buttonName);
    }

    public String getDiscountRate() {
        return getLogRechargeDiscount();
    }

    public void setDiscountRate(String discount) {
        setRechargeDiscount(discount);
    }

    public boolean isBatchOrder() {
        return isLogRechargeBatch();
    }

    public void setBatchOrder(boolean batchOrder) {
        setLogRechargeBatchOrder(batchOrder);
    }

    public boolean isAutoPay() {
        // Returns the stored auto-subscribe preference, which defaults to false.
        return isAutoOrderChapter();
    }

    public boolean isFreeMode() {
        return isFreeUserMark();
    }

    public boolean isMonthlyUser() {
        return isVip();
    }

    public boolean isLoggedIn() {
        // isLoggedIn, isSelfLogin and isLogin all read the same bound-account login flag.
        return isBindAccountLoggedIn();
    }

    public boolean isSelfLogin() {
        return isBindAccountLoggedIn();
    }

    public boolean isNetworkLogin() {
        // Returns the comment-login string flag, true only for "1".
        return isCommentLoginNeeded();
    }

    public boolean isLoginRequired() {
        // Returns isVipPayNoLogin, which defaults to true when nothing is stored.
        return isVipPayNoLogin();
    }

    public boolean isFirstInstall() {
        // True only after checkAppVersionChange found no stored version.
        return isVersionNew();
    }

    public boolean hasAdInHours() {
        // Runs canInitAd, including its log lines.
        return canInitAd();
    }

    public void markRecharged() {
        // markRecharged and increaseRechargeNum both add one to the recharge success count.
        incrementRechargeSuccess();
    }

    public void increaseRechargeNum() {
        incrementRechargeSuccess();
    }

    public void setListenRewardTime(long time) {
        // Writes the same key that getListenStartTime reads, not the unlock listen time.
        setListenStartTime(time);
    }

    // ocpc_open_book holds the time of the last OCPC book request; none yet means it is still due.
    public boolean needOcpcOpenBook() {
        return getLongValue("ocpc_open_book", 0L) == 0L;
    }

    // Asked on Android 13 and later before the notification permission prompt.
    public boolean isAuthorized() {
        return androidx.core.app.NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    public boolean isSkipRegister() {
        // True whenever any user id is stored; a stored "null" string counts as none, because
        // getUserId turns it into empty.
        return !TextUtils.isEmpty(getUserId());
    }

    public boolean getSettingBindLogin() {
        return getBoolOr("dz.setting.bind.login", false);
    }

    public int getRankType() {
        return getIntValue("dz.search.rank.type");
    }

    public String getTrackBookId() {
        return getDirectBookId();
    }

    public void setPushBookId(String bookId) {
        setDirectBookId(bookId);
    }

    public String getAdDialogConfig() {
        return getStringValue("dz.ad.dialog.config");
    }

    public String getAdExtraParam() {
        return getStringValue("dz.ad.extra.param");
    }

    public String getExposeConfig() {
        return getStringValue("dz.h5.expose.config");
    }

    public boolean isVisibleExposeEnabled() {
        return getBoolOr("dz.h5.visible.expose.enabled", false);
    }

    public boolean isVisibleExposeForced() {
        return getBoolOr("dz.h5.visible.expose.forced", false);
    }

    // An H5 popup url is shown at most once a day.
    public boolean canShowUrl(String url) {
        return !isDateToday("dz.h5.url.shown." + url);
    }

    public void markUrlShown(String url) {
        // Marks the url for today. There is one key per url, so each url is limited on its own.
        markTodayKey("dz.h5.url.shown." + url);
    }

    public int getGuideSwitch() {
        return getIntOr("dz.reader.guide.switch", 1);
    }

    public boolean isGuideShown(String bookId) {
        return getBoolOr("dz.reader.guide.shown." + bookId, false);
    }

    public void setGuideShown(String bookId) {
        putBoolean("dz.reader.guide.shown." + bookId, true);
    }

    public int getH5AddState(String bookId) {
        // 0 when no state was stored for the book.
        return getIntValue("dz.h5.add.state." + bookId);
    }

    public void setH5AddState(String bookId, int state) {
        putInt("dz.h5.add.state." + bookId, state);
    }

    public int getUnlockCount(String bookId) {
        return getIntValue("dz.unlock.count." + bookId);
    }

    public void setUnlockCount(String bookId, int count) {
        putInt("dz.unlock.count." + bookId, count);
    }

    public boolean hasPayRemind(String bookId) {
        return getBoolOr("dz.pay.remind." + bookId, false);
    }

    public Long getListenStartTime() {
        return getLongValue("dz.listen.start.time", 0L);
    }

    public void setListenStartTime(long time) {
        putLong("dz.listen.start.time", time);
    }

    public long getVoiceReadTime() {
        return getLongValue("dz.voice.read.time", 0L);
    }

    public void setVoiceReadTime(long time) {
        putLong("dz.voice.read.time", time);
    }

    public void increaseOpenCount() {
        // Reads the stored count, which starts from 0 when absent, adds one and writes it back.
        putInt("dz.reader.open.count", getIntValue("dz.reader.open.count") + 1);
    }

    public void pauseMonitor() {
        putBoolean("dz.order.retain.monitor.paused", true);
    }

    public void resumeMonitor() {
        putBoolean("dz.order.retain.monitor.paused", false);
    }

    public boolean isLogin() {
        return isBindAccountLoggedIn();
    }

    public int getOrderCount() {
        // getOrderCount and getRechargeCount return the counters advanced by
        // incrementOrderShowCount and incrementRechargeShowCount.
        return getOrderShowCount();
    }

    public int getRechargeCount() {
        return getRechargeShowCount();
    }

    // Read back what increaseOpenCount counts.
    public int getReadCount() {
        return getIntValue("dz.reader.open.count");
    }

    public long getReadTimeSum() {
        // Per-user reading time, the same key that getReadingTime and setReadingTime use.
        return getReadingTime();
    }

    public void setReadTimeSum(long time) {
        setReadingTime(time);
    }
}
