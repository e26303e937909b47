/*
 * Holds the channel config from call 1001 of the 9000 batch; ocpc_loading is 0 when missing or not
 * a number.
 */
package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelBeanInfo implements Serializable {
    public int ocpc_loading;

    /**
     * Keys: ocpc_loading.
     */
    public ChannelBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        ocpc_loading = json.optInt("ocpc_loading");
        return this;
    }
}
