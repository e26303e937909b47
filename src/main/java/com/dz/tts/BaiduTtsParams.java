package com.dz.tts;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON error answer of the Baidu synthesis call: {"err_no": 502, "err_msg": "..."}.
 */
public class BaiduTtsParams {

    @SerializedName("err_no")
    public int errorCode;

    @SerializedName("err_msg")
    public String errorMessage;
}
