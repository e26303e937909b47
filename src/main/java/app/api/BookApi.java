package app.api;

import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.discover.DiscoverInfo;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.bean.ActivateUserBean;
import com.tormedex.bean.AppStatusBean;
import com.tormedex.bean.AudioPartListInfo;
import com.tormedex.bean.AudioPartPayInfo;
import com.tormedex.bean.AutoBuyVipBean;
import com.tormedex.bean.AutoSearchLenovoBeanInfo;
import com.tormedex.bean.BookDetailListBeanInfo;
import com.tormedex.bean.BookInfoBySpecialBlock;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookReadProgressBeanInfo;
import com.tormedex.bean.BookSexBean;
import com.tormedex.bean.BookTurnInfo;
import com.tormedex.bean.BookstoreSearchBeanInfo;
import com.tormedex.bean.CancelAutoBuyVipBean;
import com.tormedex.bean.CancelOrOpenAutoPayVipBeanInfo;
import com.tormedex.bean.CellRechargeInfo;
import com.tormedex.bean.ChapterBusinessInfo;
import com.tormedex.bean.ChaseRecommendBeanInfo;
import com.tormedex.bean.ChaseRecommendSingleBookInfo;
import com.tormedex.bean.CloudShelfReadingRecordBean;
import com.tormedex.bean.ComicChapterBeanInfo;
import com.tormedex.bean.CommonListBookBeanInfo;
import com.tormedex.bean.CommonMartInfoBean;
import com.tormedex.bean.CommonResultInfo;
import com.tormedex.bean.ConsumeBookSumBeanInfo;
import com.tormedex.bean.ConsumeSecondBeanInfo;
import com.tormedex.bean.ConsumeThirdBeanInfo;
import com.tormedex.bean.DoTaskGiveGiftBeanInfo;
import com.tormedex.bean.FastOpenBook;
import com.tormedex.bean.FollowBookBean;
import com.tormedex.bean.FreeUserMarkBean;
import com.tormedex.bean.GeXinResBeanInfo;
import com.tormedex.bean.JlVideoBean;
import com.tormedex.bean.LastUnPayInfo;
import com.tormedex.bean.LaunchActionBean;
import com.tormedex.bean.LoginStatuCloudSysnBookBeanInfo;
import com.tormedex.bean.LoginVerifyCodeBeanInfo;
import com.tormedex.bean.LogoutVerifyInfo;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.bean.MainTypeDetailBean;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.MakeUp231BeanInfo;
import com.tormedex.bean.MissContentBeanInfo;
import com.tormedex.bean.NewRechargeRecordBeanInfo;
import com.tormedex.bean.NewUserPushInfo;
import com.tormedex.bean.NoPwdPayBean;
import com.tormedex.bean.OaidCertBean;
import com.tormedex.bean.PaySuccessEquityAwardInfo;
import com.tormedex.bean.PluginTtsCheckBean;
import com.tormedex.bean.PluginsBean;
import com.tormedex.bean.PreferenceSetBeanInfo;
import com.tormedex.bean.PreferenceSetRecommendInfo;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.PublicResBean;
import com.tormedex.bean.QuitReCommandBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.bean.RecommendBookBean;
import com.tormedex.bean.ResetChannelBean;
import com.tormedex.bean.RewardInfo;
import com.tormedex.bean.RewardVideoInfo;
import com.tormedex.bean.SearchPhbDataInfo;
import com.tormedex.bean.ShelfRcbBooksInfo;
import com.tormedex.bean.SpecialPayBean;
import com.tormedex.bean.StepDataInfo;
import com.tormedex.bean.StepInfo;
import com.tormedex.bean.Store.TempletsInfo;
import com.tormedex.bean.TeeModeBean;
import com.tormedex.bean.TtsAudioBean;
import com.tormedex.bean.UrgeUpdateBean;
import com.tormedex.bean.UserGrowBean;
import com.tormedex.bean.UserInfoBean;
import com.tormedex.bean.UserRightsInfo;
import com.tormedex.bean.VideoFlowBean;
import com.tormedex.bean.VipCheckBean;
import com.tormedex.bean.VipOpenBeanInfo;
import com.tormedex.bean.VipOpenListBeanInfo;
import com.tormedex.bean.VouchersListBeanInfo;
import com.tormedex.bean.classify.ClassifyBean;
import com.tormedex.bean.comment.BookCommentInfo;
import com.tormedex.bean.comment.BookCommentSendResultInfo;
import com.tormedex.bean.comment.BookCommentUserStatusInfo;
import com.tormedex.bean.comment.BookOperationCommentResultInfo;
import com.tormedex.bean.order.ComicPreloadLoadBeanInfo;
import com.tormedex.bean.order.LoadAlreadyBeanInfo;
import com.tormedex.bean.order.PreloadLoadChapterBeanInfo;
import com.tormedex.bean.recharge.CouponListInfo;
import com.tormedex.bean.recharge.RechargeListBeanInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.bean.search.RecommendBook;
import com.tormedex.bean.search.SearchBooksBeanInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.BookListByTypeResBeanInfo;
import com.tormedex.database.bean.ChapterErrorBeanInfo;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.functions.bonus.bean.ApplyShareBonusBean;
import com.tormedex.functions.bonus.bean.GetBonusBean;
import com.tormedex.functions.bonus.bean.ShareBonusBean;
import com.tormedex.functions.coupon.bean.CouponsBean;
import com.tormedex.functions.coupon.bean.GetCouponBean;
import com.tormedex.functions.newusergift.bean.NewUserGiftBean;
import com.tormedex.functions.newusergift.bean.NewUserGiftReceiveBean;
import com.tormedex.functions.rights.model.RightsCenterBean;
import com.tormedex.net.IshuguiParse;
import com.tormedex.net.IshuguiRequest;
import com.tormedex.service.OrderRetainManager;
import com.tormedex.utils.H5ActivityManager;
import com.iss.httpclient.core.HttpRequestException;

import app.helper.BookDao;
import app.helper.UserSettings;
import app.startup.AppContext2;
import app.startup.ChapterResponse;
import status.LoadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import app.helper.ToastUtils;
import app.helper.UrlUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 获取书城相关接口的方法请求此类
 */
public class BookApi {

    /**
     * The single shared instance. `volatile` lets the double-checked lock in getInstanceFor hand
     * other threads a fully built object. The field is public, so code that assigns it directly
     * bypasses that lock.
     */
    public static volatile BookApi instance;

    public Context appContext;

    public IshuguiRequest request;
    public IshuguiParse parser;

    /**
     * Only appContext is turned into the application context. request and parser get the context
     * exactly as passed. The constructor is public, so instances other than the shared one can
     * exist.
     */
    public BookApi(Context context) {
        request = new IshuguiRequest(context);
        parser = new IshuguiParse(context);
        // getUserGrow and getMakeUpGroupByFlags read preferences through this field, not through
        // the constructor argument.
        appContext = context.getApplicationContext();
    }

    /**
     * getInstance
     *
     * @return getInstanceFor(AppContext2.getContext())
     */
    public static BookApi getInstance() {
        // AppContext2's context matters only if no instance exists yet.
        return getInstanceFor(AppContext2.getContext());
    }

