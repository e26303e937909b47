/*
 * Holds an action read from a JSON object: ids and names as strings, plus an integer flag. getUri
 * turns url into an Android Uri, and isIntoVideoStream turns the flag into a boolean.
 */
package com.tormedex.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LaunchActionBean implements Serializable {
    public String id;
    public String type;
    public String typeName;
    public String url;
    public String urlName;
    public int intoVideoStream;

    /**
     * Keys: id, type, typeName, url, urlName, intoVideoStream.
     */
    public LaunchActionBean parseJSON(JSONObject json) {
        // Null input leaves url null, so getUri then returns null.
        if (json == null) {
            return this;
        }
        id = json.optString("id");
        type = json.optString("type");
        typeName = json.optString("typeName");
        url = json.optString("url");
        urlName = json.optString("urlName");
        intoVideoStream = json.optInt("intoVideoStream");
        return this;
    }
    public String getTypeName() {
        return typeName;
    }

    public String getUrlName() {
        return urlName;
    }

    /**
     * The deep link to open, null without a url.
     */
    public Uri getUri() {
        // TextUtils.isEmpty covers both null and the empty string that optString returns for a
        // missing key, so a bean parsed without "url" gives null.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * Only the value 1 counts; 0, 2 or a missing key give false.
     */
    public boolean isIntoVideoStream() {
        return intoVideoStream == 1;
    }
}
