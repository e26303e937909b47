/*
 * Parses the bookshelf page response: each known key in "pri" that holds a JSON object becomes its
 * own bean, and four of them (cellRecharge, shelfBottomRight, shelfBottomRight2, shelfBookTop)
 * share the CellRechargeBean shape. Missing keys leave their fields untouched. The whole response
 * is also kept as text in jsonStr and the "pushBookList" array as text in pushBookListJson,
 * leaving their structure to whoever reads those strings.
 */
package com.tormedex.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeUp231BeanInfo extends PublicBean<MakeUp231BeanInfo> {
    public String jsonStr;
    public ShelfNotificationBean shelfNotificationBean;
    public ShelfBookUpdateBean shelfBookUpdateBean;
    public CellRechargeBean mCellRechargeBean;
    public CellRechargeBean shelfBottomRightBean;
    public CellRechargeBean shelfBottomRightBean2;
    public CellRechargeBean shelfBookTopBean;
    public BookShelfTopOperation mTopOperation;
    public BookShelfOperation mShelfOperation;
    public BookShelfActivityBean bookShelfActivityBean;
    public String pushBookListJson;
    public ShelfRecBookBean shelfRecBookBean;
    /**
     * Reuses MainTipsBean, so this operation carries only title, url, img and type.
     */
    public MainTipsBean mainBottomOperation;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": shelfNotification, shelfBookUpdate, cellRecharge, shelfBottomRight, shelfBottomRight2, shelfBookTop, topOperation, shelfOperation, shelfActivity, shelfRecBook, mainBottomOperation.
     */
    public MakeUp231BeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        JSONObject shelfNotificationBeanJson = pri.optJSONObject("shelfNotification");
        if (shelfNotificationBeanJson != null) {
            shelfNotificationBean = new ShelfNotificationBean().parseJSON(shelfNotificationBeanJson);
        }
        JSONObject shelfBookUpdateBeanJson = pri.optJSONObject("shelfBookUpdate");
        if (shelfBookUpdateBeanJson != null) {
            shelfBookUpdateBean = new ShelfBookUpdateBean().parseJSON(shelfBookUpdateBeanJson);
        }
        // The four recharge-style slots use one CellRechargeBean parser and only the key decides
        // which slot is filled, so adding a slot needs both a new field and a new key lookup here.
        JSONObject mCellRechargeBeanJson = pri.optJSONObject("cellRecharge");
        if (mCellRechargeBeanJson != null) {
            mCellRechargeBean = new CellRechargeBean().parseJSON(mCellRechargeBeanJson);
        }
        JSONObject shelfBottomRightBeanJson = pri.optJSONObject("shelfBottomRight");
        if (shelfBottomRightBeanJson != null) {
            shelfBottomRightBean = new CellRechargeBean().parseJSON(shelfBottomRightBeanJson);
        }
        JSONObject shelfBottomRightBean2Json = pri.optJSONObject("shelfBottomRight2");
        if (shelfBottomRightBean2Json != null) {
            shelfBottomRightBean2 = new CellRechargeBean().parseJSON(shelfBottomRightBean2Json);
        }
        JSONObject shelfBookTopBeanJson = pri.optJSONObject("shelfBookTop");
        if (shelfBookTopBeanJson != null) {
            shelfBookTopBean = new CellRechargeBean().parseJSON(shelfBookTopBeanJson);
        }
        JSONObject mTopOperationJson = pri.optJSONObject("topOperation");
        if (mTopOperationJson != null) {
            mTopOperation = new BookShelfTopOperation().parseJSON(mTopOperationJson);
        }
        JSONObject mShelfOperationJson = pri.optJSONObject("shelfOperation");
        if (mShelfOperationJson != null) {
            mShelfOperation = new BookShelfOperation().parseJSON(mShelfOperationJson);
        }
        JSONObject bookShelfActivityBeanJson = pri.optJSONObject("shelfActivity");
        if (bookShelfActivityBeanJson != null) {
            bookShelfActivityBean = new BookShelfActivityBean().parseJSON(bookShelfActivityBeanJson);
        }
        JSONObject shelfRecBookBeanJson = pri.optJSONObject("shelfRecBook");
        if (shelfRecBookBeanJson != null) {
            shelfRecBookBean = new ShelfRecBookBean().parseJSON(shelfRecBookBeanJson);
        }
        JSONObject mainBottomOperationJson = pri.optJSONObject("mainBottomOperation");
        if (mainBottomOperationJson != null) {
            mainBottomOperation = new MainTipsBean().parseJSON(mainBottomOperationJson);
        }
        // jsonStr holds the complete response, "pub" included, and like the beans it is written
        // only after pri was found.
        jsonStr = json.toString();
        JSONArray pushBookList = pri.optJSONArray("pushBookList");
        // A missing or non-array "pushBookList" stores null rather than "[]", so readers must
        // null-check before new JSONArray(pushBookListJson); an array [{"id":1}] is stored as the
        // text [{"id":1}].
        pushBookListJson = pushBookList == null ? null : pushBookList.toString();
        return this;
    }
}