    /**
     * getInstanceFor
     *
     * @param context c
     * @return BookApi
     */
    public static BookApi getInstanceFor(Context context) {
        // Only the call that creates the instance uses its context. Every later call returns that
        // instance and ignores its argument, even when a different context is passed.
        if (instance == null) {
            synchronized (BookApi.class) {
                // The second check inside the lock keeps two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    // The write to the volatile field comes after construction finishes, so
                    // readers outside the lock never see a half-built object.
                    instance = new BookApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * operateAccount
     *
     * @param source      String
     * @param bookId      String
     * @param chapterId   String
     * @param phoneNum    String
     * @param sign        String
     * @param userPwd     String
     * @param newPwd      String
     * @param verifyCode  String
     * @param oneKeyLogin String
     * @param mTmpUuid    String
     * @param shouldPost  boolean
     * @return AccountOperateBeanInfo
     * @throws Exception Exception
     */
    public AccountOperateBeanInfo operateAccount(String source, String bookId, String chapterId, String phoneNum, String sign,
                                                 String userPwd, String newPwd, String verifyCode,
                                                 String oneKeyLogin, String mTmpUuid, boolean shouldPost) throws Exception {
        //请求服务器 得到服务器返回数据
        String resultData = request.operateAccount(source, bookId, chapterId, phoneNum, sign, userPwd, newPwd, verifyCode, oneKeyLogin, mTmpUuid, shouldPost);
        // The full account response goes to ALog before parsing.
        ALog.m("call=219 json:\n" + resultData);
        return parser.parseAccountOperate(resultData);
    }

    /**
     * 读取书城首页的数据，成功时写入缓存
     *
     * @param context   context
     * @param actionUrl 请求地址
     * @param posion    int
     * @param sign      String
     * @return TempletsInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public TempletsInfo getBookCityHome(Context context, String actionUrl, int posion, String sign) throws HttpRequestException, JSONException {
        // Both actionUrl and posion go to the request. Only actionUrl is part of the cache key
        // below, so pages that differ only by posion share one key.
        String json = request.getBookCityHome(actionUrl, posion, sign);
        // The whole body is logged before parsing. The "258" tag here matches the cache key
        // prefix.
        ALog.A("king-response", "258 读取书城首页的数据--> json: " + json);

        // If the body is not a JSON object, JSONException is thrown before anything is cached.
        TempletsInfo page = new TempletsInfo().parseJSON(new JSONObject(json));

        // Only a page that parsed and reports isSuccess() is cached. A failed page writes nothing,
        // so this call leaves any existing entry alone.
        if (page != null && page.isSuccess()) {
            //数据缓存
            HttpCacheInfo netCacheInfo = new HttpCacheInfo();
            // The key is "258" followed directly by actionUrl with no separator, so "/home"
            // becomes "258/home". Any code that reads this entry must build the same key.
            netCacheInfo.url = "258" + actionUrl;
            // The raw response text is stored, not the parsed page, so a reader must parse it
            // again.
            netCacheInfo.response = json;
            // Creation time, stored as epoch milliseconds in decimal text.
            netCacheInfo.gmt_create = System.currentTimeMillis() + "";
            // The cache write runs on the calling thread, after the request has returned.
            BookDao.saveHttpCache(context, netCacheInfo);
        }
        // The page is returned even when it is not a success, so callers must check isSuccess()
        // themselves.
        return page;
    }

    /**
     * 下一页的数据
     *
     * @param params 请求地址
     * @return TempletsInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public TempletsInfo getNextPageTemplets(String params) throws HttpRequestException, org.json.JSONException {

        String json = request.getNextPageTemplets(params);
        // The parameters and the full body are both logged before parsing. A malformed body is
        // therefore visible in the log before JSONException is thrown.
        ALog.A("king-response", "下一页的数据--> url: " + params);
        ALog.A("king-response", "下一页的数据--> json: " + json);

        // Throws JSONException when the body is not a JSON object. The request is not retried and
        // nothing is cached.
        return new TempletsInfo().parseJSON(new JSONObject(json));
    }

    /**
     * removeItem
     *
     * @param actionUrl 请求地址
     * @throws Exception Exception
     */
    public void removeItem(String actionUrl) throws Exception {
        request.removeItem(actionUrl);
    }

    /**
     * 获取分类类别(不传参数)
     *
     * @return ClassifyBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public ClassifyBean getClassifyAll() throws HttpRequestException, org.json.JSONException {
        // Seven empty strings fill every filter of getClassifyList: pKey, the two type ids, size,
        // state, vip and price.
        return getClassifyList("", "", "", "", "", "", "");
    }

    /**
     * 获取分类类别
     *
     * @return MainTypeBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public MainTypeBean getMainTypes() throws HttpRequestException, org.json.JSONException {
        String json = request.getMainTypes();

        return new MainTypeBean().parseJSON(new JSONObject(json));
    }


    /**
     * 获取分类类别
     *
     * @param pKey          String
     * @param mainTypeId    String
     * @param subTypeId     String
     * @param bookSize      String
     * @param bookState     String
     * @param vipBook       String
     * @param classifyPrice String
     * @return ClassifyBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public ClassifyBean getClassifyList(String pKey, String mainTypeId, String subTypeId, String bookSize,
                                        String bookState, String vipBook, String classifyPrice)
            throws HttpRequestException, org.json.JSONException {
        String json = request.getClassifyList(pKey, mainTypeId, subTypeId, bookSize, bookState, vipBook, classifyPrice);

        return new ClassifyBean().parseJSON(new JSONObject(json));
    }

    /**
     * 获取分类二级类别数据
     *
     * @param pKey          String
     * @param mainTypeId    String
     * @param subTypeId     String
     * @param pageIndex     int
     * @param recentlyBooks String
     * @return MainTypeDetailBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public MainTypeDetailBean getMainTypeDetail(String pKey, String mainTypeId, String subTypeId, int pageIndex, String recentlyBooks)
            throws HttpRequestException, org.json.JSONException {

        String json = request.getMainTypeDetail(pKey, mainTypeId, subTypeId, pageIndex, recentlyBooks);
        return new MainTypeDetailBean().parseJSON(new JSONObject(json));
    }


    /**
     * 获取分类二级类别数据
     *
     * @param pKey          String
     * @param categoryId    String
     * @param bookSize      String
     * @param completeState String
     * @param bookType      String
     * @param chooseNess    String
     * @param sort          String
     * @return MainTypeDetailBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public MainTypeDetailBean getMainTypeDetailFull(String pKey, String categoryId, String bookSize,
                                                    String completeState, String bookType, String chooseNess, String sort)
            throws HttpRequestException, org.json.JSONException {

        String json = request.getMainTypeDetailFull(pKey, categoryId, bookSize, completeState, bookType, chooseNess, sort);
        return new MainTypeDetailBean().parseJSON(new JSONObject(json));
    }


    /**
     * getConsumeThird
     *
     * @return ConsumeThirdBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public ConsumeThirdBeanInfo getConsumeThird(String pageIndex, String pageSize, String chapterNo) throws HttpRequestException, org.json.JSONException {
        String json = request.getConsumeThird(pageIndex, pageSize, chapterNo);
        return new ConsumeThirdBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getConsumeSecond
     *
     * @return ConsumeSecondBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public ConsumeSecondBeanInfo getConsumeSecond(String pageIndex, String pageSize, String chapterNo) throws HttpRequestException, org.json.JSONException {
        String json = request.getConsumeSecond(pageIndex, pageSize, chapterNo);
        return new ConsumeSecondBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getConsumeBookSum
     *
     * @return ConsumeBookSumBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public ConsumeBookSumBeanInfo getConsumeBookSum(String pageIndex) throws HttpRequestException, org.json.JSONException {
        String json = request.getConsumeBookSum(pageIndex);
        return new ConsumeBookSumBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * 获取成长等级信息，未登录时返回null
     *
     * @return UserGrowBean
     * @throws Exception Exception
     */
    public UserGrowBean getUserGrow(String bookId, String userId, String token) throws Exception {
        // Checks the user id stored in UserSettings, not the userId argument. With no stored id it
        // returns null and sends no request, so callers must handle null. A stored id together
        // with an empty userId argument still sends the request.
        if (TextUtils.isEmpty(UserSettings.getInstance(appContext).getUserId())) {
            return null;
        }
        String resultData = request.getUserGrow(bookId, userId, token);
        return parser.parseUserGrow(resultData);
    }

    /**
     * getLogoutVerify
     *
     * @param logoutType  int
     * @param verifyToken verifyToken
     * @return LogoutVerifyInfo
     * @throws Exception Exception
     */
    public LogoutVerifyInfo getLogoutVerify(int logoutType, String verifyToken) throws Exception {
        String resultData = request.getLogoutVerify(logoutType, verifyToken);
        return parser.parseLogoutVerify(resultData);
    }

    /**
     * getLogoutVerifyByPhone
     *
     * @param phoneVerifyCode phoneVerifyCode
     * @param verifyToken     verifyToken
     * @return LogoutVerifyInfo
     * @throws Exception Exception
     */
    public LogoutVerifyInfo getLogoutVerifyByPhone(String phoneVerifyCode, String verifyToken) throws Exception {
        String resultData = request.getLogoutVerifyByPhone(phoneVerifyCode, verifyToken);
        return parser.parsePhoneLogoutVerify(resultData);
    }

    /**
     * 获取登录短信验证码
     *
     * @param phone phone
     * @return LoginVerifyCodeBeanInfo
     * @throws Exception Exception
     */
    public LoginVerifyCodeBeanInfo getLoginVerifyCode(String phone) throws Exception {
        String resultData = request.getLoginVerifyCode(phone);
        return parser.parseLoginVerifyCode(resultData);
    }

    /**
     * 获取章节信息，book为null时返回null
     *
     * @param book        BookInfo
     * @param cataId      String
     * @param userId      String
     * @param token       String
     * @param requestType String
     * @param use         String
     * @return ChapterInfoResBeanInfo
     * @throws Exception Exception
     */
    public BookInfoResBeanInfo.ChapterInfoResBeanInfo getChapterInfo(BookInfo book, String cataId, String userId, String token,
                                                                     String requestType, String use) throws Exception {
        // A null book returns null before any request, so callers must handle null as well as
        // exceptions.
        if (book == null) {
            return null;
        }
        //请求服务器 得到服务器返回章节数据
        String chapterData = request.getChapterInfo(book, cataId, userId, token, requestType, use);
        // The timing covers only parsing, not the network request above.
        long beforeTime = System.currentTimeMillis();
        BookInfoResBeanInfo.ChapterInfoResBeanInfo bean = parser.parseChapterInfo(chapterData);
        long afterTime = System.currentTimeMillis();
        // The parse time in milliseconds goes to IshuguiRequest's log. For example, a 1234 ms
        // start and a 1290 ms end log "parseChapter time=56".
        IshuguiRequest.log("parseChapter time=" + (afterTime - beforeTime));
        return bean;
    }

    /**
     * 获取书籍的部分章节列表信息
     *
     * @param bookId   String
     * @param chapters ArrayList<String>
     * @param userId   String
     * @param token    String
     * @return PreloadLoadChapterBeanInfo
     * @throws Exception Exception
     */
    public PreloadLoadChapterBeanInfo getPreloadChapters(String bookId, ArrayList<String> chapters, String userId,
                                                         String token) throws Exception {
        //请求服务器 得到服务器返回章节数据
        String resultJson = request.getPreloadChapters(bookId, chapters, userId, token);
        return parser.parsePreloadChapters(resultJson);
    }

    /**
     * 获取书籍的详情信息
     *
     * @param bookId      String
     * @param requestType int
     * @return BookInfoResBeanInfo
     * @throws Exception Exception
     */
    public BookInfoResBeanInfo getBookInfo(String bookId, int requestType) throws Exception {
        // Passes null as officialURL, which getBookInfoDetail forwards to the request unchanged.
        return getBookInfoDetail(bookId, requestType, null);
    }

    /**
     * 获取书籍的详情信息
     *
     * @param id          String
     * @param requestType int
     * @param officialURL Object
     * @return BookInfoResBeanInfo
     * @throws Exception Exception
     */
    public BookInfoResBeanInfo getBookInfoDetail(String id, int requestType, Object officialURL) throws Exception {
        // officialURL is typed Object and goes through without any check or conversion here.
        String resultData = request.getBookInfoDetail(id, requestType, officialURL);
        ALog.A("king-response", "277 获取书籍详情信息--> json: " + resultData);
        return parser.parseBookInfo(resultData);
    }

    /**
     * getSearchPhbData
     *
     * @return SearchPhbDataInfo
     * @throws Exception Exception
     */
    public SearchPhbDataInfo getSearchPhbData(int bookCount, int visitCount) throws Exception {
        String resultData = request.getSearchPhbData(bookCount, visitCount);
        return new SearchPhbDataInfo().parseJSON(new JSONObject(resultData));
    }

    /**
     * activateUser
     *
     * @param state String
     * @return ActivateUserBean
     * @throws Exception Exception
     */
    public ActivateUserBean activateUser(String state) throws Exception {
        String json = request.activateUser(state);

        return new ActivateUserBean().parseJSON(new JSONObject(json));
    }

    /**
     * channel切换
     *
     * @param channel int
     * @return ResetChannelBean
     * @throws Exception Exception
     */
    public ResetChannelBean resetChannel(int channel) throws Exception {
        String json = request.resetChannel(channel);

        return new ResetChannelBean().parseJSON(new JSONObject(json));
    }

    /**
     * getBookSex
     *
     * @param gender String
     * @return BookSexBean
     * @throws Exception Exception
     */
    public BookSexBean getBookSex(String gender) throws Exception {
        String json = request.getBookSex(gender);

        return new BookSexBean().parseJSON(new JSONObject(json));
    }

    /**
     * submitPublicJsonBody
     *
     * @param type       String
     * @param bookId     String
     * @param content    String
     * @param jsonObject JSONObject
     * @param mTmpUuid   String
     * @param com        String
     * @return PublicBean
     * @throws Exception Exception
     */
    public PublicBean submitPublicJsonBody(String type, String bookId, String content, JSONObject jsonObject,
                                           String mTmpUuid, String com) throws Exception {
        //请求服务器 得到服务器返回数据
        String resultData = request.submitPublicJsonBody(type, bookId, content, jsonObject, mTmpUuid, com);
        // Returns a raw PublicBean, because the diamond type argument is not kept in the return
        // type.
        return new PublicBean<>().parseJSON(new JSONObject(resultData));

    }

    /**
     * submitPublicForm
     *
     * @param type     String
     * @param content  String
     * @param bookId   String
     * @param score    String
     * @param mTmpUuid String
     * @return PublicBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public PublicBean submitPublicForm(String type, String content, String bookId, String score,
                                       String mTmpUuid) throws HttpRequestException,
            org.json.JSONException {
        //请求服务器 得到服务器返回数据
        String resultData = request.submitPublicForm(type, content, bookId, score, mTmpUuid);
        // Like submitPublicJsonBody, but it declares only the two checked exceptions it can throw.
        return new PublicBean<>().parseJSON(new JSONObject(resultData));
    }

    /**
     * submitPublicData
     *
     * @param type    String
     * @param bookId  String
     * @param content String
     * @return PublicBean
     * @throws Exception Exception
     */
    public PublicBean submitPublicData(String type, String bookId, String content) throws Exception {
        String resultData = request.submitPublicData(type, bookId, content);
        return new PublicBean<>().parseJSON(new JSONObject(resultData));
    }

    /**
     * sendPublicCommand
     *
     * @param json String
     * @return PublicBean
     * @throws Exception Exception
     */
    public PublicBean sendPublicCommand(String json) throws Exception {
        String resultData = request.sendPublicCommand(json);

        return new PublicBean<>().parseJSON(new JSONObject(resultData));
    }

    /**
     * getUrgeUpdate
     *
     * @param trelease String
     * @return UrgeUpdateBean
     * @throws Exception Exception
     */
    public UrgeUpdateBean getUrgeUpdate(String trelease) throws Exception {
        //请求服务器 得到服务器返回数据
        String resultData = request.getUrgeUpdate(trelease);
        return new UrgeUpdateBean().parseJSON(new JSONObject(resultData));
    }

    /**
     * 提交vip的支付订单
     *
     * @param tradeType  String
     * @param txnInfo    String
     * @param productId  String
     * @param platformId String
     * @param fee        String
     * @return VipOpenBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public VipOpenBeanInfo submitVipOrder(String tradeType, String txnInfo, String productId, String platformId,
                                          String fee) throws HttpRequestException,
            org.json.JSONException {
        //请求服务器 得到服务器返回数据
        String resultData = request.submitVipOrder(tradeType, txnInfo, productId, platformId, fee);
        return new VipOpenBeanInfo().parseJSON(new JSONObject(resultData));
    }


    /**
     * getRankTop
     *
     * @param actionUrl     String
     * @param gender        String
     * @param category      String
     * @param type          String
     * @param limit         int
     * @param recentlyBooks String
     * @return RankTopResBeanInfo
     * @throws Exception Exception
     */
    public RankTopResBeanInfo getRankTop(String actionUrl, String gender, String category, String type,
                                         int limit, String recentlyBooks) throws Exception {
        String json = request.getRankTop(actionUrl, gender, category, type, limit, recentlyBooks);
        //解析json
        return parser.parseRankTop(json);
    }

    /**
     * 获取多个书籍的信息
     *
     * @param bookIds List<String>
     * @return BookDetailListBeanInfo
     * @throws Exception Exception
     */
    public BookDetailListBeanInfo getMultiBookInfo(List<String> bookIds) throws Exception {
        String resultData = request.getMultiBookInfo(bookIds);

        ALog.A("king-response", "222 获取多个书籍的信息--> json: " + resultData);
        return parser.parseBookDetailList(resultData);
    }

    /**
     * getBookDetailList
     *
     * @param bookIds ArrayList<String>
     * @return BookDetailListBeanInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public BookDetailListBeanInfo getBookDetailList(ArrayList<String> bookIds) throws HttpRequestException, JSONException {
        String json = request.getBookDetailList(bookIds);
        return new BookDetailListBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getTeeMode
     *
     * @param state  int
     * @param bookId String
     * @return TeeModeBean
     * @throws Exception Exception
     */
    public TeeModeBean getTeeMode(int state, String bookId) throws Exception {
        String json = request.getTeeMode(state, bookId);

        return new TeeModeBean().parseJSON(new JSONObject(json));
    }

    /**
     * getFollowBooks
     *
     * @param rate String
     * @return List<FollowBookBean>
     * @throws Exception Exception
     */
    public List<FollowBookBean> getFollowBooks(String rate) throws Exception {
        String resultData = request.getFollowBooks(rate);
        return parser.parseFollowBooks(resultData);
    }

    /**
     * getRightsCenter
     *
     * @return RightsCenterBean
     * @throws Exception Exception
     */
    public RightsCenterBean getRightsCenter() throws Exception {
        String resultData = request.getRightsCenter();

        // This bean fills itself from the raw string with gsonAutoParse rather than parseJSON.
        // Keep each bean with the parse style it uses.
        RightsCenterBean bean = new RightsCenterBean().gsonAutoParse(resultData);
        return bean;
    }


    /**
     * getAppStatus
     *
     * @param ocpcConfigInfo   ocpcConfigInfo
     * @param predefineConfig  predefineConfig
     * @param appSysnMCIDState appSysnMCIDState
     * @return AppStatusBean
     */
    public AppStatusBean getAppStatus(String ocpcConfigInfo, String predefineConfig, String appSysnMCIDState) throws JSONException, HttpRequestException {
        String data = request.getAppStatus(ocpcConfigInfo, predefineConfig, appSysnMCIDState);
        // AppStatusBean builds itself from the raw string through its static parse, not through a
        // new instance.
        return AppStatusBean.parse(data);
    }

    /**
     * getH5Activity
     *
     * @return H5ActBean
     * @throws Exception Exception
     */
    public H5ActivityManager.H5ActBean getH5Activity(String actionUrl) throws Exception {
        String resultData = request.getH5Activity(actionUrl);
        H5ActivityManager.H5ActBean bean = new H5ActivityManager.H5ActBean().gsonAutoParse(resultData);
        return bean;
    }

    /**
     * getAudioPartList
     *
     * @return AudioPartListInfo
     * @throws Exception Exception
     */
    public AudioPartListInfo getAudioPartList() throws Exception {
        String resultData = request.getAudioPartList();
        return new AudioPartListInfo().parseJSON(new JSONObject(resultData));
    }

    /**
     * getAudioPartPay
     *
     * @return AudioPartPayInfo
     * @throws Exception Exception
     */
    public AudioPartPayInfo getAudioPartPay(String token, int buyCount) throws Exception {
        String resultData = request.getAudioPartPay(token, buyCount);
        return new AudioPartPayInfo().parseJSON(new JSONObject(resultData));
    }

    /**
     * getNoPwdPay
     *
     * @return NoPwdPayBean
     * @throws Exception Exception
     */
    public NoPwdPayBean getNoPwdPay(int state) throws Exception {
        String resultData = request.getNoPwdPay(state);
        return new NoPwdPayBean().parseJSON(new JSONObject(resultData));
    }


    /**
     * getOaidCert
     *
     * @return OaidCertBean
     * @throws Exception Exception
     */
    public OaidCertBean getOaidCert() throws Exception {
        String resultData = request.getOaidCert();
        return new OaidCertBean().parseJSON(new JSONObject(resultData));
    }

    /**
     * getAutoBuyVip
     *
     * @return AutoBuyVipBean
     * @throws Exception Exception
     */
    public AutoBuyVipBean getAutoBuyVip() throws Exception {
        String resultData = request.getAutoBuyVip();
        return new AutoBuyVipBean().parseJSON(new JSONObject(resultData));
    }

    /**
     * cancelAutoBuyVip
     *
     * @param buyID     buyID
     * @param typeState typeState
     * @return CancelAutoBuyVipBean
     * @throws Exception Exception
     */
    public CancelAutoBuyVipBean cancelAutoBuyVip(String buyID, String typeState) throws Exception {
        String json = request.cancelAutoBuyVip(buyID, typeState);
        CancelAutoBuyVipBean bean = new CancelAutoBuyVipBean().parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * toggleAutoPayVip
     *
     * @param orderId orderId
     * @return CancelOrOpenAutoPayVipBeanInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public CancelOrOpenAutoPayVipBeanInfo toggleAutoPayVip(String orderId) throws HttpRequestException, JSONException {
        String json = request.toggleAutoPayVip(orderId);
        CancelOrOpenAutoPayVipBeanInfo bean = new CancelOrOpenAutoPayVipBeanInfo().parseJSON(new JSONObject(json));
        return bean;
    }


    /**
     * getQuitRecommendBook
     *
     * @param bookId     bookId
     * @param chapterNo  chapterNo
     * @param readedTime readedTime
     * @return BookInfo
     * @throws Exception Exception
     */
    public QuitReCommandBean.BookInfo getQuitRecommendBook(String bookId, String chapterNo, String readedTime) throws Exception {
        String json = request.getQuitRecommendBook(bookId, chapterNo, readedTime);
        // This bean parses the raw string itself. No JSONObject is built here, so a malformed body
        // is handled by its own parseJSON.
        return new QuitReCommandBean.BookInfo().parseJSON(json);
    }

    /**
     * getQuitRecommend
     *
     * @param bookId    bookId
     * @param chapterId chapterId
     * @return QuitReCommandBean
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public QuitReCommandBean getQuitRecommend(String bookId, String chapterId) throws HttpRequestException, JSONException {
        String json = request.getQuitRecommend(bookId, chapterId);
        return new QuitReCommandBean().parseJSON(new JSONObject(json));
    }

    /**
     * appuse
     *
     * @param url url
     * @throws HttpRequestException HttpRequestException
     */
    public void appuse(String url) throws HttpRequestException {
        //请求服务器 得到服务器返回数据
        request.appUse(url);
    }

    /**
     * reportAppUse
     *
     * @param url  url
     * @param type int
     * @throws HttpRequestException HttpRequestException
     */
    public void reportAppUse(String url, int type) throws HttpRequestException {
        // The response body is not read. Failure is reported only by a thrown exception.
        request.reportAppUse(url, type);
    }

    /**
     * getFreeUserMark
     *
     * @param package_id package_id
     * @return FreeUserMarkBean
     * @throws Exception Exception
     */
    public FreeUserMarkBean getFreeUserMark(String package_id) throws Exception {
        String json = request.getFreeUserMark(package_id);
        ALog.A("king-response", "428 用户转免费版用户接口--> json: " + json);
        FreeUserMarkBean bean = new FreeUserMarkBean().parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * getCommonResult
     *
     * @param token         token
     * @param phoneVerifyCo phoneVerifyCo
     * @return CommonResultInfo
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public CommonResultInfo getCommonResult(String token, String phoneVerifyCo) throws HttpRequestException, org.json.JSONException {
        String json = request.getCommonResult(token, phoneVerifyCo);
        return new CommonResultInfo().parseJSON(new JSONObject(json));
    }

    /**
     * 信息流页面 快速拉取图书信息和第一章内容
     *
     * @param userId     userId
     * @param token      token
     * @param chapterFee chapterFee
     * @return FastOpenBook
     * @throws Exception Exception
     */
    public FastOpenBook getFastOpenBook(String userId, String token, String chapterFee) throws Exception {
        String json = request.getFastOpenBook(userId, token, chapterFee);
        ALog.A("king-response", "244 信息流页面 快速拉取图书信息 和第一章内容接口--> json: " + json);
        return parser.parseFastOpenBook(json);
    }


    public RecommendBook getRecommendBook(String key, String ctaId, String subKey) throws Exception {

        String json = request.getRecommendBook(key, ctaId, subKey);
        RecommendBook bean = new RecommendBook().parseJSON(new JSONObject(json));

        return bean;
    }

    /**
     * getBonus
     *
     * @param marschall marschall
     * @param pidType1  pidType1
     * @return GetBonusBean
     * @throws Exception Exception
     */
    public GetBonusBean getBonus(String marschall, String pidType1) throws Exception {
        String json = request.getBonus(marschall, pidType1);
        return new GetBonusBean().parseJSON(new JSONObject(json));
    }

    /**
     * getShareBonus
     *
     * @param token token
     * @return ShareBonusBean
     * @throws Exception Exception
     */
    public ShareBonusBean getShareBonus(String token) throws Exception {
        String json = request.getShareBonus(token);
        return new ShareBonusBean().parseJSON(new JSONObject(json));
    }

    /**
     * applyShareBonus
     *
     * @param token token
     * @param type  type
     * @return ApplyShareBonusBean
     * @throws Exception Exception
     */
    public ApplyShareBonusBean applyShareBonus(String token, String type) throws Exception {
        String json = request.applyShareBonus(token, type);
        return new ApplyShareBonusBean().parseJSON(new JSONObject(json));
    }

    /**
     * getCommonMart
     *
     * @param type type
     * @return CommonMartInfoBean
     * @throws Exception e
     */
    public CommonMartInfoBean getCommonMart(String type) throws Exception {
        String json = request.getCommonMart(type);
        // Same gsonAutoParse style as getRightsCenter. No JSONObject is built here.
        return new CommonMartInfoBean().gsonAutoParse(json);
    }

    /**
     * getCommonMartDefault
     *
     * @return CommonMartInfoBean
     * @throws Exception e
     */
    public CommonMartInfoBean getCommonMartDefault() throws Exception {
        String json = request.getCommonMartDefault();
        // Same parse as getCommonMart, for the request that takes no type.
        return new CommonMartInfoBean().gsonAutoParse(json);
    }

    /**
     * getCoupons
     *
     * @return CouponsBean
     * @throws Exception e
     */
    public CouponsBean getCoupons() throws Exception {
        String json = request.getCoupons();
        return new CouponsBean().gsonAutoParse(json);
    }

    /**
     * getCouponList
     *
     * @param category category
     * @param type     type
     * @return CouponListInfo
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public CouponListInfo getCouponList(int category, String type) throws HttpRequestException, org.json.JSONException {
        String json = request.getCouponList(category, type);
        return new CouponListInfo().parseJSON(new JSONObject(json));
    }

    /**
     * receiveCoupon
     *
     * @param token    token
     * @param actionId actionId
     * @return GetCouponBean
     * @throws Exception e
     */
    public GetCouponBean receiveCoupon(String token, String actionId) throws Exception {
        String json = request.receiveCoupon(token, actionId);
        return new GetCouponBean().gsonAutoParse(json);
    }


    public TempletsInfo getTempletsPage(String categoryId, String pageIndex, String pageSize) throws HttpRequestException, org.json.JSONException {
        String json = request.getTempletsPage(categoryId, pageIndex, pageSize);
        return new TempletsInfo().parseJSON(new JSONObject(json));
    }

    public TempletsInfo getTempletsByType(String type, String pageIndex, String pageSize) throws HttpRequestException, org.json.JSONException {
        String json = request.getTempletsByType(type, pageIndex, pageSize);
        return new TempletsInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getCommonListBooks
     *
     * @param actionUrl String
     * @param pageIndex String
     * @param pageSize  String
     * @param type      String
     * @return CommonListBookBeanInfo
     * @throws Exception Exception
     */
    public CommonListBookBeanInfo getCommonListBooks(String actionUrl, String pageIndex, String pageSize, String type) throws Exception {
        String json = request.getCommonListBooks(actionUrl, pageIndex, pageSize, type);
        return new CommonListBookBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getStepInfo
     *
     * @param token String
     * @param flags int
     * @return StepInfo
     * @throws Exception Exception
     */
    public StepInfo getStepInfo(String token, int flags) throws Exception {
        String json = request.getStepInfo(token, flags);
        // StepInfo is filled through parseJSONByInterface, not parseJSON, and both take a
        // JSONObject.
        return new StepInfo().parseJSONByInterface(new JSONObject(json));
    }

    /**
     * getStepData
     *
     * @param type String
     * @param page int
     * @return StepDataInfo
     * @throws Exception Exception
     */
    public StepDataInfo getStepData(String type, int page) throws Exception {
        String json = request.getStepData(type, page);
        return new StepDataInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getComicChapters
     *
     * @param actionUrl    actionUrl
     * @param productId    productId
     * @param chapterNo    chapterNo
     * @param showTime     showTime
     * @param startChapter startChapter
     * @param endChapter   endChapter
     * @return ComicChapterBeanInfo
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public ComicChapterBeanInfo getComicChapters(String actionUrl,
                                                 String productId, String chapterNo, String showTime,
                                                 String startChapter, String endChapter) throws HttpRequestException, org.json.JSONException {

        String json = request.getComicChapters(actionUrl, productId, chapterNo, showTime, startChapter, endChapter);
        return new ComicChapterBeanInfo().parseJSON(new JSONObject(json));
    }


    /**
     * getComicPreload
     *
     * @param productId productId
     * @param chapterNo chapterNo
     * @param pTag      pTag
     * @return ComicPreloadLoadBeanInfo
     */
    public ComicPreloadLoadBeanInfo getComicPreload(String productId, List<String> chapterNo, String pTag) throws HttpRequestException, org.json.JSONException {

        String json = request.getComicPreload(productId, chapterNo, pTag);
        return new ComicPreloadLoadBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * uploadChapterErrors
     *
     * @param chapterErrorList ArrayList<ChapterErrorBeanInfo>
     * @return PublicBean
     * @throws Exception Exception
     */
    public PublicBean uploadChapterErrors(ArrayList<ChapterErrorBeanInfo> chapterErrorList) throws Exception {
        String result = request.uploadChapterErrors(chapterErrorList);
        // Throws JSONException when the body is not a JSON object. Only the request result is
        // parsed; the list itself is not checked here.
        return new PublicBean<>().parseJSON(new JSONObject(result));
    }

    /**
     * getSpecialPay
     *
     * @return SpecialPayBean
     * @throws Exception Exception
     */
    public SpecialPayBean getSpecialPay() throws Exception {
        String resultData = request.getSpecialPay();
        ALog.m("服务器返回SpecialPayBean: " + resultData);
        // The full body is logged before the parser runs, so a body that fails to parse is still
        // in the log.
        return parser.parseSpecialPay(resultData);
    }

    /**
     * getSpecialBlockList，只有specialType为"1"且有返回数据时才解析
     *
     * @param specialType specialType
     * @param userID      userID
     * @return List<BookInfoBySpecialBlock>
     * @throws Exception Exception
     */
    public List<BookInfoBySpecialBlock> getSpecialBlockList(String specialType, String userID) throws Exception {
        // The request is always sent. The body is parsed only when specialType is exactly "1" and
        // the body is non-empty. Every other case returns null.
        String jsonStr = request.getSpecialBlockList(specialType, userID);
        ALog.m("服务器返回SpecialLsitBean: " + jsonStr);
        // "1".equals(...) also handles a null specialType, which then returns null.
        if ("1".equals(specialType) && !TextUtils.isEmpty(jsonStr)) {
            return parser.parseSpecialBlockList(jsonStr);
        }
        return null;
    }

    /**
     * getVouchersList
     *
     * @return VouchersListBeanInfo
     * @throws Exception Exception
     */
    public VouchersListBeanInfo getVouchersList(String actionUrl) throws Exception {
        String json = request.getVouchersList(actionUrl);

        VouchersListBeanInfo bean = new VouchersListBeanInfo().parseJSON(new JSONObject(json));
        return bean;
    }


    /**
     * getVipOpenByType
     *
     * @return VipOpenBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public VipOpenBeanInfo getVipOpenByType(String limitType, String SPlimit29One, String categoryId) throws HttpRequestException, org.json.JSONException {
        String json = request.getVipOpenByType(limitType, SPlimit29One, categoryId);

        return new VipOpenBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getVipOpenByPlan
     *
     * @return VipOpenBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public VipOpenBeanInfo getVipOpenByPlan(String limitType, String SPlimit29One, String categoryId) throws HttpRequestException, org.json.JSONException {
        String json = request.getVipOpenByPlan(limitType, SPlimit29One, categoryId);

        return new VipOpenBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * 获取vip支付列表信息
     *
     * @return VipOpenListBeanInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public VipOpenListBeanInfo getVipOpenList() throws HttpRequestException, org.json.JSONException {
        String json = request.getVipOpenList();

        ALog.A("king-response", "248 获取vip支付列表信息--> json: " + json);

        return new VipOpenListBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * 检测VIP是否开通成功
     *
     * @param limit          limit
     * @param payServiceCode payServiceCode
     * @return VipCheckBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public VipCheckBean checkVipOpen(String limit, String payServiceCode) throws HttpRequestException, org.json.JSONException {
        String json = request.checkVipOpen(limit, payServiceCode);

        ALog.A("king-response", "385 检测VIP是否开通成功--> json: " + json);

        VipCheckBean bean = new VipCheckBean().parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * getSearchPageData
     *
     * @return BookstoreSearchBeanInfo
     * @throws Exception Exception
     */
    public BookstoreSearchBeanInfo getSearchPageData() throws Exception {
        String resultData = request.getSearchPageData();
        ALog.p("搜索页的接口数据：" + resultData);
        // The full body is logged before parsing, under ALog.p.
        return parser.parseBookstoreSearch(resultData);
    }

    /**
     * searchBookstoreBooks
     *
     * @param gender       gender
     * @param pageIndex    pageIndex
     * @param searchWords  searchWords
     * @param searchType   searchType
     * @param searchSource searchSource
     * @return BookstoreSearchResultBeanInfo
     * @throws Exception Exception
     */
    public BookstoreSearchResultBeanInfo searchBookstoreBooks(String gender, String pageIndex, String searchWords,
                                                              String searchType, String searchSource) throws Exception {
        String resultData = request.searchBookstoreBooks(gender, pageIndex, searchWords, searchType, searchSource);
        ALog.p("getSearchBookList:搜索接口数据： " + resultData);

        ALog.A("king-response", "368 搜索接口数据--> json: " + resultData);
        // The same body is logged twice, first with ALog.p and then under the "king-response" tag.
        return parser.parseBookstoreSearchResult(resultData);
    }


    /**
     * searchBooks
     *
     * @param searchWord searchWord
     * @param bookType   bookType
     * @param pageIndex  pageIndex
     * @param gender     gender
     * @param source     source
     * @return SearchBooksBeanInfo
     * @throws Exception Exception
     */
    public SearchBooksBeanInfo searchBooks(String searchWord, String bookType, int pageIndex, String gender,
                                           String source) throws Exception {
        String json = request.searchBooks(searchWord, bookType, pageIndex, gender, source);
        return new SearchBooksBeanInfo().parseJSON(new JSONObject(json));
    }

    /**
     * 搜索联想词
     *
     * @param searchWord searchWord
     * @return AutoSearchLenovoBeanInfo
     * @throws Exception Exception
     */
    public AutoSearchLenovoBeanInfo getSearchSuggestions(String searchWord) throws Exception {
        String resultData = request.getSearchSuggestions(searchWord);
        ALog.m("搜索" + resultData);

        ALog.A("king-response", "369 搜索联想词接口--> json: " + resultData);
        // The same body is logged twice before parsing.
        return parser.parseAutoSearchLenovo(resultData);
    }

    /**
     * getRecommendBooks
     *
     * @param limit limit
     * @return RecommendBookBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public RecommendBookBean getRecommendBooks(String limit) throws HttpRequestException, org.json.JSONException {
        String json = request.getRecommendBooks(limit);
        return new RecommendBookBean().parseJSON(new JSONObject(json));
    }

    /**
     * queryPublicRes
     *
     * @param requestData requestData
     * @param mTmpUuid    mTmpUuid
     * @param msgid       msgid
     * @return PublicResBean
     * @throws Exception Exception
     */
    public PublicResBean queryPublicRes(String requestData, String mTmpUuid, String msgid) throws Exception {
        String resultData = request.queryPublicRes(requestData, mTmpUuid, msgid);
        return parser.parsePublicRes(resultData);
    }

    /**
     * 异步请求loadJlVideo，成功时更新本地余额并提示
     *
     * @param bookId  bookId
     * @param chapter chapter
     * @param lqState lqState
     */
    public void loadJlVideoAsync(String bookId, String chapter, int lqState) {
        // This method declares no exceptions. Anything loadJlVideo throws, including
        // HttpRequestException and JSONException, goes to emitter.onError instead.
        Single.create(new SingleOnSubscribe<JlVideoBean>() {
            @Override
            public void subscribe(SingleEmitter<JlVideoBean> emitter) {
                try {
                    emitter.onSuccess(loadJlVideo(bookId, chapter, lqState));
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<JlVideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(JlVideoBean jlVideoBean) {
                        // Nothing happens unless the response parsed and isSuccess() is true.
                        if (jlVideoBean != null && jlVideoBean.isSuccess()) {
                            if (jlVideoBean.lqSuccess()) {
                                // Uses AppContext2's context rather than appContext, just as
                                // uploadPhotoToServer does.
                                UserSettings vipPreferences = UserSettings.getInstance(AppContext2.getContext());
                                // The stored vouchers change only when lqSuccess() holds,
                                // remainSum is non-zero and priceUnit is non-empty. A balance of
                                // zero is never written here, so the old value stays in that case.
                                if (jlVideoBean.remainSum != 0 && !TextUtils.isEmpty(jlVideoBean.priceUnit)) {
                                    vipPreferences.setVouchers(jlVideoBean.remainSum, jlVideoBean.priceUnit);
                                }
                            }

                            // The tip shows whenever the call succeeded, whatever lqSuccess()
                            // returned. A claim that did not succeed but carries a message still
                            // shows that message.
                            if (!TextUtils.isEmpty(jlVideoBean.tips)) {
                                ToastUtils.show(jlVideoBean.tips);
                            }
                        }
                    }

                    // Failures end here: a failed request shows no toast and changes no balance.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * loadJlVideo
     *
     * @param bookId  bookId
     * @param chapter chapter
     * @param lqState lqState
     * @return JlVideoBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public JlVideoBean loadJlVideo(String bookId, String chapter, int lqState) throws HttpRequestException, org.json.JSONException {
        String json = request.loadJlVideo(bookId, chapter, lqState);

        return new JlVideoBean().parseJSON(new JSONObject(json));
    }

    /**
     * getLoadAlready
     *
     * @return LoadAlreadyBeanInfo
     * @throws Exception Exception
     */
    public LoadAlreadyBeanInfo getLoadAlready(String leadFrom, String fineId, String pageId) throws Exception {
        //请求服务器 得到服务器返回数据
        String resultData = request.getLoadAlready(leadFrom, fineId, pageId);

        return parser.parseLoadAlready(resultData);
    }

    /**
     * doTaskGiveGiftWithId
     *
     * @param type type
     * @param data data
     * @return DoTaskGiveGiftBeanInfo
     * @throws Exception Exception
     */
    public DoTaskGiveGiftBeanInfo doTaskGiveGiftWithId(String type, String data) throws Exception {
        String resultJson = request.doTaskGiveGift(type, data);
        // The full body is logged before parsing, under the same "call=223" tag as doTaskGiveGift.
        ALog.m("call=223 json:" + resultJson);
        return parser.parseDoTaskGiveGift(resultJson);
    }

    /**
     * doTaskGiveGift
     *
     * @param type type
     * @return DoTaskGiveGiftBeanInfo
     * @throws Exception Exception
     */
    public DoTaskGiveGiftBeanInfo doTaskGiveGift(String type) throws Exception {
        // Same request as doTaskGiveGiftWithId, with empty data.
        String resultJson = request.doTaskGiveGift(type, "");
        ALog.m("call=223 json:" + resultJson);
        return parser.parseDoTaskGiveGift(resultJson);
    }

    /**
     * getPreferenceSet
     *
     * @param actionUrl actionUrl
     * @return PreferenceSetBeanInfo
     * @throws Exception Exception
     */
    public PreferenceSetBeanInfo getPreferenceSet(String actionUrl) throws Exception {
        String resultJson = request.getPreferenceSet(actionUrl);

        PreferenceSetBeanInfo bean = new PreferenceSetBeanInfo().parseJSON(new JSONObject(resultJson));
        return bean;
    }

    /**
     * getPreferenceRecommend
     *
     * @param actionUrl actionUrl
     * @return PreferenceSetRecommendInfo
     * @throws Exception Exception
     */
    public PreferenceSetRecommendInfo getPreferenceRecommend(String actionUrl) throws Exception {
        String resultJson = request.getPreferenceRecommend(actionUrl);

        PreferenceSetRecommendInfo bean = new PreferenceSetRecommendInfo().parseJSON(new JSONObject(resultJson));
        return bean;
    }

    /**
     * getNewUserGift
     *
     * @param actionUrl actionUrl
     * @return NewUserGiftBean
     * @throws Exception Exception
     */
    public NewUserGiftBean getNewUserGift(String actionUrl) throws Exception {
        String resultJson = request.getNewUserGift(actionUrl);

        NewUserGiftBean bean = new NewUserGiftBean().parseJSON(new JSONObject(resultJson));
        return bean;
    }

    /**
     * getNewUserPush
     *
     * @param state state
     * @return NewUserPushInfo
     * @throws Exception Exception
     */
    public NewUserPushInfo getNewUserPush(int state) throws Exception {
        String resultJson = request.getNewUserPush(state);

        NewUserPushInfo bean = new NewUserPushInfo().parseJSON(new JSONObject(resultJson));
        return bean;
    }

    /**
     * receiveNewUserGift
     *
     * @param token  token
     * @param giftId giftId
     * @return NewUserGiftReceiveBean
     * @throws Exception Exception
     */
    public NewUserGiftReceiveBean receiveNewUserGift(String token, String giftId) throws Exception {
        String resultJson = request.receiveNewUserGift(token, giftId);

        NewUserGiftReceiveBean bean = new NewUserGiftReceiveBean().parseJSON(new JSONObject(resultJson));
        return bean;
    }

    /**
     * @param reportTime reportTime
     * @param bookId     bookId
     * @param chapterNo  chapterNo
     * @param readTime   readTime
     * @param finished   finished
     * @throws Exception Exception
     */
    public void reportBookStatus(int reportTime, String bookId, String chapterNo, int readTime, int finished)
            throws Exception {
        // The response body is not read. Failure is reported only by a thrown exception.
        request.reportBookStatus(reportTime, bookId, chapterNo, readTime, finished);
    }

    /**
     * 同步云书架的阅读记录
     *
     * @param bookId    bookId
     * @param chapterId chapterId
     * @param duration  duration
     * @throws Exception Exception
     */
    public void syncCloudShelf(String bookId, String chapterId, String duration) throws Exception {
        request.syncCloudShelf(bookId, chapterId, duration);
    }

    /**
     * getDiscover
     *
     * @return DiscoverInfo
     * @throws JSONException          JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public DiscoverInfo getDiscover() throws JSONException, HttpRequestException {
        String resultData = request.getDiscover();
        return parser.parseDiscover(resultData);
    }


    /**
     * 上传本地书架中非market来源的书籍id，获取云端书籍数据
     *
     * @param context context
     * @return LoginStatuCloudSysnBookBeanInfo
     * @throws Exception e
     */
    public LoginStatuCloudSysnBookBeanInfo syncCloudBooks(Context context) throws Exception {

        // Builds one comma-joined id string from the local shelf. Null entries, entries with an
        // empty bookid and entries whose isMarketBook() is true are skipped.
        ArrayList<BookInfo> list = BookDao.getBookList(context);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            BookInfo bookInfo = list.get(i);
            if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookid) && !bookInfo.isMarketBook()) {
                // A comma follows every kept id, so ids "11" and "22" give "11,22," with a
                // trailing comma. Ids keep the order of BookDao.getBookList and duplicates are not
                // removed.
                stringBuilder.append(bookInfo.bookid + ",");
            }
        }
        // An empty shelf, or one where every entry was skipped, sends "" and the request still
        // goes out.
        String resultData = request.syncCloudBooks(stringBuilder.toString());
        return parser.parseCloudSyncBooks(resultData);
    }

    /**
     * sendBookComment
     *
     * @param bookId      bookId
     * @param content     content
     * @param switchTo    switchTo
     * @param jsonObject  jsonObject
     * @param isFirstSync isFirstSync
     * @param mTmpUuid    mTmpUuid
     * @return BookCommentSendResultInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public BookCommentSendResultInfo sendBookComment(String bookId, String content, int switchTo, String jsonObject,
                                                     int isFirstSync, String mTmpUuid) throws HttpRequestException,
            org.json.JSONException {
        //请求服务器 得到服务器返回数据
        String commentData = request.sendBookComment(bookId, content, switchTo, jsonObject, isFirstSync, mTmpUuid);
        return parser.parseBookCommentSendResult(commentData);

    }

    /**
     * operateBookComment
     *
     * @param type      type
     * @param bookId    bookId
     * @param commentId commentId
     * @return BookOperationCommentResultInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public BookOperationCommentResultInfo operateBookComment(int type, String bookId, String commentId) throws HttpRequestException, JSONException {
        String commentData = request.operateBookComment(type, bookId, commentId);
        return parser.parseBookOperationComment(commentData);
    }

    /**
     * 获取多条评论
     *
     * @param bookId     bookId
     * @param nextStatus nextStatus
     * @param index      index
     * @return BookCommentInfo
     * @throws Exception Exception
     */
    public BookCommentInfo getBookComments(String bookId, int nextStatus, int index) throws Exception {

        String commentData = request.getBookComments(bookId, nextStatus, index);
        return parser.parseBookComments(commentData);
    }

    /**
     * getBookCommentsPage
     *
     * @param nextStatus nextStatus
     * @param index      index
     * @return BookCommentInfo
     * @throws HttpRequestException   HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public BookCommentInfo getBookCommentsPage(int nextStatus, int index) throws HttpRequestException,
            org.json.JSONException {
        String commentData = request.getBookCommentsPage(nextStatus, index);
        return parser.parseBookComments(commentData);
    }

    /**
     * getCommentUserStatus
     *
     * @param bookId bookId
     * @return BookCommentUserStatusInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public BookCommentUserStatusInfo getCommentUserStatus(String bookId) throws HttpRequestException,
            org.json.JSONException {

        String commentData = request.getCommentUserStatus(bookId);
        return parser.parseCommentUserStatus(commentData);
    }

    /**
     * getMakeUpGroupF0
     *
     * @return MakeUp230BeanInfo
     * @throws Exception Exception
     */
    public MakeUp230BeanInfo getMakeUpGroupF0() throws Exception {
        // Fixed shortcut that sends the same request as getMakeUp230Group("f0").
        return getMakeUp230Group("f0");
    }

    /**
     * getMakeUpGroupF1
     *
     * @return MakeUp230BeanInfo
     * @throws Exception Exception
     */
    public MakeUp230BeanInfo getMakeUpGroupF1() throws Exception {
        // Fixed shortcut for the single group "f1".
        return getMakeUp230Group("f1");
    }

    /**
     * getMakeUpGroupF2
     *
     * @return MakeUp230BeanInfo
     * @throws Exception Exception
     */
    public MakeUp230BeanInfo getMakeUpGroupF2() throws Exception {
        // Fixed shortcut for the single group "f2".
        return getMakeUp230Group("f2");
    }

    /**
     * getMakeUpGroupByType
     *
     * @param chapterFee 为1时请求"f9"，否则请求"f1,f3"
     * @return MakeUp230BeanInfo
     * @throws Exception e
     */
    public MakeUp230BeanInfo getMakeUpGroupByType(int chapterFee) throws Exception {
        // Any chapterFee other than 1, including 0 and negatives, requests "f1,f3". A value of 1
        // requests only "f9".
        String predefineConfig = "f1,f3";
        if (chapterFee == 1) {
            predefineConfig = "f9";
        }

        return getMakeUp230Group(predefineConfig);

    }

    /**
     * 根据开关状态获取组合
     *
     * @param ocpcOpenBook boolean
     * @param slide        boolean
     * @return MakeUp230BeanInfo
     * @throws Exception Exception
     */
    public MakeUp230BeanInfo getMakeUpGroupByFlags(boolean ocpcOpenBook, boolean slide) throws Exception {
        // Chooses the group list for getMakeUp230Group from two switches and one stored
        // preference. ocpcOpenBook adds "f0" and "f8". slide adds "f1" and always includes "f9".
        // Without slide, "f9" is sent only on the branch where needOcpcOpenBook() is true. "f6"
        // and "f13" are in no branch. Example: ocpcOpenBook=false, slide=false and
        // needOcpcOpenBook() false give "f2,f3,f4,f5,f7,f10,f11,f12,f14,f15,f16".
        String predefineConfig;
        if (ocpcOpenBook) {
            if (slide) {
                predefineConfig = "f0,f1,f2,f3,f4,f5,f7,f8,f9,f10,f11,f12,f14,f15,f16";
            } else {

                // The preference is read only when slide is false. The slide branches never read
                // or write it.
                if (!UserSettings.getInstance(appContext).needOcpcOpenBook()) {
                    predefineConfig = "f0,f2,f3,f4,f5,f7,f8,f10,f11,f12,f14,f15,f16";
                } else {
                    // setOcpcOpenBook() is called before the request is made. It has therefore
                    // already run if getMakeUp230Group throws afterwards.
                    UserSettings.getInstance(appContext).setOcpcOpenBook();
                    // This list equals the one above plus "f9". The stored preference is the only
                    // thing that separates the two.
                    predefineConfig = "f0,f2,f3,f4,f5,f7,f8,f9,f10,f11,f12,f14,f15,f16";
                }

            }

        } else {
            if (slide) {
                predefineConfig = "f1,f2,f3,f4,f5,f7,f9,f10,f11,f12,f14,f15,f16";
            } else {
                // Same rule as the ocpcOpenBook branch, but without "f0" and "f8".
                if (!UserSettings.getInstance(appContext).needOcpcOpenBook()) {
                    predefineConfig = "f2,f3,f4,f5,f7,f10,f11,f12,f14,f15,f16";
                } else {
                    // Same order as above: the preference is written first, then the request runs.
                    // Only the non-slide path writes it.
                    UserSettings.getInstance(appContext).setOcpcOpenBook();
                    predefineConfig = "f2,f3,f4,f5,f7,f9,f10,f11,f12,f14,f15,f16";
                }
            }

        }

        // Every list is comma-separated with no spaces and no trailing comma. Keep that form when
        // adding codes, because the string goes to the request exactly as built here.
        return getMakeUp230Group(predefineConfig);
    }

    /**
     * 初始化组合接口
     *
     * @param predefineConfig String
     * @return MakeUp230BeanInfo
     * @throws JSONException        e
     * @throws HttpRequestException e
     */
    public MakeUp230BeanInfo getMakeUp230Group(String predefineConfig) throws JSONException,
            HttpRequestException {
        String json = request.getMakeUp230Group(predefineConfig);
        ALog.A("king-response", "230 初始化组合接口--> json: " + json);
        // The full body is logged with the "230" tag before parsing. All the getMakeUpGroup
        // helpers above end up here.
        return parser.parseMakeUp230(json);
    }

    /**
     * 组合接口请求
     *
     * @return MakeUp231BeanInfo
     * @throws JSONException        e
     * @throws HttpRequestException e
     */
    public MakeUp231BeanInfo getMakeUp231Group(String templetID, String bookId, int category, int radpucName, int version)
            throws JSONException, HttpRequestException {
        String json = request.getMakeUp231Group(templetID, bookId, category, radpucName, version);
        // The same body is logged twice, first with ALog.p and then under the "king-response" tag.
        ALog.p("231:" + json);
        ALog.A("king-response", "231 组合接口请求--> json: " + json);

        MakeUp231BeanInfo bean = parser.parseMakeUp231(json);
        return bean;
    }

    /**
     * postPublicDefault
     *
     * @param url      url
     * @param phone    phone
     * @param password password
     * @return PublicBean
     * @throws JSONException        e
     * @throws HttpRequestException e
     */
    public PublicBean postPublicDefault(String url, String phone, String password) throws org.json.JSONException,
            HttpRequestException {
        // The three arguments fill srcType, type and data in that order, and phone and
        // base64String are sent as empty strings. Since this delegates, it also returns null when
        // no user id is stored.
        return uploadPhotoToServer(url, phone, password, "", "");
    }

    /**
     * uploadPhotoToServer，未登录时返回null
     *
     * @param srcType      String
     * @param type         String
     * @param data         String
     * @param phone        String
     * @param base64String String
     * @return PublicBean
     * @throws JSONException        e
     * @throws HttpRequestException e
     */
    public PublicBean uploadPhotoToServer(String srcType, String type, String data, String phone, String base64String)
            throws org.json.JSONException, HttpRequestException {
        // The stored user id is read through AppContext2's context. If there is none, null is
        // returned and nothing is uploaded.
        if (TextUtils.isEmpty(UserSettings.getInstance(AppContext2.getContext()).getUserId())) {
            return null;
        }
        String resultData = request.uploadPhotoToServer(srcType, type, data, phone, base64String);
        // The full response body is logged before it is parsed.
        ALog.p("243:uploadPhoto2Server:json:" + resultData);
        return new PublicBean<>().parseJSON(new JSONObject(resultData));

    }

    /**
     * 获取用户阅读记录
     *
     * @param started     String
     * @param changeToken String
     * @return CloudShelfReadingRecordBean
     * @throws Exception Exception
     */
    public CloudShelfReadingRecordBean getReadingRecord(String started, String changeToken) throws Exception {
        //请求服务器 得到服务器返回数据
        String resultData = request.getReadingRecord(started, changeToken);
        ALog.p("用户阅读记录接口返回的数据：" + resultData);
        return parser.parseCloudShelfReadingRecord(resultData);

    }

    /**
     * getBookReadProgress
     *
     * @param bookId      String
     * @param chapterId   String
     * @param chapterName String
     * @param progress    int
     * @return BookReadProgressBeanInfo
     * @throws Exception Exception
     */
    public BookReadProgressBeanInfo getBookReadProgress(String bookId, String chapterId, String chapterName, int progress) throws Exception {
        String resultData = request.getBookReadProgress(bookId, chapterId, chapterName, progress);
        return parser.parseBookReadProgress(resultData);
    }

    /**
     * getBookListByType
     *
     * @param type      String
     * @param pageIndex String
     * @param pageSize  String
     * @param typeId    String
     * @return BookListByTypeResBeanInfo
     * @throws Exception Exception
     */
    public BookListByTypeResBeanInfo getBookListByType(String type, String pageIndex, String pageSize, String typeId) throws Exception {
        String resultData = request.getBookListByType(type, pageIndex, pageSize, typeId);
        ALog.p("类型获取的书籍列表接口数据：" + resultData);
        return parser.parseBookListByType(resultData);
    }

    /**
     * getDefaultHeaders
     *
     * @return Map
     */
    public Map<String, String> getDefaultHeaders() {
        // Same as getHeaders(false).
        return request.getHeaders(false);
    }

    /**
     * getHeaders
     *
     * @param forceRequeryChannel forceRequeryChannel
     * @return Map
     */
    public Map<String, String> getHeaders(boolean forceRequeryChannel) {
        // Passed straight to the request. This class keeps no headers of its own.
        return request.getHeaders(forceRequeryChannel);
    }

    /**
     * encodeParams
     *
     * @param commonParams commonParams
     * @param params       params
     * @return String
     */
    public String encodeParams(Map<String, Object> commonParams, Map<String, String> params) {
        // Passed straight through, with no change to either map.
        return request.encodeParams(commonParams, params);
    }

    /**
     * 上传华为归因
     *
     * @param deviceId deviceId
     * @return PublicBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public PublicBean uploadHuaweiAttribution(String deviceId) throws org.json.JSONException, HttpRequestException {
        String resultData = request.uploadHuaweiAttribution(deviceId);

        // This line logs under the "httpResponse" tag, not "king-response" like most calls in this
        // class.
        ALog.A("httpResponse", "470 上传华为归因接口--> json: " + resultData);

        return new PublicBean<>().parseJSON(new JSONObject(resultData));
    }

    /**
     * uploadObject
     *
     * @param up up
     * @return PublicResBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public PublicResBean uploadObject(Object up) throws org.json.JSONException, HttpRequestException {
        // The log line uses string concatenation, so it calls up's toString(). A null argument
        // logs as "null".
        ALog.j("387 up = " + up);
        String json = request.uploadObject(up);

        return new PublicResBean().parseJSON(new JSONObject(json));

    }

    /**
     * checkOrderRetain
     *
     * @param orderType  orderType
     * @param pageId     pageId
     * @param fineId     fineId
     * @param radpucName radpucName
     * @return RetainCheckBean
     * @throws Exception Exception
     */
    public OrderRetainManager.RetainCheckBean checkOrderRetain(String orderType, String pageId, String fineId, String radpucName
    ) throws Exception {
        String json = request.checkOrderRetain(orderType, pageId, fineId, radpucName);
        return new OrderRetainManager.RetainCheckBean().parseJSON(new JSONObject(json));
    }

    /**
     * getPaySuccessAward
     *
     * @param actionUrl actionUrl
     * @return PaySuccessEquityAwardInfo
     * @throws Exception Exception
     */
    public PaySuccessEquityAwardInfo getPaySuccessAward(String actionUrl) throws Exception {
        String json = request.getPaySuccessAward(actionUrl);
        return new PaySuccessEquityAwardInfo().parseJSON(new JSONObject(json));
    }

    /**
     * @param actionUrl           String
     * @param bookId              String
     * @param uuId                String
     * @param requestAdvertPolicy String
     * @return TtsAudioBean
     */
    public TtsAudioBean getTtsAudio(String actionUrl, String bookId, String uuId, String requestAdvertPolicy) throws Exception {
        String json = request.getTtsAudio(actionUrl, bookId, uuId, requestAdvertPolicy);
        return new TtsAudioBean().gsonAutoParse(json);
    }

    /**
     * getVideoFlow
     *
     * @param rbId   rbId
     * @param userId userId
     * @return VideoFlowBean
     */
    public VideoFlowBean getVideoFlow(int rbId, String userId) throws Exception {
        String json = request.getVideoFlow(rbId, userId);
        return new VideoFlowBean().parseJSON(new JSONObject(json));
    }

    /**
     * getRewardInfo
     *
     * @param rewardType rewardType
     * @param times      times
     * @return RewardInfo
     */
    public RewardInfo getRewardInfo(int rewardType, int times) throws HttpRequestException, org.json.JSONException {
        String json = request.getRewardInfo(rewardType, times);
        return new RewardInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getEncryptedParam
     *
     * @param encrypt       encrypt
     * @param recordTraceId recordTraceId
     * @return String
     */
    public String getEncryptedParam(String encrypt, String recordTraceId) throws HttpRequestException, org.json.JSONException {
        // Passed straight through. No JSON is parsed here, although JSONException is declared.
        return request.getEncryptedParam(encrypt, recordTraceId);
    }

    /**
     * 获取用户余额信息
     *
     * @return UserInfoBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public UserInfoBean getUserBalanceInfo() throws org.json.JSONException, HttpRequestException {
        String resultData = request.getUserBalanceInfo();

        // The JSONObject is built before logging. A body that is not a JSON object throws and
        // never reaches the log.
        JSONObject jsonObject = new JSONObject(resultData);

        ALog.A("king-response", "242 获取用户余额信息接口--> json: " + resultData);

        return new UserInfoBean().parseJSON(jsonObject);

    }

    /**
     * 获取用户帐号信息
     *
     * @return UserInfoBean
     * @throws org.json.JSONException JSONException
     * @throws HttpRequestException   HttpRequestException
     */
    public UserInfoBean getUserAccountInfo() throws org.json.JSONException, HttpRequestException {
        String resultData = request.getUserAccountInfo();
        // Same order as getUserBalanceInfo: parse first, then log, so only well-formed bodies get
        // logged.
        JSONObject jsonObject = new JSONObject(resultData);

        // The log text matches the balance call, so log lines from the two methods look the same.
        ALog.A("king-response", "242 获取用户余额信息接口--> json: " + resultData);

        return new UserInfoBean().parseJSON(jsonObject);
    }

    /**
     * getRewardVideo
     *
     * @param pid        pid
     * @param slot       slot
     * @param rewardType rewardType
     * @param num        num
     * @return RewardVideoInfo
     * @throws Exception Exception
     */
    public RewardVideoInfo getRewardVideo(String pid, String slot, int rewardType, int num) throws Exception {
        String resultData = request.getRewardVideo(pid, slot, rewardType, num);
        return new RewardVideoInfo().parseJSON(new JSONObject(resultData));
    }

    /**
     * getUserRights
     *
     * @return UserRightsInfo
     * @throws Exception Exception
     */
    public UserRightsInfo getUserRights() throws Exception {
        String resultData = request.getUserRights();
        return new UserRightsInfo().parseJSON(new JSONObject(resultData));
    }

    /**
     * getCellRecharge
     *
     * @param type         int
     * @param bookId       String
     * @param chapterId    String
     * @param chapterName  String
     * @param chapterIndex int
     * @return CellRechargeInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public CellRechargeInfo getCellRecharge(int type, String bookId, String chapterId, String chapterName, int chapterIndex) throws HttpRequestException, JSONException {
        String json = request.getCellRecharge(type, bookId, chapterId, chapterName, chapterIndex);
        ALog.j("371:" + json);
        // chapterIndex is logged on its own line after the body, so the two can be matched when
        // reading the log.
        ALog.j("371: chapterIndex  " + chapterIndex);
        return new CellRechargeInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getCellRecharge，type固定为2
     *
     * @param bookId       String
     * @param chapterId    String
     * @param chapterName  String
     * @param chapterIndex int
     * @return CellRechargeInfo
     * @throws JSONException        JSONException
     * @throws HttpRequestException HttpRequestException
     */
    public CellRechargeInfo getCellRechargeDefault(String bookId, String chapterId, String chapterName, int chapterIndex) throws JSONException, HttpRequestException {
        // type is always 2 here. Every other argument goes through unchanged.
        return getCellRecharge(2, bookId, chapterId, chapterName, chapterIndex);
    }

    /**
     * getChapterBusiness
     *
     * @param bookId    String
     * @param chapterId String
     * @param type      int
     * @param list      List<String>
     * @return ChapterBusinessInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public ChapterBusinessInfo getChapterBusiness(String bookId, String chapterId, int type, List<String> list) throws HttpRequestException,
            JSONException {
        String json = request.getChapterBusiness(bookId, chapterId, type, list);
        return new ChapterBusinessInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getChapterResponse，返回内容无法解析时把原始内容记入status并返回null
     *
     * @param url    String
     * @param status LoadStatus
     * @return ChapterResponse
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public ChapterResponse getChapterResponse(String url, LoadStatus status) throws HttpRequestException, JSONException {
        // When the body is empty or an error body, the caller's status is marked failed, keeps the
        // raw text, and null is returned. status must be non-null on that path. On success status
        // is not touched, so a failed flag left by an earlier call stays set.
        String json = request.getChapterResponse(url);
        // Parsing needs both checks to pass. A body that passes them but is not a JSON object
        // still throws JSONException and does not set status.
        if (!UrlUtils.isEmptyJson(json) && !UrlUtils.isErrorJson(json)) {
            return new ChapterResponse().parseFrom(new JSONObject(json));
        }
        status.failed = true;
        // The raw body is kept as it came, and it may be empty, so the caller can inspect what
        // failed.
        status.response = json;
        return null;
    }

    /**
     * getLastUnPay
     *
     * @return LastUnPayInfo
     * @throws Exception Exception
     */
    public LastUnPayInfo getLastUnPay() throws Exception {
        String json = request.getLastUnPay();
        return new LastUnPayInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getBookTurn
     *
     * @param bookId String
     * @return BookTurnInfo
     * @throws HttpRequestException HttpRequestException
     * @throws JSONException        JSONException
     */
    public BookTurnInfo getBookTurn(String bookId) throws HttpRequestException, JSONException {
        String json = request.getBookTurn(bookId);
        return new BookTurnInfo().parseJSON(new JSONObject(json));
    }

    /**
     * getRechargeList
     *
     * @param productId      productId
     * @param purl1          purl1
     * @param paySerivceCode paySerivceCode
     * @param pid            pid
     * @return RechargeListBeanInfo
     * @throws Exception Exception
     */
    public RechargeListBeanInfo getRechargeList(String productId, String purl1, String paySerivceCode, int pid) throws Exception {
        String resultData = request.getRechargeList(productId, purl1, paySerivceCode, pid);

        return parser.parseRechargeList(resultData);
    }

    /**
     * getShelfRecommendBooks
     *
     * @param productIds productIds
     * @param subKey     subKey
     * @param ctaId      ctaId
     * @param pid        pid
     * @return ShelfRcbBooksInfo
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public ShelfRcbBooksInfo getShelfRecommendBooks(List<String> productIds, String subKey, String ctaId, int pid) throws HttpRequestException, org.json.JSONException {
        String result = request.getShelfRecommendBooks(productIds, subKey, ctaId, pid);

        return new ShelfRcbBooksInfo().parseJSON(new JSONObject(result));

    }

    /**
     * getChaseRecommend
     *
     * @param limitty limitty
     * @return ChaseRecommendBeanInfo
     * @throws Exception Exception
     */
    public ChaseRecommendBeanInfo getChaseRecommend(String limitty) throws Exception {
        String result = request.getChaseRecommend(limitty);

        return new ChaseRecommendBeanInfo().parseJSON(new JSONObject(result));
    }


    /**
     * getChaseSingleBook
     *
     * @param productIds productIds
     * @param prefrnce   prefrnce
     * @return ChaseRecommendSingleBookInfo
     * @throws Exception Exception
     */
    public ChaseRecommendSingleBookInfo getChaseSingleBook(String productIds, String prefrnce) throws Exception {
        String result = request.getChaseSingleBook(productIds, prefrnce);
        return new ChaseRecommendSingleBookInfo().parseJSON(new JSONObject(result));
    }


    /**
     * getGeXinResult
     *
     * @param srcType srcType
     * @param keySign keySign
     * @return GeXinResBeanInfo
     * @throws Exception Exception
     */
    public GeXinResBeanInfo getGeXinResult(String srcType, String keySign) throws Exception {
        String resultData = request.getGeXinResult(srcType, keySign);
        return parser.parseGeXinRes(resultData);
    }

    /**
     * getNewRechargeRecord
     *
     * @param pageNumber pageNumber
     * @return NewRechargeRecordBeanInfo
     * @throws Exception Exception
     */
    public NewRechargeRecordBeanInfo getNewRechargeRecord(String pageNumber) throws Exception {
        String resultData = request.getNewRechargeRecord(pageNumber);
        return new NewRechargeRecordBeanInfo().parseJSON(new JSONObject(resultData));
    }


    /**
     * getPlugins
     *
     * @return PluginsBean
     * @throws HttpRequestException    HttpRequestException
     * @throws org.json.JSONException JSONException
     */
    public PluginsBean getPlugins() throws HttpRequestException, org.json.JSONException {
        String resultData = request.getPlugins();
        return new PluginsBean().parseJSON(new JSONObject(resultData));
    }


    /**
     * getRawData
     *
     * @param filename filename
     * @return String
     * @throws Exception Exception
     */
    public String getRawData(String filename) throws Exception {
        // The text is returned as received, with no parsing and no null check.
        String resultData = request.getRawData(filename);
        return resultData;
    }


    /**
     * getRawConfig
     *
     * @return String
     * @throws Exception Exception
     */
    public String getRawConfig() throws Exception {
        // The text is returned as received, with no parsing and no null check.
        String resultData = request.getRawConfig();
        return resultData;
    }


    /**
     * getMissContent
     *
     * @param bookId   bookId
     * @param cataData cataData
     * @return MissContentBeanInfo
     * @throws Exception Exception
     */
    public MissContentBeanInfo getMissContent(String bookId, String cataData) throws Exception {
        String resultData = request.getMissContent(bookId, cataData);
        return parser.parseMissContent(resultData);
    }


    /**
     * checkPluginTts
     *
     * @return PluginTtsCheckBean
     * @throws Exception Exception
     */
    public PluginTtsCheckBean checkPluginTts(String check, String remote_id) throws Exception {
        String resultData = request.checkPluginTts(check, remote_id);
        return new PluginTtsCheckBean().parseJSON(new JSONObject(resultData));
    }

    /**
     * getLaunchAction，没有"pri"对象时返回null
     *
     * @return LaunchActionBean
     * @throws Exception Exception
     */
    public LaunchActionBean getLaunchAction() throws Exception {
        String resultData = request.getLaunchAction();

        // The top-level body must be a JSON object, otherwise JSONException is thrown before "pri"
        // is looked up.
        JSONObject jsonObject = new JSONObject(resultData);
        // optJSONObject gives null both when "pri" is missing and when it holds something other
        // than an object. Either case makes this method return null.
        jsonObject = jsonObject.optJSONObject("pri");
        LaunchActionBean bean = null;
        if (jsonObject != null) {
            bean = new LaunchActionBean().parseJSON(jsonObject);
        }

        return bean;
    }


}
