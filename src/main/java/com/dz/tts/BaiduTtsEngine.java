/*
 * Turns text into MP3 audio through Baidu's HTTP text-to-speech service. The constructor makes
 * sure a token exists, fetching one synchronously if the config has none, and fails if it still
 * has none. synthesize cleans and URL-encodes the text, posts it as a form and enqueues the call.
 * OkHttp's callback hands the response to dispatchResponse and then to handleSynthesizeResponse.
 * That method posts its work to the inherited handler, drops responses for requests that are no
 * longer current, and maps each outcome to a notifyResult code.
 */
package com.dz.tts;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class BaiduTtsEngine extends BaseTtsEngine {

    public OkHttpClient client;

    /**
     * Holds only the most recently enqueued synthesis call; each synthesize overwrites it, so stop
     * can cancel only that one.
     */
    public Call call;

    public BaiduTtsEngine(Context context, TtsConfig config) {
        super(context, config, "dz-tts-bd");
        // The client has to exist before fetchToken runs below, because fetchToken sends its
        // request through it.
        client = buildClient();
        if (TextUtils.isEmpty(config.token)) {
            TtsLogger.error("bdtts token is empty,run get token");
            config.token = fetchToken();
        }
        // fetchToken returns "" on failure, or null if the JSON lacks the token field;
        // TextUtils.isEmpty treats both as empty, so construction fails rather than yielding an
        // engine without a token.
        if (TextUtils.isEmpty(config.token)) {
            TtsLogger.error("bdtts get token error");
            throw new TtsInitException("bdtts get token error");
        }
    }

    /**
     * Blocks the calling thread on execute(), so the constructor must run where blocking network
     * I/O is allowed. It returns "" on a non-2xx status, a null body, or any exception, including
     * a NullPointerException when Gson parses an empty body to null.
     */
    public final String fetchToken() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(serviceUrl("baidu", "https://aip.baidubce.com/oauth/2.0/token")).newBuilder();
        urlBuilder.addQueryParameter("grant_type", "client_credentials");
        urlBuilder.addQueryParameter("client_id", config.appKey);
        urlBuilder.addQueryParameter("client_secret", config.appSecret);
        HttpUrl url = urlBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url(url.toString());
        Request request = builder.build();

        Call tokenCall = client.newCall(request);
        // try-with-resources closes the response on every path, including the early return of the
        // token.
        try (Response response = tokenCall.execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String json = body.string();
                    AccessTokenResponse responseParams = new Gson().fromJson(json, AccessTokenResponse.class);
                    return responseParams.accessToken;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void stop() {
        super.stop();
        // Cancelling makes OkHttp finish the call through onFailure instead of onResponse.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void synthesize(final SpeechRequest request) {
        String txt = encodeText(request);
        // encodeText leaves whitespace-only text empty, so such text is reported as 3011 and no
        // request is sent.
        if (TextUtils.isEmpty(txt)) {
            notifyResult(request, 3011, "synthesize empty", "synthesize empty", null);
            return;
        }

        FormBody.Builder requestBuilder = new FormBody.Builder();
        requestBuilder.add("lan", "zh");
        requestBuilder.add("ctp", "1");
        requestBuilder.add("tok", config.token);
        // The request id is sent as cuid.
        requestBuilder.add("cuid", request.requestId());
        // txt is already URL-encoded by encodeText, and FormBody.add percent-encodes the value
        // again.
        requestBuilder.add("tex", txt);
        requestBuilder.add("per", config.speaker);
        requestBuilder.add("spd", config.speed);
        requestBuilder.add("aue", "3");
        FormBody body = requestBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url(serviceUrl("baidu", "https://tsn.baidu.com/text2audio"));
        builder.post(body);
        Request httpRequest = builder.build();

        // Stored before enqueue so that a stop arriving at any later point finds this call to
        // cancel.
        call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyResult(request, 4003,
                        ExceptionUtil.describe(e), e.getClass().getName(), null);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs on an OkHttp worker thread; the handling itself is moved onto handler
                // inside handleSynthesizeResponse.
                dispatchResponse(BaiduTtsEngine.this, request, response);
            }
        });
    }

    // encode text
    public final String encodeText(SpeechRequest request) {
        // request.text must be non-null; a null would throw a NullPointerException from
        // replaceAll, which is not caught here.
        String txtOri = request.text;
        TtsLogger.info("处理合成文本a: [" + txtOri + "]");
        String txt = txtOri;
        try {
            txt = txt.replaceAll("\\u3000{2,}", "")
                    .replaceAll("\\u0020{2,}", " ")
                    .replaceAll("\t", "")
                    .replaceAll("\\u00a0", "")
                    .replaceAll("\\u2003", "")
                    .replaceAll("\\u2002", "")
                    .replace("\r", "\n")
                    .replace("\r\n", "\n")
                    .replaceAll("\n{2,}", "\n")
                    .trim();
            TtsLogger.info("处理合成文本b: [" + txt + "]");
            // Empty text is returned unencoded so synthesize can still detect it as empty.
            if (!TextUtils.isEmpty(txt)) {
                txt = URLEncoder.encode(txt, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * Called from the OkHttp callback thread, but does all of its work inside the runnable posted
     * to handler. The current-request check and every notifyResult below therefore happen there.
     * Each branch reports exactly once and then returns.
     */
    public final void handleSynthesizeResponse(final SpeechRequest sr, final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A response for a request no longer current (stopped or replaced by a newer
                // speak) is dropped with no callback.
                if (sr != request) {
                    return;
                }
                // A non-2xx response is closed here because its body is never read.
                if (response == null || !response.isSuccessful()) {
                    String error;
                    if (response == null) {
                        error = "null response";
                    } else {
                        error = "response error code:" + response.code();
                        response.close();
                    }
                    TtsLogger.error(error);
                    notifyResult(sr, 4003, error, error, null);
                    return;
                }

                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        TtsLogger.error("synthesize error bd no body");
                        notifyResult(sr, 4010, "synthesize error bd no body", "synthesize error bd no body", null);
                        return;
                    }

                    // error type
                    String contentType = response.header("Content-Type");
                    // The comparison is exact, so a header such as "application/json;
                    // charset=utf-8" misses both this branch and the audio/mp3 branch and is
                    // reported as 4011.
                    if (TextUtils.equals(contentType, "application/json")) {
                        // string() reads the whole body and closes it.
                        String bodyString = body.string();

                        String error = "bd error res:";
                        // An empty error body keeps code 0. Otherwise the code is the errorCode
                        // field parsed from the JSON.
                        int code = 0;
                        if (!TextUtils.isEmpty(bodyString)) {
                            BaiduTtsParams errorRes = new Gson().fromJson(bodyString, BaiduTtsParams.class);
                            code = errorRes.errorCode;
                            error = "bd error res:" + bodyString;
                        }

                        String detail = "body:[" + error + "],txt:[" + sr.text + "]";
                        TtsLogger.error("bd tts synthesize error:" + detail);
                        notifyResult(sr, code, detail, error, null);
                        return;
                    }

                    // audio type
                    if (TextUtils.equals(contentType, "audio/mp3")) {
                        // bytes() reads the whole body and closes it.
                        byte[] bytes = body.bytes();
                        // A body that yields no bytes counts as empty and reports 4009.
                        if (bytes == null || bytes.length == 0) {
                            String msg = "synthesize no audio";
                            TtsLogger.error("audio/mp3 empty");
                            notifyResult(sr, 4009, msg, msg, null);
                            return;
                        }

                        File audioFile = saveAudio(sr.fileName(), bytes);
                        if (audioFile != null) {
                            notifyResult(sr, 3000, "synthesize success", "synthesize success", audioFile);
                        } else {
                            TtsLogger.error("bd tts synthesize error file null");
                            notifyResult(sr, 4005, "synthesize file null", "synthesize file null", null);
                        }
                        return;
                    }

                    // Reached only for a content type that is neither application/json nor
                    // audio/mp3, or for a missing Content-Type header.
                    String error = "";
                    if (TextUtils.isEmpty(contentType)) {
                        error = "bd error content type:";
                    } else {
                        error = "bd error content type:" + contentType;
                    }
                    String detail = "content type:[" + error + "],txt:[" + sr.text + "]";
                    TtsLogger.error("bd tts synthesize error:" + detail);
                    // Closed explicitly because this branch never reads the body.
                    body.close();
                    notifyResult(sr, 4011, detail, error, null);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    TtsLogger.error("bd tts synthesize error IOException");
                    notifyResult(sr, 4000, ExceptionUtil.describe(e), "synthesize io error", null);
                    return;
                }
            }
        });
    }

    /**
     * Static bridge the anonymous Callback uses to reach the instance's response handling.
     */
    public static void dispatchResponse(final BaiduTtsEngine engine, final SpeechRequest sr, final Response response) {
        engine.handleSynthesizeResponse(sr, response);
    }

}
