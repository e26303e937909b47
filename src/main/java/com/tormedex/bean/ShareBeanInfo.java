/*
 * Holds share settings for five targets, each a ShareBean with title, description, image, URL, and
 * mini program name and path, plus shareFrom and the relaceMode flag. A target is parsed only when
 * its key holds an object. The static isShow and isShowMiniApp checks return true only for a
 * non-null bean with a non-empty url or miniPath, so a null target always fails both.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareBeanInfo implements Serializable {
    public String shareFrom;
    /**
     * isRelaceMode treats only 1 as true; any other value, including a missing key read as 0,
     * gives false.
     */
    public int relaceMode;
    public ShareBean wxPyqBean;
    public ShareBean wxHyBean;
    public ShareBean wxMiniBean;
    public ShareBean qqKJBean;
    public ShareBean qqHyBean;

    /**
     * Keys: shareFrom, relaceMode, wxPyq, wxHy, wxMini, qqKJ, qqHy.
     */
    public ShareBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        shareFrom = json.optString("shareFrom");
        relaceMode = json.optInt("relaceMode");
        JSONObject wxPyqBeanJson = json.optJSONObject("wxPyq");
        if (wxPyqBeanJson != null) {
            wxPyqBean = new ShareBean().parseJSON(wxPyqBeanJson);
        }
        JSONObject wxHyBeanJson = json.optJSONObject("wxHy");
        if (wxHyBeanJson != null) {
            wxHyBean = new ShareBean().parseJSON(wxHyBeanJson);
        }
        JSONObject wxMiniBeanJson = json.optJSONObject("wxMini");
        if (wxMiniBeanJson != null) {
            wxMiniBean = new ShareBean().parseJSON(wxMiniBeanJson);
        }
        JSONObject qqKJBeanJson = json.optJSONObject("qqKJ");
        if (qqKJBeanJson != null) {
            qqKJBean = new ShareBean().parseJSON(qqKJBeanJson);
        }
        JSONObject qqHyBeanJson = json.optJSONObject("qqHy");
        if (qqHyBeanJson != null) {
            qqHyBean = new ShareBean().parseJSON(qqHyBeanJson);
        }
        return this;
    }
    public boolean isRelaceMode() {
        return relaceMode == 1;
    }

    public static boolean isShow(ShareBean bean) {
        // A parsed bean without "url" holds an empty string there, so isShow is false for it too.
        return bean != null && !TextUtils.isEmpty(bean.url);
    }

    public static boolean isShowMiniApp(ShareBean bean) {
        // Looks only at miniPath, so a bean can pass this check and fail isShow, or the reverse.
        return bean != null && !TextUtils.isEmpty(bean.miniPath);
    }

    public static class ShareBean implements Serializable {
        public String title;
        public String des;
        public String img;
        public String url;
        public String miniName;
        public String miniPath;

        /**
         * Keys: title, des, img, url, miniName, miniPath.
         */
        public ShareBean parseJSON(JSONObject json) {
            // Null input leaves all six fields null.
            if (json == null) {
                return this;
            }
            title = json.optString("title");
            des = json.optString("des");
            img = json.optString("img");
            url = json.optString("url");
            miniName = json.optString("miniName");
            miniPath = json.optString("miniPath");
            return this;
        }
    }
}
