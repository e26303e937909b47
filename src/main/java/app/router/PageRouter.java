/*
 * Turns a short action code plus an optional Bundle of extras into navigation. jumpToPage switches
 * on the code and starts the matching activity or service, or runs a side task such as a deep-link
 * push or a gold sync. getJumpPageType maps the same codes to a display label without navigating.
 * Aliases are shared between the two, for example "3" and "a" both mean book details, and for "f"
 * and "12" both run the same local-book or login checks, so the label matches the page jumpToPage
 * would open. Unknown codes hit the default branch, which does nothing and yields an empty label.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.ad.AdManager;
import com.dz.lib.bridge.service.ApiFactory;
import com.dz.lib.gold.api.GoldApi;
import com.dz.lib.utils.ALog;
import com.tormedex.activity.CancelAutoBuyVipActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.FreeAreaActivity;
import com.tormedex.activity.HandlePushActivity;
import com.tormedex.activity.LastUnPayActivity;
import com.tormedex.activity.LoginActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.activity.RankTopActivity;
import com.tormedex.activity.detail.BookDetailActivity;
import com.tormedex.activity.person.CouponActivity;
import com.tormedex.activity.person.PersonAccountActivity;
import com.tormedex.activity.person.VouchersListActivity;
import com.tormedex.activity.reader.ReaderActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.activity.search.SearchActivity;
import com.tormedex.activity.store.CommonStorePageActivity;
import com.tormedex.activity.store.CommonTwoLevelActivity;
import com.tormedex.activity.video.listplay.ListPlayActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.functions.bonus.ui.ShareBonusActivity;
import com.tormedex.functions.newusergift.ui.NewUserGiftActivity;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.functions.step.ui.StepActivity;
import com.tormedex.kotlin.CommentMarketActivity;
import com.tormedex.reader.model.DzFile;
import com.tormedex.recharge.ui.RechargeListActivity;
import com.tormedex.service.LocalPushService;
import com.iss.app.IssActivity;

import app.router.AppActions;
import app.api.UrlConfig;
import app.helper.AdSwitchUtils;
import app.helper.BookDao;
import app.helper.LoginManager;
import app.helper.NetworkUtils;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.launch.LaunchSource;
import app.helper.PushManager;
import app.push.PushSender;

import java.util.HashMap;
import java.util.List;

/**
 * Static-only router with no fields, so each call reads what it needs from the bundle,
 * UserSettings, LoginManager or BookDao at call time.
 */
public class PageRouter {


