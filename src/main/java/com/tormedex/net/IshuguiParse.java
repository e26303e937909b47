/*
 * Converts reply text into bean objects. Each single-bean method parses the whole body with
 * org.json, creates a new bean, lets the bean's parseJSON fill itself from the root object, and
 * returns that bean; the value parseJSON returns is ignored. The two list methods go through
 * listOf instead, which reads the array at pri.list and passes it to JsonList.parse. Nothing is
 * cached, so every call parses its text again and returns a new object.
 */
package com.tormedex.net;

import android.content.Context;

import com.tormedex.activity.discover.DiscoverInfo;
import com.tormedex.bean.AccountOperateBeanInfo;
import com.tormedex.bean.AutoSearchLenovoBeanInfo;
import com.tormedex.bean.BookDetailListBeanInfo;
import com.tormedex.bean.BookInfoBySpecialBlock;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.BookReadProgressBeanInfo;
import com.tormedex.bean.BookstoreSearchBeanInfo;
import com.tormedex.bean.CloudShelfReadingRecordBean;
import com.tormedex.bean.DoTaskGiveGiftBeanInfo;
import com.tormedex.bean.FastOpenBook;
import com.tormedex.bean.FollowBookBean;
import com.tormedex.bean.GeXinResBeanInfo;
import com.tormedex.bean.JsonList;
import com.tormedex.bean.LoginStatuCloudSysnBookBeanInfo;
import com.tormedex.bean.LoginVerifyCodeBeanInfo;
import com.tormedex.bean.LogoutVerifyInfo;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.MakeUp231BeanInfo;
import com.tormedex.bean.MissContentBeanInfo;
import com.tormedex.bean.PublicResBean;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.bean.SpecialPayBean;
import com.tormedex.bean.UserGrowBean;
import com.tormedex.bean.comment.BookCommentInfo;
import com.tormedex.bean.comment.BookCommentSendResultInfo;
import com.tormedex.bean.comment.BookCommentUserStatusInfo;
import com.tormedex.bean.comment.BookOperationCommentResultInfo;
import com.tormedex.bean.order.LoadAlreadyBeanInfo;
import com.tormedex.bean.order.PreloadLoadChapterBeanInfo;
import com.tormedex.bean.recharge.RechargeListBeanInfo;
import com.tormedex.bean.search.BookstoreSearchResultBeanInfo;
import com.tormedex.database.bean.BookListByTypeResBeanInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the reply bodies IshuguiRequest returns into beans. Every reply is a JSON object
 * {"pub": {...}, "pri": {...}} and each bean reads its own fields from the whole object; a body that
 * is not a JSON object raises JSONException.
 */
public class IshuguiParse {

    /**
     * Makes the parser; the context is not read (kept for the callers).
     */
    public IshuguiParse(Context context) {
    }

