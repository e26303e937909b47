/*
 * Wraps log entries for the debug provider: log passes a tag and text to DebugController.writeLog
 * with the application from AppContext2, and the HTTP helpers pack url, request id and body into
 * JSON first. Entries are dropped unless debug mode is enabled, and JSON errors are swallowed.
 */
package com.dz.lib.utils.debug;

import app.startup.AppContext2;

import org.json.JSONObject;

public class DebugLogger {

    public static void log(String tag, String content){
        DebugController.writeLog(AppContext2.getApplication(), tag, content);
    }

    public static void logHttpRequest(String url, String requestId, String post){
        try{
            JSONObject requestJson = new JSONObject();
            requestJson.put("url", url);
            requestJson.put("requestId", requestId);
            requestJson.put("post", post);
            log("http.request", requestJson.toString());
        }catch (Exception e){

        }
    }

    public static void logHttpResponse(String url, String requestId, String response){
        try{
            JSONObject responseJson = new JSONObject();
            responseJson.put("url", url);
            responseJson.put("requestId", requestId);
            responseJson.put("response", response);
            log("http.response", responseJson.toString());
        }catch (Exception e){

        }
    }
}
