/*
 * Holds the share page the server offers for the bonus: its title, link and picture, all read as
 * text.
 */
package com.tormedex.functions.bonus.bean;

import com.tormedex.bean.PublicBean;

import org.json.JSONObject;

public class ShareBonusBean extends PublicBean<ShareBonusBean> {
    public String title;
    public String url;
    public String img;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": title, url, img.
     */
    public ShareBonusBean parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        // Without a "pri" object all three fields stay null. ShareBonusActivity then finds url
        // empty and offers no share action.
        if (pri == null) {
            return this;
        }
        title = pri.optString("title");
        url = pri.optString("url");
        img = pri.optString("img");
        return this;
    }
}
