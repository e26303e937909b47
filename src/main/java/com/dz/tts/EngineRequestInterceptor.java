package com.dz.tts;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call of an engine and tries it again after a transport failure, up to
 * MAX_RETRY times, telling the engine's listener about each retry. The clients turn OkHttp's own
 * retry off, so this is the only one.
 */
public class EngineRequestInterceptor implements Interceptor {

    public static final int MAX_RETRY = 2;

    public final BaseTtsEngine engine;

    public EngineRequestInterceptor(BaseTtsEngine engine) {
        this.engine = engine;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        TtsLogger.debug(engine.prefix + " " + request.method() + " " + request.url().encodedPath());
        IOException last = null;
        for (int i = 0; i <= MAX_RETRY; i++) {
            if (i > 0) {
                final int retryIndex = i;
                final String msg = ExceptionUtil.describe(last);
                engine.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (engine.listener != null) {
                            engine.listener.onSynthesizeRetry(retryIndex, MAX_RETRY, msg);
                        }
                    }
                });
            }
            try {
                Response response = chain.proceed(request);
                TtsLogger.debug(engine.prefix + " answer " + response.code());
                return response;
            } catch (IOException e) {
                if (chain.call().isCanceled()) {
                    throw e;
                }
                last = e;
            }
        }
        throw last;
    }
}
