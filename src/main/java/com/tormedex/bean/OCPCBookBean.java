/*
 * Parses an answer whose fields sit at the top level beside "pub" rather than inside "pri".
 * super.parseJSON stores the status, then the book, chapter, channel and user strings and two ints
 * are read from that same object, with a nested BuildInfoBeanInfo built from "buildInfo".
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class OCPCBookBean extends PublicBean<OCPCBookBean> {
    public BuildInfoBeanInfo buildInfoBeanInfo;
    public String bookId;
    public String chapterId;
    public String channel_id;
    public String channel_code_ocpc;
    public String user_id;
    public int change_channel_code;
    public int channelCodeSource;

    /**
     * Reads "pub" (status) through PublicBean; keys of the object: buildInfo, bookId, chapterId, channel_id, channel_code_ocpc, user_id, change_channel_code, channelCodeSource.
     */
    public OCPCBookBean parseJSON(JSONObject json) {
        super.parseJSON(json);
        if (json == null) {
            return this;
        }
        JSONObject buildInfoBeanInfoJson = json.optJSONObject("buildInfo");
        // buildInfoBeanInfo stays null unless "buildInfo" holds a JSON object; missing string keys
        // give empty strings and missing ints give 0.
        if (buildInfoBeanInfoJson != null) {
            buildInfoBeanInfo = new BuildInfoBeanInfo().parseJSON(buildInfoBeanInfoJson);
        }
        bookId = json.optString("bookId");
        chapterId = json.optString("chapterId");
        channel_id = json.optString("channel_id");
        channel_code_ocpc = json.optString("channel_code_ocpc");
        user_id = json.optString("user_id");
        change_channel_code = json.optInt("change_channel_code");
        channelCodeSource = json.optInt("channelCodeSource");
        return this;
    }
}
