/*
 * Runs third-party sign-in and the steps after it. loginByType stores one LoginCallback on the
 * shared singleton and starts the WeChat, QQ, HuaweiAgent, game-center SDK or XmLySdkApi flow for
 * the requested type code, and each flow's result handler calls that callback once and then clears
 * it. Static maps translate login-type names such as "QQ" to integer codes and back, using the
 * channel's supported features, and feed the ordered type list and the award lookups. Callers
 * store a pendingAction, plus recharge context through setLoginParams, before login, and
 * handlePendingAction acts on it afterwards.
 */
package app.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dz.lib.bridge.declare.SdkApi;
import com.dz.lib.bridge.declare.XmLySdkApi;
import com.dz.lib.bridge.declare.xmly.MiLoginListener;
import com.dz.lib.bridge.service.ApiFactory;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.AcountSafeActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.comment.BookCommentSendActivity;
import com.tormedex.activity.person.CloudBookShelfActivity;
import com.tormedex.activity.person.PersonAccountActivity;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.bean.LoginWayBean;
import com.tormedex.bean.LoginWaysBeanInfo;
import com.tormedex.bean.comment.BookCommentInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.ui.RechargeListActivity;
import com.tormedex.view.comment.CommentItemView;
import com.iss.app.IssActivity;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.huawei.HuaweiAgent;
import app.huawei.HuaweiLoginCallback;
import app.huawei.HuaweiLoginResult;
import app.presenter.CommentSendPresenter;
import app.presenter.RechargeListPresenterImpl;
import app.recharge.RechargeManager;
import app.startup.AppContext2;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds static lookup tables shared by every caller plus per-login state on the singleton; the
 * instance fields are written by one login attempt and read by its callbacks and by
 * handlePendingAction, so starting another login replaces them.
 */
