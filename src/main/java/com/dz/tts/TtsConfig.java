/*
 * Mutable holder for the credentials, endpoint, token and voice settings the engines read.
 * BaiduTtsEngine writes token back into it when it fetches one.
 */
package com.dz.tts;

public class TtsConfig {

    public String appKey;

    public String appSecret;

    public String token;

    public String voice;

    public String url;

    public String speaker;

    public int status = 0;

    public String speed;

    public int engineType;

    public String modelPath;

    public String serialNumber;

    public TtsConfig(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public boolean isReady() {
        return status == 0;
    }

    public String getSpeed() {
        try {
            int speed = Integer.valueOf(this.speed);
            // Maps integer speed s to (s+5)/10: "5" gives "1.0" and "15" gives "2.0". A null or
            // non-numeric value gives "1.0".
            return "" + (speed + 5f) / 10f;
        } catch (NumberFormatException nfe) {
            return "1.0";
        }
    }
}
