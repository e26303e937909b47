/*
 * Parses a combined startup response: from the "pri" object it builds one bean per section
 * (register, logo, invite, buildInfo, awardAcount, ocpcBook, updateApp, updateAgreement, mainTab,
 * readLabel, teenagerMode, shelfTopSign, insetAdConf) plus the isListening integer. A section is
 * parsed only when its key holds a JSON object; otherwise its field keeps its old value, which is
 * null on a fresh instance, so a caller must null-check each section. MainTabBeanInfo and
 * InsetAdConf keep their object's raw JSON text rather than fields.
 */
package com.tormedex.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MakeUp230BeanInfo extends PublicBean<MakeUp230BeanInfo> {
    public RegisterBean registerBean;
    public LogoPictureBean logoPictureBean;
    public InviteResultBean inviteResultBean;
    public BuildInfoBeanInfo buildInfoBeanInfo;
    public AwardAcountBeanInfo awardAcountBeanInfo;
    public OCPCBookBean mOCPCBookBean;
    public UpdateAppBean updateAppBean;
    public UpdateAgreementBean updateAgreementBean;
    public MainTabBeanInfo mainTabBeanInfo;
    public ReadLabelBeanInfo readLabelBeanInfo;
    public TeenagerModeBean teenagerModeBean;
    public ShelfTopSignBean shelfTopSignBean;
    public InsetAdConf insetAdConf;
    public int isListening;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": register, logo, invite, buildInfo, awardAcount, ocpcBook, updateApp, updateAgreement, mainTab, readLabel, teenagerMode, shelfTopSign, insetAdConf, isListening.
     */
    public MakeUp230BeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // Each block below uses the same pattern: optJSONObject returns null for a missing key or
        // a non-object value, and the guard then keeps the old field instead of building an empty
        // bean.
        JSONObject registerBeanJson = pri.optJSONObject("register");
        if (registerBeanJson != null) {
            registerBean = new RegisterBean().parseJSON(registerBeanJson);
        }
        JSONObject logoPictureBeanJson = pri.optJSONObject("logo");
        if (logoPictureBeanJson != null) {
            logoPictureBean = new LogoPictureBean().parseJSON(logoPictureBeanJson);
        }
        JSONObject inviteResultBeanJson = pri.optJSONObject("invite");
        if (inviteResultBeanJson != null) {
            inviteResultBean = new InviteResultBean().parseJSON(inviteResultBeanJson);
        }
        JSONObject buildInfoBeanInfoJson = pri.optJSONObject("buildInfo");
        if (buildInfoBeanInfoJson != null) {
            buildInfoBeanInfo = new BuildInfoBeanInfo().parseJSON(buildInfoBeanInfoJson);
        }
        JSONObject awardAcountBeanInfoJson = pri.optJSONObject("awardAcount");
        if (awardAcountBeanInfoJson != null) {
            awardAcountBeanInfo = new AwardAcountBeanInfo().parseJSON(awardAcountBeanInfoJson);
        }
        JSONObject mOCPCBookBeanJson = pri.optJSONObject("ocpcBook");
        if (mOCPCBookBeanJson != null) {
            mOCPCBookBean = new OCPCBookBean().parseJSON(mOCPCBookBeanJson);
        }
        JSONObject updateAppBeanJson = pri.optJSONObject("updateApp");
        if (updateAppBeanJson != null) {
            updateAppBean = new UpdateAppBean().parseJSON(updateAppBeanJson);
        }
        JSONObject updateAgreementBeanJson = pri.optJSONObject("updateAgreement");
        if (updateAgreementBeanJson != null) {
            updateAgreementBean = new UpdateAgreementBean().parseJSON(updateAgreementBeanJson);
        }
        JSONObject mainTabBeanInfoJson = pri.optJSONObject("mainTab");
        if (mainTabBeanInfoJson != null) {
            mainTabBeanInfo = new MainTabBeanInfo().parseJSON(mainTabBeanInfoJson);
        }
        JSONObject readLabelBeanInfoJson = pri.optJSONObject("readLabel");
        if (readLabelBeanInfoJson != null) {
            readLabelBeanInfo = new ReadLabelBeanInfo().parseJSON(readLabelBeanInfoJson);
        }
        JSONObject teenagerModeBeanJson = pri.optJSONObject("teenagerMode");
        if (teenagerModeBeanJson != null) {
            teenagerModeBean = new TeenagerModeBean().parseJSON(teenagerModeBeanJson);
        }
        JSONObject shelfTopSignBeanJson = pri.optJSONObject("shelfTopSign");
        if (shelfTopSignBeanJson != null) {
            shelfTopSignBean = new ShelfTopSignBean().parseJSON(shelfTopSignBeanJson);
        }
        JSONObject insetAdConfJson = pri.optJSONObject("insetAdConf");
        if (insetAdConfJson != null) {
            insetAdConf = new InsetAdConf().parseJSON(insetAdConfJson);
        }
        // optInt gives 0 when isListening is absent or not numeric, so 0 serves both as the
        // default and as a real value.
        isListening = pri.optInt("isListening");
        return this;
    }

    public static class MainTabBeanInfo implements Serializable {
        public String tabJson;
        /**
         * Keeps the whole "mainTab" object text; the tab list is read from it later.
         */
        public MainTabBeanInfo parseJSON(JSONObject json) {
            // JSONObject is not Serializable, so keeping the text lets this Serializable class
            // hold the tab data; a null object stores null, which must be checked before new
            // JSONObject(tabJson).
            tabJson = json == null ? null : json.toString();
            return this;
        }
    }

    public static class InsetAdConf implements Serializable {
        public String json;
        public InsetAdConf parseJSON(JSONObject obj) {
            // Same text-only storage as MainTabBeanInfo; toJson returns that text unchanged, or
            // null when no object was parsed.
            json = obj == null ? null : obj.toString();
            return this;
        }

        public String toJson() {
            return json;
        }
    }
}
