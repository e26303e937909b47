/*
 * Synthesizes speech by posting raw text to the endpoint in config.url and decoding base64 audio
 * from a JSON reply. Each request is signed with the MD5 of appSecret plus the current millisecond
 * time, and voice settings are sent as JSON in a Property header. As in the Baidu engine, the
 * OkHttp callback goes through dispatchResponse to handleSynthesizeResponse. That method runs on
 * handler, ignores stale requests, and turns each layer of the reply into a notifyResult code.
 * stop cancels only the call last stored in the call field.
 */
package com.dz.tts;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.IOException;

import app.helper.Md5Utils;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class JdTtsEngine extends BaseTtsEngine {

    public OkHttpClient client;

    public Call call;

    public JdTtsEngine(Context context, TtsConfig config) {
        super(context, config, "dz-tts-jd");
        client = buildClient();
    }

    @Override
    public void stop() {
        super.stop();
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void synthesize(final SpeechRequest sr) {
        long now = System.currentTimeMillis();
        // The sign and the timestamp parameter come from the same now value. For example,
        // appSecret "s" and now 1234 give the sign md5("s1234") and timestamp "1234".
        String id = Md5Utils.md5(config.appSecret + now);
        HttpUrl.Builder urlBuilder = HttpUrl.get(config.url).newBuilder();
        urlBuilder.addQueryParameter("appkey", config.appKey);
        urlBuilder.addQueryParameter("timestamp", now + "");
        urlBuilder.addQueryParameter("sign", id);
        HttpUrl url = urlBuilder.build();

        // request property
        JSONObject propertyObj = new JSONObject();
        // If a put throws, the partly filled object is still serialized and sent.
        try {
            propertyObj.put("platform", "Android&" + Build.BOARD + "&" + Build.VERSION.SDK_INT);
            propertyObj.put("version", "1.0.0");
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("tt", 0);
            paramsObj.put("aue", 3);
            paramsObj.put("tim", config.voice);
            paramsObj.put("vol", "4.0");
            // config.getSpeed() maps the integer speed string onto a float; for example "5"
            // becomes "1.0".
            paramsObj.put("sp", config.getSpeed());
            paramsObj.put("sr", "16000");
            propertyObj.put("parameters", paramsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String property = propertyObj.toString();

        // set tex
        RequestBody body = RequestBody.create(MediaType.get("text/plain"), sr.text);
        Request.Builder builder = new Request.Builder();
        builder.url(url.toString());
        builder.addHeader("Service-Type", "synthesis");
        builder.addHeader("Request-Id", sr.requestId());
        builder.addHeader("Sequence-Id", "-1");
        builder.addHeader("Protocol", "1");
        builder.addHeader("Net-State", "1");
        builder.addHeader("Applicator", "1");
        // All voice settings travel in this header as one JSON string, not in the body.
        builder.addHeader("Property", property);
        builder.post(body);
        Request request = builder.build();

        // Stored before enqueue so that stop can cancel it; a later synthesize replaces it.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyResult(sr, 4003,
                        ExceptionUtil.describe(e), e.getClass().getName(), null);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs on an OkHttp worker thread; the handling is moved onto handler inside
                // handleSynthesizeResponse.
                dispatchResponse(JdTtsEngine.this, sr, response);
            }
        });
    }

    /**
     * The reply is checked in layers: the HTTP status, then the top-level JdResponse success flag,
     * then data, then data.code, then the audio string. Each failing layer reports its own code
     * and stops.
     */
    public final void handleSynthesizeResponse(final SpeechRequest sr, final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A response for a request no longer current (stopped or replaced by a newer
                // speak) is dropped silently.
                if (sr != request) {
                    return;
                }
                String fileName = sr.fileName();
                if (response == null || !response.isSuccessful()) {
                    String error;
                    if (response == null) {
                        error = "null response";
                    } else {
                        error = "response error code:" + response.code();
                        // A non-2xx response is closed here because its body is never read.
                        response.close();
                    }
                    notifyResult(sr, 4003, error, error, null);
                    return;
                }

                try {
                    // string() reads the whole body and closes it before parsing.
                    String bodyString = response.body().string();
                    JdResponse jdResponse = JdResponse.parse(bodyString);
                    if (jdResponse.isSuccess()) {
                        if (jdResponse.data == null) {
                            String msg = "synthesize no result";
                            notifyResult(sr, 4008, msg, msg, null);
                            return;
                        } else if (jdResponse.data.code != 0) {
                            notifyResult(sr, jdResponse.data.code, jdResponse.data.message, jdResponse.data.message, null);
                            return;
                        } else if (!TextUtils.isEmpty(jdResponse.data.audio)) {
                            try {
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input, which is reported as 4007.
                                byte[] audioBytes = Base64.decode(jdResponse.data.audio, Base64.DEFAULT);
                                File audioFile = saveAudio(fileName, audioBytes);

                                if (audioFile != null) {
                                    notifyResult(sr, 3000, "synthesize success", "synthesize success", audioFile);
                                } else {
                                    notifyResult(sr, 4005, "synthesize file null", "synthesize file null", null);
                                }
                            } catch (IllegalArgumentException e) {
                                notifyResult(sr, 4007, ExceptionUtil.describe(e), "synthesize base64 error", null);
                            } catch (IOException e) {
                                notifyResult(sr, 4006, ExceptionUtil.describe(e), "synthesize write io error", null);
                            }
                        } else {
                            String msg = "synthesize no audio";
                            notifyResult(sr, 4009, msg, msg, null);
                            return;
                        }
                    } else {
                        // Integer.valueOf assumes the top-level code is a numeric string.
                        notifyResult(sr, Integer.valueOf(jdResponse.code), jdResponse.message, jdResponse.message, null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that JdResponse.parse cannot read as JSON is reported as 4004.
                    notifyResult(sr, 4004, ExceptionUtil.describe(e), "synthesize json error", null);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyResult(sr, 4000, ExceptionUtil.describe(e), "synthesize io error", null);
                    return;
                }
            }
        });
    }

    /**
     * Static bridge the anonymous Callback uses to reach the instance's response handling.
     */
    public static void dispatchResponse(final JdTtsEngine engine, final SpeechRequest sr, final Response response) {
        engine.handleSynthesizeResponse(sr, response);
    }

}
