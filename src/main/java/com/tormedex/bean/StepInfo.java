/*
 * Reads today's step count and a rule text from the "pri" object; without it the count stays 0 and
 * the rule null.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class StepInfo extends PublicBean<StepInfo> {
    public int todaySteps;
    public String rule;
    /**
     * Reads "pub" (status) and pri.todaySteps, pri.rule.
     */
    public StepInfo parseJSONByInterface(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri != null) {
            todaySteps = pri.optInt("todaySteps");
            rule = pri.optString("rule");
        }
        return this;
    }
}