    /**
     * The bean gets the root object with both pub and pri, so it decides where its fields come
     * from; nothing here checks a status field before filling it.
     */
    public AccountOperateBeanInfo parseAccountOperate(String json) throws JSONException {
        // A new bean is made on every call, so two replies never share one object.
        AccountOperateBeanInfo bean = new AccountOperateBeanInfo();
        // An empty body, which IshuguiRequest returns when a reply has none, fails here with
        // JSONException before the bean sees anything.
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public AutoSearchLenovoBeanInfo parseAutoSearchLenovo(String json) throws JSONException {
        AutoSearchLenovoBeanInfo bean = new AutoSearchLenovoBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookCommentInfo parseBookComments(String json) throws JSONException {
        BookCommentInfo bean = new BookCommentInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookCommentSendResultInfo parseBookCommentSendResult(String json) throws JSONException {
        BookCommentSendResultInfo bean = new BookCommentSendResultInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookDetailListBeanInfo parseBookDetailList(String json) throws JSONException {
        BookDetailListBeanInfo bean = new BookDetailListBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookInfoResBeanInfo parseBookInfo(String json) throws JSONException {
        BookInfoResBeanInfo bean = new BookInfoResBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookListByTypeResBeanInfo parseBookListByType(String json) throws JSONException {
        BookListByTypeResBeanInfo bean = new BookListByTypeResBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookOperationCommentResultInfo parseBookOperationComment(String json) throws JSONException {
        BookOperationCommentResultInfo bean = new BookOperationCommentResultInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookReadProgressBeanInfo parseBookReadProgress(String json) throws JSONException {
        BookReadProgressBeanInfo bean = new BookReadProgressBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookstoreSearchBeanInfo parseBookstoreSearch(String json) throws JSONException {
        BookstoreSearchBeanInfo bean = new BookstoreSearchBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookstoreSearchResultBeanInfo parseBookstoreSearchResult(String json) throws JSONException {
        BookstoreSearchResultBeanInfo bean = new BookstoreSearchResultBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * ChapterInfoResBeanInfo is a nested type of BookInfoResBeanInfo, but here it is built on its
     * own from a whole body rather than taken from a parsed book.
     */
    public BookInfoResBeanInfo.ChapterInfoResBeanInfo parseChapterInfo(String json) throws JSONException {
        BookInfoResBeanInfo.ChapterInfoResBeanInfo bean = new BookInfoResBeanInfo.ChapterInfoResBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * Same steps as the other single-bean methods; any reading of pri or pub belongs to
     * CloudShelfReadingRecordBean.parseJSON.
     */
    public CloudShelfReadingRecordBean parseCloudShelfReadingRecord(String json) throws JSONException {
        CloudShelfReadingRecordBean bean = new CloudShelfReadingRecordBean();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public LoginStatuCloudSysnBookBeanInfo parseCloudSyncBooks(String json) throws JSONException {
        LoginStatuCloudSysnBookBeanInfo bean = new LoginStatuCloudSysnBookBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public BookCommentUserStatusInfo parseCommentUserStatus(String json) throws JSONException {
        BookCommentUserStatusInfo bean = new BookCommentUserStatusInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public DiscoverInfo parseDiscover(String json) throws JSONException {
        DiscoverInfo bean = new DiscoverInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public DoTaskGiveGiftBeanInfo parseDoTaskGiveGift(String json) throws JSONException {
        DoTaskGiveGiftBeanInfo bean = new DoTaskGiveGiftBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public FastOpenBook parseFastOpenBook(String json) throws JSONException {
        FastOpenBook bean = new FastOpenBook();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public GeXinResBeanInfo parseGeXinRes(String json) throws JSONException {
        GeXinResBeanInfo bean = new GeXinResBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public LoadAlreadyBeanInfo parseLoadAlready(String json) throws JSONException {
        LoadAlreadyBeanInfo bean = new LoadAlreadyBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public LoginVerifyCodeBeanInfo parseLoginVerifyCode(String json) throws JSONException {
        LoginVerifyCodeBeanInfo bean = new LoginVerifyCodeBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * Uses the same bean type and steps as parsePhoneLogoutVerify, so both produce the same result
     * for the same body.
     */
    public LogoutVerifyInfo parseLogoutVerify(String json) throws JSONException {
        LogoutVerifyInfo bean = new LogoutVerifyInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public MakeUp230BeanInfo parseMakeUp230(String json) throws JSONException {
        MakeUp230BeanInfo bean = new MakeUp230BeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public MakeUp231BeanInfo parseMakeUp231(String json) throws JSONException {
        MakeUp231BeanInfo bean = new MakeUp231BeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public MissContentBeanInfo parseMissContent(String json) throws JSONException {
        MissContentBeanInfo bean = new MissContentBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * Parsed exactly as parseLogoutVerify; the two differ only in name.
     */
    public LogoutVerifyInfo parsePhoneLogoutVerify(String json) throws JSONException {
        LogoutVerifyInfo bean = new LogoutVerifyInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public PreloadLoadChapterBeanInfo parsePreloadChapters(String json) throws JSONException {
        PreloadLoadChapterBeanInfo bean = new PreloadLoadChapterBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * PublicResBean is filled from the whole root like the others, so its parseJSON picks what it
     * needs from pub or pri.
     */
    public PublicResBean parsePublicRes(String json) throws JSONException {
        PublicResBean bean = new PublicResBean();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public RankTopResBeanInfo parseRankTop(String json) throws JSONException {
        RankTopResBeanInfo bean = new RankTopResBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public RechargeListBeanInfo parseRechargeList(String json) throws JSONException {
        RechargeListBeanInfo bean = new RechargeListBeanInfo();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public SpecialPayBean parseSpecialPay(String json) throws JSONException {
        SpecialPayBean bean = new SpecialPayBean();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    public UserGrowBean parseUserGrow(String json) throws JSONException {
        UserGrowBean bean = new UserGrowBean();
        bean.parseJSON(new JSONObject(json));
        return bean;
    }

    /**
     * The books of {"pri": {"list": [...]}}, one FollowBookBean each.
     *
     * @param json body
     * @return books, empty when there is no list
     * @throws JSONException when the body is not a JSON object
     */
    public List<FollowBookBean> parseFollowBooks(String json) throws JSONException {
        // The lambda returns whatever FollowBookBean.parseJSON returns, so that method must yield
        // a FollowBookBean for this to compile, and each list element gets its own new bean.
        return listOf(new JSONObject(json), item -> new FollowBookBean().parseJSON(item));
    }

    /**
     * The blocks of {"pri": {"list": [...]}}, one BookInfoBySpecialBlock each.
     *
     * @param json body
     * @return blocks, empty when there is no list
     * @throws JSONException when the body is not a JSON object
     */
    public List<BookInfoBySpecialBlock> parseSpecialBlockList(String json) throws JSONException {
        // Goes through the same listOf path as parseFollowBooks, so a missing pri or list gives an
        // empty list, not null.
        return listOf(new JSONObject(json), item -> new BookInfoBySpecialBlock().parseJSON(item));
    }

    /**
     * Never returns null. A root without pri, a pri without list, or a null from JsonList.parse
     * all end in a new empty ArrayList. For example, {"pub":{}} gives an empty list, while
     * {"pri":{"list":[a,b]}} gives whatever JsonList.parse makes of a and b.
     */
    private static <T> List<T> listOf(JSONObject root, JsonList.Parser<T> parser) {
        // optJSONObject returns null both when the key is missing and when its value is not an
        // object, so a pri that is a string or a number counts as absent.
        JSONObject pri = root.optJSONObject("pri");
        List<T> items = JsonList.parse(pri == null ? null : pri.optJSONArray("list"), parser);
        return items == null ? new ArrayList<>() : items;
    }
}
