package com.dz.tts;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth answer of the Baidu token call: {"access_token": "...", "expires_in": 2592000}.
 */
public class AccessTokenResponse {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("expires_in")
    public long expiresIn;
}
