/*
 * Holds a chapter fetch result parsed from JSON: the content text and a numeric response code
 * tested against 1 or 2.
 */
package app.startup;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChapterResponse {

    public int responseCode;
    public String content;

    public boolean isCodeTwo() {
        return this.responseCode == 2;
    }

    public boolean isCodeOne() {
        return this.responseCode == 1;
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(this.content);
    }

    /**
     * Returns null for null input; missing keys leave content empty and the code 0, so hasContent,
     * isCodeOne and isCodeTwo all return false.
     */
    public ChapterResponse parseFrom(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        this.content = jo.optString("chapter_content");
        this.responseCode = jo.optInt("response_code");
        jo.optString("response_msg");
        return this;
    }

}