    /**
     * 根据action跳转到对应页面，主要是本地页面
     *
     * @param activity context
     * @param action   操作ID
     * @param bundle   参数
     */
    public static void jumpToPage(Activity activity, String action, Bundle bundle) {
        // Logs the code before dispatch. The switch below needs a non-null action, because
        // switching on a null String throws NullPointerException.
        ALog.c("actionPage", action + ";;;;;;;;;;;;;;;;;;;;");
        switch (action) {
            case "j"://免费专区
                Intent intent1 = new Intent(activity, FreeAreaActivity.class);
                intent1.putExtra("id", "bs_plus_");
                activity.startActivity(intent1);
                break;
            case "i"://阅读市时长
                Intent intent = new Intent(activity, CenterDetailActivity.class);
                // Opens the reading-time URL in CenterDetailActivity with a fixed reload flag and
                // page tag, and an empty map goes in as the priMap extra.
                intent.putExtra("url", UrlConfig.getReadTimeUrl());
                intent.putExtra("isReload", true);
                intent.putExtra("web", "1010");
                HashMap<String, String> priMap = new HashMap<>();
                intent.putExtra("priMap", priMap);
                activity.startActivity(intent);
                break;
            case "g":
            case "50":
                //发送deeplink push
                sendDeepLinkPush(activity);
                break;
            case "h"://我的优惠券
                // With extras, the push id is forwarded; a missing key gives null. A null bundle
                // uses the no-argument launch instead.
                if (bundle != null) {
                    String push_id = bundle.getString("push_id");
                    CouponActivity.launch(activity, push_id);
                } else {
                    CouponActivity.launch(activity);
                }
                break;
            case "m"://分类
            case "51"://分类
                MainTypeActivity.launch(activity);
                break;
            case "o":
            case "16":
                // The store page needs the bundle, so with none this case does nothing. The id and
                // title extras are passed through as they are, possibly null.
                if (bundle != null) {
                    String storeId = bundle.getString("id");
                    String storeId_new = bundle.getString("title");
                    CommonStorePageActivity.launch(activity, "", storeId, storeId_new);
                }
                break;

            case "3"://书籍详情页
            case "a"://书籍详情页
                if (bundle != null) {
                    String bookId_new = bundle.getString("bookId");
                    String push_id_new = bundle.getString("push_id");
                    // A tracking source is built only for push launches: a non-empty push_id
                    // yields a serialized push track object with order flag 14, otherwise null
                    // goes to the details page.
                    String diplomasSouce = !TextUtils.isEmpty(push_id_new) ? TrackData.buildTrackObject("push", push_id_new, bundle.getString("push_title"), "0", "", "", "", bookId_new, "", "0", "14").toString() : null;
                    BookDetailActivity.launch(activity, bookId_new, diplomasSouce);
                }
                break;
            case "11"://搜索
                if (bundle != null) {
                    String words = bundle.getString("key");
                    // Passes the key extra as the search words, with a fixed source code of 4.
                    SearchActivity.toSearch(activity, words, "4");
                }
                break;
            case "video_player"://短视频播放页
                if (bundle != null) {
                    String bookId_new = bundle.getString("bookId");
                    // The video player opens for the given bookId, while the video_flow case below
                    // opens the same activity without a book.
                    ListPlayActivity.launch(activity, bookId_new);
                }
                break;
            case "video_flow"://视频流
                ListPlayActivity.launch(activity);
                break;
            case "e"://通知栏检查更新
                // With a network connection the update check runs in LocalPushService with type 3.
                // Offline, HandlePushActivity is opened with the showDownloadProgress flag
                // instead.
                boolean isHaveNetWork = NetworkUtils.isEnabled(activity);
                if (isHaveNetWork) {//有网启动push
                    Intent intentService = new Intent(activity, LocalPushService.class);
                    intentService.putExtra("type", 3);
                    intentService.putExtra("notiTitle", "应用更新");
                    activity.startService(intentService);
                } else {
                    Intent intentCheck = new Intent(activity, HandlePushActivity.class);
                    intentCheck.putExtra("showDownloadProgress", true);
                    intentCheck.putExtra("notiTitle", "应用更新");
                    activity.startActivity(intentCheck);
                }
                break;

            case "new_user_gift"://新用户礼包弹窗
                if (bundle != null) {
                    // The gift dialog takes its activityId extra from the bundle, and without a
                    // bundle nothing opens.
                    NewUserGiftActivity.launch(activity, bundle.getString("activityId"));
                }
                break;
            case "reader":
            case "14":
                if (bundle != null) {
                    String bookId_new = bundle.getString("bookId");
                    String catelogId_new = bundle.getString("chapterId");
                    String pos = bundle.getString("chapterPos");
                    String pushId = bundle.getString("push_id");
                    String from = bundle.getString("from");
                    ALog.o("AppPageRouter", "action=" + action + " from=" + from + " pushId=" + pushId);
                    // Chapter position defaults to 0. A numeric string such as "12" gives 12,
                    // while a malformed value like "12a" throws inside the try and leaves 0.
                    long posL = 0;
                    if (!TextUtils.isEmpty(pos)) {
                        try {
                            posL = Integer.valueOf(pos);
                        } catch (Exception e) {
                            // 位置无法解析时从0开始
                        }
                    }
                    String order_flag = "14";
                    // Push launches build a push track object, copying from into two fields (empty
                    // string when absent). Any other launch is tagged with a DeepLink source. Both
                    // use order flag 14.
                    String diplomasSouce = !TextUtils.isEmpty(pushId) ? TrackData.buildTrackObject("push", pushId, bundle.getString("push_title"), "0", TextUtils.isEmpty(from) ? "" : from, TextUtils.isEmpty(from) ? "" : from, "", bookId_new, "", "0", order_flag).toString() : TrackData.buildTrackObject("sj", "DeepLink", "DeepLink拉起", "0", "", "", "", bookId_new, "", "0", order_flag).toString();
                    // Hands off to AppActions.openReader with the parsed position and the
                    // serialized track source; the remaining numeric and boolean arguments are
                    // fixed for every reader launch from here.
                    AppActions.openReader(activity, 1, -1, bookId_new, catelogId_new, posL, false, 11, diplomasSouce, false);
                    // After the reader is opened, the bundle's own action extra decides whether a
                    // launch push is also triggered.
                    handleLaunchPush(bundle.getString("action"));
                }
                break;
            case "1":
            case "b":
            case "web":
                if (bundle != null) {
                    String url = bundle.getString("url");
                    // An empty or missing url opens nothing. The caller's simple class name is
                    // passed along with the url.
                    if (!TextUtils.isEmpty(url)) {
                        CenterDetailActivity.show(activity, url, activity.getClass().getSimpleName());
                    }
                }
                break;
            case "12":
                if (bundle != null) {
                    String tabBonus = bundle.getString("tab");
                    String pushId = bundle.getString("push_id");
                    UserSettings sharedPrefs = UserSettings.getInstance();
                    Intent intentBonus;
                    // A user who paid for VIP without logging in and has no bound account goes to
                    // login instead of the rights center. A pending action is recorded on
                    // LoginManager: 15 when tab is "1", and 8 for any other tab, including null.
                    if (sharedPrefs.isVipPayNoLogin() && !sharedPrefs.isBindAccountLoggedIn()) {//VIP开通未登录
                        //跳转登录页
                        intentBonus = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intentBonus);
                        com.iss.app.IssActivity.showActivity(activity);
                        if ("1".equals(tabBonus)) {
                            LoginManager.getInstance().setPendingAction(15);
                        } else {
                            LoginManager.getInstance().setPendingAction(8);
                        }
                    } else {
                        // Otherwise the rights center opens with the tab and push id as extras.
                        intentBonus = new Intent(activity, RightsCenterActivity.class);
                        intentBonus.putExtra("tab", tabBonus);
                        intentBonus.putExtra("push_id", pushId);
                        activity.startActivity(intentBonus);
                        com.iss.app.IssActivity.showActivity(activity);
                    }
                }
                break;

            case "s":
                // 关闭自动续费
                CancelAutoBuyVipActivity.launch(activity);
                break;
            case "p":
            case "52":
                launchRightsCenter(activity);
                break;
            case "r":
                if (bundle != null) {
                    // All four push extras are forwarded when a bundle exists, and with none the
                    // plain launch is used.
                    LastUnPayActivity.launch(activity, bundle.getString("push_id"), bundle.getString("push_type"), bundle.getString("push_title"), bundle.getString("push_content"));
                } else {
                    LastUnPayActivity.launch(activity);
                }
                break;
            case "account":
                launchPersonAccount(activity);
                break;

            case "6": //排行榜
            case "q": //排行榜
                if (bundle != null) {
                    // The ranking page gets first and second ids from the bundle, or empty strings
                    // when there is no bundle.
                    RankTopActivity.lauch(activity, bundle.getString("firstId"), bundle.getString("secondId"));
                } else {
                    RankTopActivity.lauch(activity, "", "");
                }
                break;
            case "10"://充值中心
                if (bundle != null) {
                    RechargeListActivity.launch(activity, bundle.getString("push_id"));
                } else {
                    RechargeListActivity.launch(activity);
                }
                break;

            case "2"://专题
            case "n"://专题
                if (bundle != null) {
                    // The topic page takes the id extra as its first id and title as the page
                    // title. No bundle means no navigation.
                    String firstId = bundle.getString("id");
                    CommonTwoLevelActivity.launch(activity, bundle.getString("title"), firstId);
                }
                break;
            case "l"://书籍详情页
                if (bundle != null) {
                    BookDetailActivity.launch(activity, bundle.getString("bookId"));
                }
                break;
            case "c":
                if (bundle != null) {
                    String bookId_new = bundle.getString("bookId");
                    // Scans the shelf list from BookDao for a matching book id and skips entries
                    // whose bookid is null. A null or empty list leaves isBookExistInShelf false.
                    List<BookInfo> arrayList_new = BookDao.getBookList(activity);
                    boolean isBookExistInShelf = false;
                    if (arrayList_new != null && !arrayList_new.isEmpty()) {
                        for (BookInfo info_new : arrayList_new) {
                            if (info_new.bookid != null && info_new.bookid.equals(bookId_new)) {
                                isBookExistInShelf = true;
                                break;
                            }
                        }
                    }
                    if (!isBookExistInShelf) {//不在书架时跳转详情页
                        BookDetailActivity.launch(activity, bookId_new);
                    } else {//已在书架时同样跳转详情页（页面类型见getJumpPageType）
                        BookDetailActivity.launch(activity, bookId_new);
                    }
                }
                break;
            case "f"://可读时进入阅读器，否则进入详情页
                if (bundle != null) {
                    String bookId_new = bundle.getString("bookId");
                    // The reader opens directly only when the book is stored locally and the
                    // catalog entry at its current chapter is available for the book's isSing
                    // state. A missing book, missing catalog entry or unavailable chapter each
                    // fall back to the details page.
                    BookInfo bookInfo = BookDao.findBook(activity, bookId_new);
                    if (bookInfo != null) {
                        CatelogInfo catelogInfo = BookDao.findCatalog(activity, bookId_new, bookInfo.currentCatelogId);
                        if (catelogInfo != null && catelogInfo.isAvailable(bookInfo.isSing())) {
                            Intent intentReader = new Intent(activity, ReaderActivity.class);
                            DzFile doc = ReaderUtils.generateDoc(activity, bookInfo, catelogInfo);
                            // Copies the catalog entry's stored position onto the generated
                            // document before it goes into the intent, so the reader receives that
                            // position.
                            doc.currentPos = catelogInfo.currentPos;
                            intentReader.putExtra("docInfo", doc);
                            // The openFrom extra carries the LaunchSource class name.
                            intentReader.putExtra("openFrom", LaunchSource.class.getName());
                            activity.startActivity(intentReader);
                        } else {
                            BookDetailActivity.launch(activity, bookId_new);
                        }
                    } else {
                        BookDetailActivity.launch(activity, bookId_new);
                    }
                }
                break;
            case "k"://赠送看点
                activity.startActivity(new Intent(activity, VouchersListActivity.class));
                break;
            case "step":
                if (bundle != null) {
                    String sportId = bundle.getString("id");
                    StepActivity.launch(activity, sportId);
                }
                break;

            case "fx":
                // Task id starts empty and stays so when there is no bundle. With a bundle that
                // lacks taskId, getString returns null instead.
                String fxTaskId = "";
                if (bundle != null) {
                    fxTaskId = bundle.getString("taskId");
                }
                // The current user's nickname and picture are read from settings and passed,
                // together with the task id, to the ad manager.
                String userName = UserSettings.getInstance().getLoginNicknameForUser();
                String userPic = UserSettings.getInstance().getLoginUserPictureForUser();
                AdManager.getInstance().startFx(activity, fxTaskId, userName, userPic);
                break;
            case "idiom":
                // Only syncs gold info; no page is opened for this action.
                syncGoldInfo();
                break;
            case "comment_market":
                CommentMarketActivity.launch(activity);
                break;
            case "bonus":
                ShareBonusActivity.launch(activity);
                break;
            // Unrecognized codes are ignored.
            default:
                break;
        }
    }

    /**
     * 广告开关打开时，通知金币接口同步当前用户
     */
    public static void syncGoldInfo() {
        //广告开关没开
        if (!AdSwitchUtils.isEnabled()) {
            // With the ad switch off, no sync call is made at all.
            return;
        }
        GoldApi interfaceApi = ApiFactory.getApiImpl(GoldApi.class);
        // The factory may return no implementation, in which case the null check skips the sync
        // rather than failing.
        if (interfaceApi != null) {
            interfaceApi.syncGold(UserSettings.getInstance().getUserId());
        }
    }

    /***
     * 获取动作的类型
     */
    public static String getJumpPageType(Activity activity, String action, Bundle bundle) {
        // The empty string is the result for unknown codes and for branches that leave type unset,
        // such as "12" with a null bundle. Codes handled by jumpToPage but not listed here, like
        // "s", "r" or "account", also get it.
        String type = "";
        ALog.c("getNativeJumpPageType", action + ";;;;;;;;;;;;;;;;;;;;");
        switch (action) {
            case "1":
            case "b":
            case "web":
                type = "H5活动页";
                break;
            case "2":
            case "n":
                type = "专题";
                break;
            case "reader":
            case "14":
                type = "阅读器";
                break;
            case "3":
            case "a":
            case "c":
            case "l":
                type = "书籍详情页";
                break;
            case "f":
                if (bundle != null) {
                    String bookId = bundle.getString("bookId");
                    BookInfo bookInfo = BookDao.findBook(activity, bookId);
                    // Starts from the details label and switches to the reader label under the
                    // same book and catalog checks jumpToPage uses for "f", so a label computed
                    // first agrees with the page opened later. A null bundle leaves the empty
                    // label.
                    type = "书籍详情页";
                    if (bookInfo != null) {
                        CatelogInfo catelogInfo = BookDao.findCatalog(activity, bookId, bookInfo.currentCatelogId);
                        if (catelogInfo != null && catelogInfo.isAvailable(bookInfo.isSing())) {
                            type = "阅读器";
                        }
                    }
                }
                break;
            case "g":
            case "50":
                type = "签到页";
                break;
            case "step":
                type = "走路领券";
                break;
            case "h":
                type = "我的优惠券";
                break;
            case "i":
                type = "阅读市时长奖励";
                break;
            case "j":
                type = "免费专区";
                break;
            case "k":
                type = "赠送看点";
                break;
            case "m":
            case "51":
                type = "分类";
                break;
            case "6":
            case "q":
                type = "排行榜";
                break;
            case "11":
                type = "搜索页";
                break;
            case "bonus":
                type = "抢红包活动";
                break;
            case "video_flow":
                type = "视频流剧集";
                break;
            case "video_player":
                type = "仿抖音播放页";
                break;
            case "new_user_gift":
                type = "新手礼包弹窗";
                break;
            case "10":
                type = "充值中心";
                break;
            case "p":
            case "52":
                type = "我的VIP";
                break;
            case "o":
            case "16":
                type = "CommonStorePageActivity";
                break;
            case "e":
                type = "应用更新";
                break;
            case "12":
                if (bundle != null) {
                    bundle.getString("tab");
                    UserSettings sharedPrefs = UserSettings.getInstance();
                    // The same login condition as jumpToPage's "12" branch picks between the login
                    // label and the VIP label.
                    if (sharedPrefs.isVipPayNoLogin() && !sharedPrefs.isBindAccountLoggedIn()) {//VIP开通未登录
                        type = "登录页";
                    } else {
                        type = "开通VIP";
                    }
                }
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * 处理拉起push动作
     */
    public static void handleLaunchPush(String action) {
        // Only the exact action string triggers the push. Null or any other value does nothing,
        // because equals is called on the literal.
        if ("dz.action.launch.push".equals(action)) {
            //处理拉起push
            PushManager.getInstance().launchPush();
        }
    }

    public static void launchPersonAccount(Activity activity) {
        PersonAccountActivity.launch(activity);
    }

    /**
     * 跳转至会员屋
     *
     * @param activity activity
     */
    public static void launchRightsCenter(Activity activity) {
        RightsCenterActivity.launch(activity);
    }

    /**
     * 发送deeplink push
     */
    public static void sendDeepLinkPush(android.content.Context context) {
        // Passes fixed push and DeepLink values with an empty string to PushSender, along with the
        // given context.
        PushSender.getInstance().sendPush("push", "DeepLink", "", context);
    }
}
