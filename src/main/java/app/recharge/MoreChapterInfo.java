/*
 * Fills itself from a response whose fields sit under a "pri" object and returns itself. It
 * returns null and leaves every field unchanged when the input or "pri" is missing.
 */
package app.recharge;

import com.tormedex.bean.CellRechargeBean;

import org.json.JSONObject;

public class MoreChapterInfo {
    public String moreChapterUrl;
    public String chapterActId;
    public String chapterGroupId;
    public String chapterSetId;
    public int triggerType;    //触发类型
    public CellRechargeBean cellRecharge;

    public MoreChapterInfo parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        final JSONObject priJson = json.optJSONObject("pri");
        if (priJson == null) {
            return null;
        }

        // Missing keys read as empty strings, and a missing triggerType reads as 0, because the
        // opt getters do not throw.
        this.moreChapterUrl = priJson.optString("more_chapter_url");
        this.triggerType = priJson.optInt("triggerType");
        this.chapterSetId = priJson.optString("more_chapter_set_id");
        this.chapterActId = priJson.optString("more_chapter_act_id");
        this.chapterGroupId = priJson.optString("more_chapter_group_id");

        final JSONObject cellRechargeJson = priJson.optJSONObject("cellRecharge");
        // cellRecharge is assigned only when present; otherwise it keeps its prior value, which is
        // null on a new instance.
        if (cellRechargeJson != null) {
            this.cellRecharge = new CellRechargeBean().parse(cellRechargeJson);
        }

        return this;
    }
}
