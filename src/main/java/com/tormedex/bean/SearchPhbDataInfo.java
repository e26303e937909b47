package com.tormedex.bean;

import org.json.JSONObject;

/**
 * The same answer as RecommendBookBean: "pri.books".
 */
public class SearchPhbDataInfo extends RecommendBookBean {

    public SearchPhbDataInfo parseJSON(JSONObject json) {
        super.parseJSON(json);
        return this;
    }
}
