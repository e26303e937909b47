/*
 * Parses a preference picker answer and enforces its selection rules. priOf stores the status, and
 * "pri" gives maxNum, tips and groups of PreferenceSetInfo. The three helpers then work across
 * every group on the entries' isSelected flags, where the entry with id "0" is the "all" entry.
 */
package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreferenceSetBeanInfo extends PublicBean<PreferenceSetBeanInfo> {
    /**
     * Stays 9 both when the answer has no "pri" and when "pri" lacks maxNum.
     */
    public int maxNum = 9;
    public String tips;
    public ArrayList<PreferenceSetInfo> list;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": maxNum, tips, list.
     */
    public PreferenceSetBeanInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        maxNum = pri.optInt("maxNum", 9);
        tips = pri.optString("tips");
        list = JsonList.parse(pri.optJSONArray("list"), item -> new PreferenceSetInfo().parseJSON(item));
        return this;
    }
    /**
     * What an "all" entry stands for in a request: the ids of the other entries of its group,
     * comma-joined.
     */
    public String getAllItemDefault(PreferenceSetInfo.PreferenceSetItemBean item) {
        StringBuilder ids = new StringBuilder();
        // A null list or item gives an empty string, and so does an item found in no group.
        if (list == null || item == null) {
            return "";
        }
        for (PreferenceSetInfo info : list) {
            // contains relies on equals, which PreferenceSetItemBean does not override, so only
            // the very same object matches.
            if (info.items == null || !info.items.contains(item)) {
                continue;
            }
            // For example, a group holding ids "0", "3" and "7" gives "3,7". If the item sits in
            // two groups, their ids are appended in list order.
            for (PreferenceSetInfo.PreferenceSetItemBean other : info.items) {
                if (!other.isAll()) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(other.id);
                }
            }
        }
        return ids.toString();
    }

    /**
     * Selecting the "all" entry clears every other selection.
     */
    public void setAllItemDefault(PreferenceSetInfo.PreferenceSetItemBean itemBean) {
        if (list == null) {
            return;
        }
        for (PreferenceSetInfo info : list) {
            if (info.items == null) {
                continue;
            }
            for (PreferenceSetInfo.PreferenceSetItemBean item : info.items) {
                // The comparison is by reference across every group, so itemBean ends up as the
                // single selected entry and all others are cleared.
                item.isSelected = item == itemBean;
            }
        }
    }

    /**
     * Selecting any other entry clears the "all" entry.
     */
    public void setItemSelectDefault(PreferenceSetInfo.PreferenceSetItemBean itemBean) {
        if (list == null) {
            return;
        }
        for (PreferenceSetInfo info : list) {
            if (info.items == null) {
                continue;
            }
            for (PreferenceSetInfo.PreferenceSetItemBean item : info.items) {
                // Clears the "all" entries in every group, not just itemBean's group, and leaves
                // itemBean's own flag unchanged.
                if (item.isAll()) {
                    item.isSelected = false;
                }
            }
        }
    }
}