public class LoginManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully constructed object to other threads.
     */
    public static volatile LoginManager instance = null;
    //监听微信消息广播
    public static BroadcastReceiver wechatReceiver;
    /**
     * Login-type name to code, e.g. "QQ" to 2; filled only by initTypeMaps and only with types the
     * current channel supports, so an unsupported name has no entry.
     */
    public static final HashMap<String, Integer> typeCodeByName = new HashMap<>();
    /**
     * Reverse of typeCodeByName, e.g. 1 to "WECHAT"; a code with no entry makes getTypeName return
     * null.
     */
    public static final HashMap<Integer, String> nameByTypeCode = new HashMap<>();
    /**
     * Name to code-as-string source table, rebuilt by every initTypeMaps call; the two typed maps
     * above are derived from it.
     */
    public static HashMap<String, String> loginTypeNames;// 登录方式的类型key-value形式
    // 这里显示的快捷登录方式及排序
    public static final String[] loginTypes = {
            getTypeName(2),     //QQ
            getTypeName(1),     //微信
            getTypeName(5),     //手机号验证
            getTypeName(10),    //华为
            getTypeName(16),    //OPPO
            getTypeName(20),    //GEYAN
            getTypeName(22)     //小米
    };
    /**
     * Login-type code (1 or 2) to app id, filled once by getWxAppId from the package name and
     * reused while non-empty.
     */
    public static final HashMap<Integer, String> wxAppIdByType = new HashMap<>();

    /**
     * Channel codes that isOppoChannel treats as a match; comparison is exact and case-sensitive.
     */
    public String oppoChannels[] = new String[]{            //在别的渠道需要归因OPPO渠道的渠道号
            "K101048",
            "wb1010012"
    };

    /**
     * Channel codes that isHuaweiChannel treats as a match; a match enables the HuaweiAgent init,
     * resume and destroy hooks.
     */
    public String hwChannels[] = new String[]{            //在别的渠道需要归因华为渠道的渠道号
            "Google",
            "K620034",
            "K620042",
            "wb1000280",
            "wb1000365",
            "wb1001169",
            "wb1009704",
            "wb1010011",
            "wb1010035"
    };

    /**
     * Receiver of the current login result; every result path calls at most one of its methods and
     * then sets it to null, so a second result for the same attempt is dropped, and loginByType
     * overwrites it for each new attempt.
     */
    public LoginCallback callback;
    /**
     * Together with the recharge fields below, context saved by setLoginParams and forwarded as
     * extras when handlePendingAction runs action 6.
     */
    public int action;
    public String sourceWhere;
    public HashMap<String, String> params;
    public String trackId;
    public String operateFrom;
    /**
     * Set by setPendingAction and reset to 0 by handlePendingAction; 0 and codes with no case,
     * such as 12, do nothing.
     */
    public int pendingAction;//需要登录后进行的操作
    public String selectedCouponId;

    /**
     * Handed to RechargeListPresenterImpl.rechargeListener when action 6 opens the recharge list;
     * clearParams sets it back to null.
     */
    public Listener listener;
    /**
     * Sent as the recharge_type extra; clearParams leaves it, action and selectedCouponId
     * unchanged, so only the next setLoginParams call replaces them.
     */
    public int rechargeType;

    /**
     * Removes the current WeChat receiver, if any, and forgets it so the next
     * registerWechatReceiver starts from nothing.
     */
    public static void unregisterWechatReceiver(Context context) {
        if (wechatReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered with this context; ignoring it lets the field be reset either way.
                context.unregisterReceiver(wechatReceiver);
            } catch (Exception e) {
            }
            wechatReceiver = null;
        }
    }

    /**
     * The unsynchronized check keeps the common path lock-free, and the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a login-type name to its code, returning 0 for null, blank or unknown names; for
     * example " WECHAT " trims to "WECHAT" and yields 1.
     */
    public static int getTypeCode(String keystr) {
        try {
            if (keystr == null) {
                return 0;
            }
            // Trimming lets names with surrounding spaces from stored JSON still match the map
            // keys.
            keystr = keystr.trim();
            if (TextUtils.isEmpty(keystr)) {
                return 0;
            }
            // Lazy fill for an empty map; the maps are normally already filled because building
            // loginTypes during class initialization calls getTypeName.
            if (typeCodeByName.isEmpty()) {
                initTypeMaps();
            }
            // For a name with no entry get returns null and auto-unboxing to int throws
            // NullPointerException, which the catch below turns into a return of 0.
            return typeCodeByName.get(keystr);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        return 0;
    }

    /**
     * 得到第一个已绑定账号的id
     */
    public static String getBoundAccountId(Context context, boolean boo) {
        // Returns "" unless boo is true and the stored bound-account JSON array parses and holds
        // an entry with a non-empty id; the first such entry wins and later ones are ignored.
        String id = "";
        try {
            if (boo) {
                String accontLoginJson = UserSettings.getInstance(context)
                        .getString("sp.logined.bind.json.data");
                if (!TextUtils.isEmpty(accontLoginJson)) {
                    AccountOperateBeanInfo accountOperateBeanInfo = new AccountOperateBeanInfo();
                    // A malformed stored string makes the JSONArray constructor throw; the catch
                    // logs it and the empty id is returned.
                    JSONArray object = new JSONArray(accontLoginJson);
                    accountOperateBeanInfo.parseJSONArray(object);
                    if (accountOperateBeanInfo.acountList != null && accountOperateBeanInfo.acountList.size() > 0) {
                        for (AccountOperateBeanInfo.AccountInfoBean accountInfoBean
                                : accountOperateBeanInfo.acountList) {
                            // Null entries and entries with empty ids are skipped rather than
                            // ending the search, e.g. entries with ids "" and "42" give "42".
                            if (accountInfoBean != null && !TextUtils.isEmpty(accountInfoBean.id)) {
                                id = accountInfoBean.id;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        return id;
    }

    //获得微信或QQ登录的appid
    public static String getWxAppId(Context mContext, int type) {
        // The map is filled only while it is empty, keyed off the installed package name; the
        // first branch that matches decides which ids are stored.
        try {
            String channelName = DeviceHelper.getPackageName(mContext);
            if (wxAppIdByType.isEmpty()) {
                // Each literal is lowercased before comparing, so every branch matches only an
                // all-lowercase package name equal to it.
                if (TextUtils.equals(channelName,
                        "COM.EXAMPLE.ALPHA".toLowerCase())) {
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_1");
                    wxAppIdByType.put(2, "QQ_APP_ID_PLACEHOLDER");
                } else if (TextUtils.equals(channelName,
                        "COM.EXAMPLE.BETA".toLowerCase())) {
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_2");
                    wxAppIdByType.put(2, "QQ_APP_ID_PLACEHOLDER");
                } else if (TextUtils.equals(channelName,
                        "COM.EXAMPLE.GAMMA".toLowerCase())) {
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_3");
                    wxAppIdByType.put(2, "QQ_APP_ID_PLACEHOLDER");
                } else if (TextUtils.equals(channelName,
                        "COM.EXAMPLE.DELTA".toLowerCase())) { //只配置微信登录
                    // Packages from here on store only the type-1 id, so asking them for type 2
                    // gives null.
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_4");
                } else if (TextUtils.equals(channelName,
                        "com.example.epsilon".toLowerCase())) { //只配置微信登录
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_5");
                } else if (TextUtils.equals(channelName,
                        "com.example.zeta".toLowerCase())) { //只配置微信登录
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_6");
                } else if (TextUtils.equals(channelName,
                        "com.example.eta".toLowerCase())) { //只配置微信登录
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_7");
                } else if (TextUtils.equals(channelName,
                        "com.example.theta".toLowerCase())) { //只配置微信登录
                    wxAppIdByType.put(1, "WECHAT_APP_ID_PLACEHOLDER_8");
                }
            }
            // HashMap.get gives null, not "", for a type with no entry; a package that matches no
            // branch leaves the map empty, so the branch chain runs again on every call. "" comes
            // back only when an exception is caught.
            return wxAppIdByType.get(type);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        return "";
    }

    /**
     * Code to name lookup; gives null for codes the channel does not support and "" only if an
     * exception is caught.
     */
    public static String getTypeName(int type) {
        try {
            // The first call normally comes from building loginTypes during class initialization,
            // so this is where the maps usually get built.
            if (nameByTypeCode.isEmpty()) {
                initTypeMaps();
            }
            return nameByTypeCode.get(type);
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        return "";
    }

    //获得支持的登录方式有序列表
    public static ArrayList<String> getLoginTypeList() {
        // Keeps loginTypes order and drops the null or empty entries left by unsupported types;
        // e.g. with only QQ, WeChat and phone verification supported the list is [QQ, WECHAT,
        // PHONE_NUM_VERIFY]. Type 4 is never listed.
        ArrayList<String> result = new ArrayList<>();
        for (String s : loginTypes) {
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    //获得支持的登录方式有序字符串
    public static String getLoginTypesString() {
        // Same filtering as getLoginTypeList joined with commas; e.g. only QQ and WeChat supported
        // gives "QQ,WECHAT", and no supported type gives "".
        StringBuilder result = new StringBuilder();
        for (String s : loginTypes) {
            if (!TextUtils.isEmpty(s)) {
                // A comma goes in only once something has been appended, so there is no leading
                // separator and skipped entries leave no empty slots.
                if (!TextUtils.isEmpty(result)) {
                    result.append(",");
                }
                result.append(s);
            }
        }

        return TextUtils.isEmpty(result) ? "" : result.toString();
    }

    /**
     * 初始化登录方式名称与类型代码的双向映射
     */
    public synchronized static void initTypeMaps() {
        // The source table is rebuilt here, but the two typed maps below are only added to, never
        // cleared, so calling this again adds or overwrites entries.
        loginTypeNames = new HashMap<>();
        // The four base types are always registered; the others depend on channel or SDK support
        // as checked at the moment this runs.
        loginTypeNames.put("QQ", String.valueOf(2));
        loginTypeNames.put("WECHAT", String.valueOf(1));
        loginTypeNames.put("PHONE_NUM", String.valueOf(4));
        loginTypeNames.put("PHONE_NUM_VERIFY", String.valueOf(5));
        if (ChannelUtils2.isHuaweiSupported()) {
            loginTypeNames.put("HUAWEI", String.valueOf(10));
        }
        if (ChannelUtils2.isOppoSupported()) {
            loginTypeNames.put("OPPO", String.valueOf(16));
        }
        if (ChannelUtils2.isGeyanSupported()) {
            loginTypeNames.put("GEYAN", String.valueOf(20));
        }
        // Type 22 is registered only when the XmLySdkApi exists and reports support, the same
        // check loginByType makes before starting that login.
        SdkApi xmlyApi = ApiFactory.getXmlyApi();
        if (xmlyApi != null && xmlyApi.isSupport()) {
            loginTypeNames.put("XIAOMI", String.valueOf(22));
        }

        // Derives both typed maps from the string table; entries with an empty name or value, or a
        // value that is not an integer, are skipped.
        for (String key : loginTypeNames.keySet()) {
            String loginTypeCodeStr = loginTypeNames.get(key);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(loginTypeCodeStr)) {
                continue;
            }
            try {
                int loginTypeCode = Integer.parseInt(loginTypeCodeStr);
                nameByTypeCode.put(loginTypeCode, key);
                typeCodeByName.put(key, loginTypeCode);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True when a login-ways JSON string has been stored, or, even without one, when the package
     * equals one of the first four packages that getWxAppId recognises.
     */
    public static boolean hasLoginWays(Context context) {
        String json = UserSettings.getInstance(context).getString("sp.login.ways.json.array");
        boolean isHasPkg = false;
        String channelName = DeviceHelper.getPackageName(context);
        if (TextUtils.equals(channelName, "COM.EXAMPLE.ALPHA".toLowerCase())) {
            isHasPkg = true;
        } else if (TextUtils.equals(channelName, "COM.EXAMPLE.BETA".toLowerCase())) {
            isHasPkg = true;
        } else if (TextUtils.equals(channelName, "COM.EXAMPLE.GAMMA".toLowerCase())) {
            isHasPkg = true;
        } else if (TextUtils.equals(channelName, "COM.EXAMPLE.DELTA".toLowerCase())) {
            isHasPkg = true;
        }
        return !TextUtils.isEmpty(json) || isHasPkg;
    }

    //处理登录后等待的操作
    public void handlePendingAction(Activity mActivity) {
        // Dispatches on the code stored by setPendingAction; cases 4 and 7 only post an
        // EventBusUtils message for an already open screen, while the others start a screen from
        // mActivity.
        switch (pendingAction) {
            case 1:
                Intent intent = new Intent(mActivity, CloudBookShelfActivity.class);
                mActivity.startActivity(intent);
                break;
            case 2:
                Intent settingIntent = new Intent(mActivity, AcountSafeActivity.class);
                mActivity.startActivity(settingIntent);
                break;
            case 3:
            case 14:
                // Back to the page that opened login (personal center, shelf, rank, category):
                // the login page finishes and that page refreshes on resume.
                break;
            case 4:
                EventBusUtils.sendMessage(30024, "MainShelfFragment", null);
                break;
            case 5:
                PersonAccountActivity.launch(mActivity);
                break;
            case 6:
                Intent rechargeIntent = new Intent(mActivity, RechargeListActivity.class);
                // The listener travels through a static field because an Intent extra cannot carry
                // it; RechargeListPresenterImpl picks it up from there.
                RechargeListPresenterImpl.rechargeListener = listener;
                rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rechargeIntent.putExtra("action", action);
                rechargeIntent.putExtra("sourceWhere", sourceWhere);
                rechargeIntent.putExtra("recharge_type", rechargeType);
                rechargeIntent.putExtra("selectedCouponId", selectedCouponId);
                if (params != null) {
                    // params is changed in place before being attached, recording "1" when a bound
                    // account is logged in and "2" otherwise; with null params neither the flag
                    // nor the map is sent.
                    params.put("is_login", UserSettings.getInstance(mActivity).isBindAccountLoggedIn() ? "1" : "2");
                    rechargeIntent.putExtra("params", params);
                }
                if (!TextUtils.isEmpty(trackId)) {
                    rechargeIntent.putExtra("trackId", trackId);
                }
                rechargeIntent.putExtra("operatefrom", operateFrom);
                mActivity.startActivity(rechargeIntent);
                IssActivity.showActivity(mActivity);
                break;
            case 7:
                EventBusUtils.sendMessage(30028, "CenterDetailActivity", null);
                break;
            case 8:
                RightsCenterActivity.launch(mActivity);
                break;
            case 9:
                // Cases 9 to 11 read their inputs from the intent that started mActivity, so that
                // screen must have been launched with these extras; without a book id, or without
                // commentInfo for case 11, nothing is opened.
                if (mActivity != null && mActivity.getIntent() != null) {
                    Intent mIntent = mActivity.getIntent();
                    String bookid = mIntent.getStringExtra("tag_book_id");
                    String bookname = mIntent.getStringExtra("tag_book_name");
                    int comid = mIntent.getIntExtra("tag_comment_type", -1);
                    if (!TextUtils.isEmpty(bookid)) {
                        CommentSendPresenter.checkAndSendComment(mActivity, bookid, bookname, comid);
                    }
                }
                break;
            case 10:
                if (mActivity != null && mActivity.getIntent() != null) {
                    Intent mIntent = mActivity.getIntent();
                    String bookid = mIntent.getStringExtra("tag_book_id");
                    if (!TextUtils.isEmpty(bookid)) {
                        String content = mIntent.getStringExtra("tag_content");
                        // A missing score extra becomes 0 and a missing comment type becomes -1.
                        float score = mIntent.getFloatExtra("tag_score", 0);
                        String bookname = mIntent.getStringExtra("tag_book_name");
                        String commentId = mIntent.getStringExtra("tag_comment_id");
                        int comid = mIntent.getIntExtra("tag_comment_type", -1);
                        BookCommentSendActivity.launch(mActivity, bookid, content, score, bookname, commentId, comid);
                    }
                }
                break;
            case 11:
                if (mActivity != null && mActivity.getIntent() != null) {
                    Intent mIntent = mActivity.getIntent();
                    Serializable s = mIntent.getSerializableExtra("commentInfo");
                    if (s != null) {
                        BookCommentInfo bookCommentInfo = (BookCommentInfo) s;
                        CommentItemView.openComment(mActivity, bookCommentInfo, 3);
                    }
                }
                break;
            case 13:
                Intent rIntent = mActivity.getIntent();
                if (rIntent != null) {
                    String url = rIntent.getStringExtra("url");
                    HashMap priMap = null;
                    try {
                        // A failing cast or deserialization leaves priMap null, and the page still
                        // opens with the url alone; an empty url opens nothing.
                        priMap = (HashMap) rIntent.getSerializableExtra("priMap");
                    } catch (Throwable throwable) {

                    }
                    if (!TextUtils.isEmpty(url)) {
                        CenterDetailActivity.showWithPriMap(mActivity, url, priMap);
                    }
                }
                break;
            case 15:
                RightsCenterActivity.launch(mActivity, "svip");
                break;
            default:
                break;
        }

        // Resetting after every branch, including unhandled codes, makes each stored action run at
        // most once per setPendingAction call.
        pendingAction = 0;
    }

    //注册微信广播
    public final void registerWechatReceiver() {
        // Drops any earlier receiver first so only one is registered at a time and an older one
        // cannot deliver a second result.
        unregisterWechatReceiver(AppContext2.getContext());
        wechatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Analytics auto-track hook, called before any filtering of the intent.
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (!TextUtils.equals(action, "wechate.call.back.state.broadcast")) {
                    return;
                }
                if (TextUtils.equals(action, "wechate.call.back.state.broadcast")) {
                    // The receiver removes itself after the first matching broadcast, but only
                    // while it is still the registered one, so an older receiver firing late does
                    // not unregister a newer one.
                    if (wechatReceiver == this) {
                        unregisterWechatReceiver(context);
                    }
                    // -1 is the fallback when err_code is missing.
                    int errCode = intent.getIntExtra("err_code", -1);
                    switch (errCode) {
                        case 0:
                            // The code extra is handed to onComplete as the token with type 1; a
                            // missing or empty code is reported as an error instead.
                            String token = intent.getStringExtra("code");
                            if (!TextUtils.isEmpty(token)) {
                                if (callback != null) {
                                    callback.onComplete(token, 1);
                                    callback = null;
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(1, "获取微信code失败");
                                    callback = null;
                                }
                            }

                            break;
                        case 1://用户取消了微信授权
                            if (callback != null) {
                                callback.onCancel(1);
                                callback = null;
                            }
                            break;
                        case 2://微信授权失败
                            if (callback != null) {
                                callback.onError(1, "授权失败");
                                callback = null;
                            }
                            break;
                        // Any other err_code, including the -1 fallback, notifies nothing and
                        // keeps the callback set.
                        default:
                            break;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("wechate.call.back.state.broadcast");
        filter.addCategory("android.intent.category.DEFAULT");
        // From API 33 (TIRAMISU) the flag-taking overload is used with RECEIVER_NOT_EXPORTED, so
        // only broadcasts sent from inside this app reach the receiver; older versions use the
        // overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext2.getContext().registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext2.getContext().registerReceiver(wechatReceiver, filter);
        }
    }

    /**
     * Stores recharge context for a later action 6, replacing all eight fields, nulls included;
     * nothing is sent until handlePendingAction runs.
     */
    public void setLoginParams(Listener listener, int action, String sourceWhere,
                               HashMap<String, String> params, String trackId, String operateFrom, int rechargeType, String selectedCouponId) {
        this.rechargeType = rechargeType;
        this.listener = listener;
        this.action = action;
        this.sourceWhere = sourceWhere;
        this.params = params;
        this.trackId = trackId;
        this.operateFrom = operateFrom;
        this.selectedCouponId = selectedCouponId;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Clears the listener and the four extras it names; action, rechargeType and selectedCouponId
     * keep their last values.
     */
    public void clearParams() {
        listener = null;
        sourceWhere = null;
        params = null;
        trackId = null;
        operateFrom = null;
    }

    /**
     * Each login attempt reports through one of these methods at most once, because every caller
     * nulls the callback after calling it.
     */
    public interface LoginCallback {
        /**
         * 登录成功回调
         *
         * @param token json的token或者微信的code
         * @param type  登录的方式
         */
        void onComplete(String token, int type);

        /**
         * 登录成功回调,有些不需要token,而是用用户标识等用户信息
         *
         * @param openId  用户标识
         * @param token   token
         * @param headUrl 头像url
         * @param uname   昵称
         * @param type    登录的方式
         */
        void onComplete(String openId, String token, String headUrl, String uname, int type);

        /**
         * 登录用户取消回调
         */
        void onCancel(int type);

        /**
         * 登录出错回调
         */
        void onError(int type, String msg);
    }

    /**
     * Given to Tencent.login by the type-2 branch of loginByType; it reads and clears the same
     * callback field as the other flows.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A null or empty response only shows a toast and neither notifies nor clears the
            // callback.
            if (null == response) {
                ToastUtils.show("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.show("登录失败");
                return;
            }
            handleQqLogin(jsonResponse);
        }

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                // The SDK's errorDetail text is forwarded as the message with type 2.
                callback.onError(2, e.errorDetail);
                callback = null;
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel(2);
                callback = null;
            }
        }

        //解析下返回的对象
        private void handleQqLogin(JSONObject jsonResponse) {
            ALog.debug("SDKQQAgentPref AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            try {
                // getString throws when a key is missing, which the catch logs; in that case, or
                // when any value is empty, the callback is neither called nor cleared.
                String token = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                String openId = jsonResponse.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils
                        .isEmpty(openId)) {
                    ALog.debug("qqLogin  expires:" + expires + ",openId:" + openId);
                    if (callback != null) {
                        // Only the access token is forwarded; expires_in and openid are checked
                        // and logged but not passed on.
                        callback.onComplete(token, 2);
                        callback = null;
                    }
                }
            } catch (Exception e) {
                ALog.printStackTrace(e);
            }
        }
    };

    /**
     * 获取最大登录任务赠送量
     */
    public Integer getMaxAward() {
        // Returns the largest award among the login ways stored as JSON, or 0 when nothing is
        // stored, nothing matches or parsing fails; e.g. stored ways QQ and WECHAT with awards 20
        // and 50 give 50.
        try {
            ArrayList<Integer> listAward = new ArrayList<>();
            // 符合显示条件的登陆数据
            UserSettings sharedPrefs = UserSettings.getInstance(AppContext2.getContext());
            String loginWays = sharedPrefs.getString("sp.login.ways.json.array");
            if (!TextUtils.isEmpty(loginWays)) {
                LoginWaysBeanInfo loginWayBeanInfo = new LoginWaysBeanInfo();
                JSONArray jsonArray = new JSONArray(loginWays);
                loginWayBeanInfo.parseJSONArray(jsonArray);
                if (loginWayBeanInfo != null && loginWayBeanInfo.loginWayBeanList != null
                        && loginWayBeanInfo.loginWayBeanList.size() > 0) {
                    for (LoginWayBean loginWayBean : loginWayBeanInfo.loginWayBeanList) {
                        // Each key is mapped to its code and then to an award preference; keys
                        // whose code is 0 or matches no branch add nothing.
                        if (LoginManager.getTypeCode(loginWayBean.key) == 5) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.phone.award"));
                        } else if (LoginManager.getTypeCode(loginWayBean.key) == 20) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.gy.award"));
                        } else if (LoginManager.getTypeCode(loginWayBean.key) == 2) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.qq.award"));
                        } else if (LoginManager.getTypeCode(loginWayBean.key) == 16) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.oppo.award"));
                        } else if (LoginManager.getTypeCode(loginWayBean.key) == 1) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.wx.award"));
                        } else if (LoginManager.getTypeCode(loginWayBean.key) == 3) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.sina.award"));
                        } else if (LoginManager.getTypeCode(loginWayBean.key) == 22) {
                            listAward.add(sharedPrefs.getIntValue("dz.login.xiaomi.award"));
                        }
                    }
                }
                // Collections.max throws on an empty list, so it runs only when at least one award
                // was collected.
                if (listAward.size() > 0) {
                    return Collections.max(listAward);
                }
            }
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Last step of the type-16 chain: asks the game SDK for user info with the token and ssoid
     * from fetchTokenAndSsoid, then completes with the returned ssoid as openId, empty token and
     * head url, and the userName.
     */
    public final void fetchUserInfo(Activity activity, String token, String ssoid) {
        RechargeManager.getInstance().forActivity(activity).doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {

            @Override
            public void onFailure(String s, int i) {
                ALog.info("GameCenterSDK:doGetUserInfo:onFailure:s:" + s + " i" + i);
                if (callback != null) {
                    // Failures here and in fetchTokenAndSsoid are reported with type 1.
                    callback.onError(1, "登录失败，请稍后重试");
                    callback = null;
                }
            }

            @Override
            public void onSuccess(String info) {
                ALog.info("GameCenterSDK:doGetUserInfo:info:" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // optString gives "" for missing keys, so a reply without them still
                    // completes, just with an empty ssoid or name.
                    String userName = jsonObject.optString("userName");
                    String ssoid = jsonObject.optString("ssoid");
                    if (callback != null) {
                        callback.onComplete(ssoid, "", "", userName, 16);
                        callback = null;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(1, "登录失败，请稍后重试");
                        callback = null;
                    }
                }
            }
        });
    }

    /**
     * Second step of the type-16 chain, run after doLogin succeeds; its token and ssoid go to
     * fetchUserInfo, and an SDK failure or unparsable reply ends the chain with onError.
     */
    public final void fetchTokenAndSsoid(Activity activity) {
        RechargeManager.getInstance().forActivity(activity).doGetTokenAndSsoid(new ApiCallback() {

            @Override
            public void onFailure(String s, int i) {
                ALog.info("GameCenterSDK:doGetTokenAndSsoid:onFailure:s:" + s + " i" + i);
                if (callback != null) {
                    callback.onError(1, "登录失败，请稍后重试");
                    callback = null;
                }
            }

            @Override
            public void onSuccess(String info) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String token = jsonObject.optString("token");
                    String ssoid = jsonObject.optString("ssoid");
                    ALog.info("GameCenterSDK:doGetTokenAndSsoid: ssoid" + ssoid);
                    fetchUserInfo(activity, token, ssoid);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(1, "登录失败，请稍后重试");
                        callback = null;
                    }
                }
            }
        });
    }

    /**
     * Forwards resume to HuaweiAgent only when the channel is in hwChannels and
     * DeviceHelper.isHonorOrBlankBrand() holds; any Throwable is printed and swallowed.
     */
    public void onHuaweiResume(Activity activity) {
        try {
            if (this.isHuaweiChannel(activity) && DeviceHelper.isHonorOrBlankBrand()) {
                HuaweiAgent.onResume(activity);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Destroy counterpart of initHuawei, gated by the same channel check.
     */
    public void onHuaweiDestroy(Application app) {
        try {
            if (this.isHuaweiChannel(app)) {
                HuaweiAgent.onDestroy();
                ALog.debug("HMS HMSAgent destroy");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Initialises HuaweiAgent only for channels in hwChannels; anything thrown, errors included,
     * is printed and not passed on.
     */
    public void initHuawei(Application app) {
        try {
            if (this.isHuaweiChannel(app)) {
                HuaweiAgent.init(app);
                ALog.debug("HMS HMSAgent init");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Hands SDK start-up to ThreadHelper.post instead of running it on the caller's stack; context
     * is captured by the runnable.
     */
    public void initGameSdk(Context context) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                RechargeManager.getInstance().initSdk(context);
            }
        });
    }

    /**
     * Compares the context's channel from getChannelOrDefault, then the value from getChannelCode,
     * against hwChannels; an exact match on either pass is enough, e.g. a channel of "K620034"
     * matches on the first pass.
     */
    public final boolean isHuaweiChannel(Context context) {
        String packName = DeviceHelper.getChannelOrDefault(context);
        String[] channels = this.hwChannels;
        int count = channels.length;

        int index;
        String s;
        for (index = 0; index < count; ++index) {
            s = channels[index];
            if (TextUtils.equals(s, packName)) {
                ALog.verbose("LoginWayUtils.isHMSAgentServer is hw channel");
                return true;
            }
        }

        // Second pass with a channel value obtained without the context, so a match on either
        // source counts.
        packName = DeviceHelper.getChannelCode();
        channels = this.hwChannels;
        count = channels.length;

        for (index = 0; index < count; ++index) {
            s = channels[index];
            if (TextUtils.equals(s, packName)) {
                ALog.verbose("LoginWayUtils.isHMSAgentServer is hw channel. for native channel");
                return true;
            }
        }

        return false;
    }

    /**
     * Same two-pass check as isHuaweiChannel, run against oppoChannels.
     */
    public boolean isOppoChannel(Context context) {
        String packName = DeviceHelper.getChannelOrDefault(context);
        String[] channels = this.oppoChannels;
        int count = channels.length;

        int index;
        String s;
        for (index = 0; index < count; ++index) {
            s = channels[index];
            if (TextUtils.equals(s, packName)) {
                ALog.verbose("LoginWayUtils.isOppoLy is oppo channel");
                return true;
            }
        }

        packName = DeviceHelper.getChannelCode();
        channels = this.oppoChannels;
        count = channels.length;

        for (index = 0; index < count; ++index) {
            s = channels[index];
            if (TextUtils.equals(s, packName)) {
                ALog.verbose("LoginWayUtils.isOppoLy is oppo channel. for native channel");
                return true;
            }
        }

        return false;
    }

    /**
     * True when any of seven award preferences is positive; unlike getMaxAward it ignores which
     * login ways are stored, so e.g. a positive cmcc award alone is enough.
     */
    public boolean hasAward() {
        ArrayList<Integer> listAward = new ArrayList<>();
        UserSettings sharedPrefs = UserSettings.getInstance(AppContext2.getContext());
        listAward.add(sharedPrefs.getIntValue("dz.login.wx.award"));
        listAward.add(sharedPrefs.getIntValue("dz.login.sina.award"));
        listAward.add(sharedPrefs.getIntValue("dz.login.qq.award"));
        listAward.add(sharedPrefs.getIntValue("dz.login.phone.award"));
        listAward.add(sharedPrefs.getIntValue("dz.login.cmcc.award"));
        listAward.add(sharedPrefs.getIntValue("dz.login.oppo.award"));
        listAward.add(sharedPrefs.getIntValue("dz.login.xiaomi.award"));

        // The list always holds seven values, so Collections.max never sees an empty list here.
        int maxAward = Collections.max(listAward);
        return maxAward > 0;
    }

    /**
     * Same as loginByType with an empty appKey.
     */
    public void login2(Activity mActivity, int accountType, String appId, LoginCallback callback) {
        loginByType(mActivity, accountType, appId, "", callback);
    }

    /**
     * 启动三方应用登录
     */
    public void loginByType(Activity mActivity, int accountType, String appId, String appKey, LoginCallback loginCallback) {
        try {
            // The previous callback is dropped without being notified, and because every flow
            // reads the shared field, a result still arriving from an earlier attempt reaches the
            // new callback.
            if (this.callback != null) {
                this.callback = null;
            }

            this.callback = loginCallback;
            switch (accountType) {
                case 1://微信用户
                    try {
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, appId);
                        // Login starts only if WeChat is installed and its supported API level is
                        // at least 620823552; otherwise the error is reported at once with type 1.
                        if (wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= 620823552) {
                            wxapi.registerApp(appId);
                            final SendAuth.Req req = new SendAuth.Req();
                            // The receiver registered below does not read state back from the
                            // result.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxapi.sendReq(req);
                            // Registered after sendReq; the result comes back as the
                            // wechate.call.back.state.broadcast action that this receiver handles.
                            registerWechatReceiver();
                        } else {
                            if (this.callback != null) {
                                this.callback.onError(1, "您还没有安装微信或者微信版本过低");
                                this.callback = null;
                            }
                        }
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                        if (this.callback != null) {
                            this.callback.onError(1, "登录失败，请稍后重试");
                            this.callback = null;
                        }
                    }

                    break;
                case 2: //QQ用户
                    Tencent mTencent;
                    try {
                        mTencent = Tencent.createInstance(appId, mActivity);
                        // Results come back through qqListener, which reports with type 2.
                        mTencent.login(mActivity, "get_simple_userinfo", qqListener);
                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                        if (this.callback != null) {
                            this.callback.onError(2, "登录失败，请稍后重试");
                            this.callback = null;
                        }
                    }

                    break;
                case 10: //华为用户
                    try {
                        // Only the failure callback and a retCode of 0 with a non-null result
                        // notify; any other retCode leaves the callback set.
                        HuaweiAgent.LoginResultCallBack loginResultCallBack = HuaweiAgent.createLoginRequest(new HuaweiLoginCallback() {
                            @Override
                            public void onSignInFailed(int retCode) {
                                ALog.debug("signIn---error: " + retCode);
                                if (callback != null) {
                                    callback.onError(10, "登录失败，请重试");
                                    callback = null;
                                }
                            }

                            @Override
                            public void onSignInResult(int retCode, HuaweiLoginResult result) {
                                if (retCode == 0
                                        && result != null) {
                                    String headPictureURL = result.getAvatarUrl();
                                    String nickName = result.getNickname();
                                    String openid = result.getOpenId();
                                    String logInfo = "华为帐号登录成功，昵称：" + nickName + "，openid:" + openid + "，头像url:" + headPictureURL;
                                    ALog.debug(logInfo);

                                    // 回传昵称及头像信息
                                    if (callback != null) {
                                        callback.onComplete(openid, "", headPictureURL, nickName, 10);
                                        callback = null;
                                    }
                                }
                            }
                        });

                        // The returned result callback is handed over only when the host is
                        // LoginActivity or AcountSafeActivity; for any other activity this method
                        // does not keep it.
                        if (mActivity instanceof LoginActivity) {
                            ((LoginActivity) mActivity).setHwLoginResultCallBack(loginResultCallBack);
                        } else if (mActivity instanceof AcountSafeActivity) {
                            ((AcountSafeActivity) mActivity).setHwLoginResultCallBack(loginResultCallBack);
                        }

                        HuaweiAgent.startLogin(mActivity);

                    } catch (Exception e) {
                        ALog.printStackTrace(e);
                        if (callback != null) {
                            callback.onError(10, "登录失败，请稍后重试");
                            callback = null;
                        }
                    }

                    break;
                case 16:  //oppo游戏联运登录
                    // Type-16 login is a chain: doLogin, then fetchTokenAndSsoid, then
                    // fetchUserInfo, which finally completes with type 16.
                    RechargeManager.getInstance()
                            .forActivity(mActivity)
                            .doLogin(mActivity, new ApiCallback() {

                                @Override
                                public void onFailure(String s, int i) {
                                    if (callback != null) {
                                        callback.onError(1, "登录失败，请稍后重试");
                                        callback = null;
                                    }
                                    ALog.info("GameCenterSDK:doGetTokenAndSsoid:doLogin:s:" + s + " i" + i);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    ALog.info("GameCenterSDK:doLogin:s:" + s);
                                    fetchTokenAndSsoid(mActivity);
                                }
                            });
                    break;
                // Type 20 starts nothing here, so the callback just stored stays pending, as it
                // does for codes with no case.
                case 20:

                    break;
                case 22:  //小米
                    XmLySdkApi api = ApiFactory.getXmlyApi();
                    // When the SDK is absent or unsupported nothing starts and the callback is not
                    // notified.
                    if (api != null && api.isSupport()) {
                        api.miLogin(mActivity, new MiLoginListener() {
                            @Override
                            public void loginSuccess(String openId, String nickName, String avatar) {
                                if (callback != null) {
                                    callback.onComplete(openId, "", "", nickName, 22);
                                    callback = null;
                                }
                            }

                            @Override
                            public void loginFail(int i) {
                                if (callback != null) {
                                    // Code -3006 gets a different message but is still delivered
                                    // through onError, not onCancel.
                                    callback.onError(22, i == -3006 ? "登录取消" : "登录失败，请稍后重试");
                                    callback = null;
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Logs anything thrown outside the per-type try blocks, e.g. during type 16 or 22
            // setup, without notifying the callback.
            ALog.printStackTrace(e);
        }
    }
}
