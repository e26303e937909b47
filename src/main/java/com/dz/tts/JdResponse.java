package com.dz.tts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON answer of the JD synthesis call: {"code": "10000", "message": "...",
 * "data": {"code": 0, "message": "...", "audio": "<Base64>"}}. The envelope code "10000" means
 * the call went through; data.code 0 means audio came back.
 */
public class JdResponse {

    public String code;

    public String message;

    public Data data;

    public static JdResponse parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        JdResponse response = new JdResponse();
        response.code = obj.optString("code");
        response.message = obj.optString("message");
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            Data data = new Data();
            data.code = dataObj.optInt("code", -1);
            data.message = dataObj.optString("message");
            data.audio = dataObj.optString("audio");
            response.data = data;
        }
        return response;
    }

    public boolean isSuccess() {
        return "10000".equals(code);
    }

    public static class Data {
        public int code;
        public String message;
        public String audio;
    }
}
