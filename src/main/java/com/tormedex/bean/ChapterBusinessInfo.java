/*
 * Collects the many optional parts of one reply's "pri" object: plain scalars, a list of
 * BookSimpleBean, and single nested CellRechargeBean, ChapterAwardVo and ChapterBusinessVideo
 * objects. Each nested part is parsed by its own bean. Any part that is absent stays null, so a
 * consumer must test each one separately rather than assume they arrive together.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChapterBusinessInfo extends PublicBean<ChapterBusinessInfo> {
    public int styleType;
    public int showType;
    public String show_text;
    public ArrayList<BookSimpleBean> mBookSimpleBeans;
    public CellRechargeBean mCellRechargeBean;
    public ChapterAwardVo chapterAwardVo;
    public ChapterBusinessVideo video;
    public long freeReadingTime;
    public String chaptersFreeDesc;
    public int ttsEnable;
    public int isThreeSides;
    public String is_Load_Advert_Type;
    public int marketStatus;
    public String prompt_tips;
    public String prompt_tips_type;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": styleType, showType, show_text, books, cellRecharge, chapterAwardVo, video, freeReadingTime, chaptersFreeDesc, ttsEnable, isThreeSides, is_Load_Advert_Type, marketStatus, prompt_tips, prompt_tips_type.
     */
    public ChapterBusinessInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        styleType = pri.optInt("styleType");
        showType = pri.optInt("showType");
        show_text = pri.optString("show_text");
        // JsonList.parse gives null when "books" is missing and skips entries that are not
        // objects. For example, a three-entry array holding one string yields a two-item list.
        mBookSimpleBeans = JsonList.parse(pri.optJSONArray("books"), item -> new BookSimpleBean().parseJSON(item));
        JSONObject mCellRechargeBeanJson = pri.optJSONObject("cellRecharge");
        if (mCellRechargeBeanJson != null) {
            // Only built when "cellRecharge" holds an object; the same rule applies to
            // chapterAwardVo and video below.
            mCellRechargeBean = new CellRechargeBean().parseJSON(mCellRechargeBeanJson);
        }
        JSONObject chapterAwardVoJson = pri.optJSONObject("chapterAwardVo");
        if (chapterAwardVoJson != null) {
            chapterAwardVo = new ChapterAwardVo().parseJSON(chapterAwardVoJson);
        }
        JSONObject videoJson = pri.optJSONObject("video");
        if (videoJson != null) {
            video = new ChapterBusinessVideo().parseJSON(videoJson);
        }
        // Read as a long; a missing key gives 0.
        freeReadingTime = pri.optLong("freeReadingTime");
        chaptersFreeDesc = pri.optString("chaptersFreeDesc");
        ttsEnable = pri.optInt("ttsEnable");
        isThreeSides = pri.optInt("isThreeSides");
        // Once "pri" is present, a missing string key gives an empty string rather than null.
        is_Load_Advert_Type = pri.optString("is_Load_Advert_Type");
        marketStatus = pri.optInt("marketStatus");
        prompt_tips = pri.optString("prompt_tips");
        prompt_tips_type = pri.optString("prompt_tips_type");
        return this;
    }
}
