/*
 * Reads readExpireTime and an optional nested "cellRecharge" object from the reply's "pri" part.
 * The nested object is handed to CellRechargeBean.
 */
package com.tormedex.bean;

import org.json.JSONObject;

public class CellRechargeInfo extends PublicBean<CellRechargeInfo> {
    public int readExpireTime;
    public CellRechargeBean cellRechargeBean;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": readExpireTime, cellRecharge.
     */
    public CellRechargeInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        readExpireTime = pri.optInt("readExpireTime");
        JSONObject cellRechargeBeanJson = pri.optJSONObject("cellRecharge");
        // When the key is missing or not an object, cellRechargeBean stays null, so callers must
        // check it before use.
        if (cellRechargeBeanJson != null) {
            cellRechargeBean = new CellRechargeBean().parseJSON(cellRechargeBeanJson);
        }
        return this;
    }
    public int getReadExpireTime() {
        return readExpireTime;
    }
}
