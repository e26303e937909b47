package com.dz.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * What the speech engines share: one request at a time, the result callbacks on the main thread,
 * the synthesized audio saved to a file and played, and the play callbacks. A subclass only
 * sends the text to its service (synthesize) and reports the answer (notifyResult).
 */
public abstract class BaseTtsEngine implements TtsEngine {

    public final Context context;

    public final TtsConfig config;

    public final String prefix;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The request being synthesized or played; null when stopped.
     */
    public volatile SpeechRequest request;

    public TtsListener listener;

    public MediaPlayer player;

    public File playingFile;

    public boolean paused;

    public boolean prepared;

    public float pitch = 1.0f;

    public float speed = 1.0f;

    public BaseTtsEngine(Context context, TtsConfig config, String prefix) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.prefix = prefix;
    }

    /**
     * The address a speech service call goes to. Without a setting it is the address the engine
     * names. With the system property "tts.base.url" set (or else "bookapi.base.url", with
     * "/tts" after it) the call goes to the same path under that base and the service's name,
     * e.g. "http://127.0.0.1:8765/tts/baidu/text2audio". A url given as a bare path has no
     * address of its own and is only usable with a setting.
     */
    public static String serviceUrl(String service, String url) {
        String base = System.getProperty("tts.base.url");
        if (TextUtils.isEmpty(base)) {
            String api = System.getProperty("bookapi.base.url");
            base = TextUtils.isEmpty(api) ? null : api + "/tts";
        }
        if (base == null) {
            return url;
        }
        String path = url.startsWith("http") ? HttpUrl.get(url).encodedPath() : url;
        return base + "/" + service + path;
    }

    /**
     * The engines' HTTP client: HTTP/2 first, 8 s timeouts, TlsHelper's TLS, no OkHttp retry (the
     * EngineRequestInterceptor of this engine retries).
     */
    protected final OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.protocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1)) // 有http2协议 优先使用
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .sslSocketFactory(TlsHelper.createSocketFactory(), TlsHelper.trustManager())
                .hostnameVerifier(new TlsHelper.TlsTrustHelper())
                .retryOnConnectionFailure(false)
                .addInterceptor(new EngineRequestInterceptor(this));
        return builder.build();
    }

    public abstract void synthesize(SpeechRequest request);

    @Override
    public void start() {
        paused = false;
    }

    @Override
    public void setListener(TtsListener l) {
        this.listener = l;
    }

    @Override
    public void setPitchAndSpeed(float pitch, float speed) {
        this.pitch = pitch;
        this.speed = speed;
    }

    /**
     * Synthesizes the text and plays it; a request still running is dropped first.
     */
    @Override
    public void speak(String txt, String txtId) {
        stop();
        SpeechRequest sr = new SpeechRequest(prefix, txt == null ? "" : txt, txtId);
        request = sr;
        TtsLogger.debug(prefix + " speak " + txtId);
        synthesize(sr);
    }

    @Override
    public void pause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        if (player != null && prepared && request != null && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void stop() {
        request = null;
        releasePlayer();
    }

    /**
     * Reports the synthesis result of request sr on the main thread: 3000 with the audio file
     * plays it, 3011 is empty text, any other code is an error. A result for a request no longer
     * current is dropped.
     */
    public void notifyResult(final SpeechRequest sr, final int code, final String msg, final String shortMsg, final File file) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(sr, code, msg, shortMsg, file);
                }
            });
        } else {
            deliver(sr, code, msg, shortMsg, file);
        }
    }

    private void deliver(SpeechRequest sr, int code, String msg, String shortMsg, File file) {
        if (sr == null || sr != request) {
            return;
        }
        TtsListener l = listener;
        if (code == 3000 && file != null) {
            if (l != null) {
                l.onSynthesizeSuccess(file.getAbsolutePath());
            }
            play(sr, file);
        } else if (code == 3011) {
            if (l != null) {
                l.onSynthesizeEmpty(prefix, sr.text, code, msg);
            }
        } else {
            TtsLogger.error(prefix + " synthesize error " + code + " " + shortMsg);
            if (l != null) {
                l.onSynthesizeError(prefix, sr.text, code, msg);
            }
        }
    }

    /**
     * Writes the audio under the engine's cache folder and returns the file.
     */
    public File saveAudio(String name, byte[] bytes) throws IOException {
        File dir = new File(context.getCacheDir(), "tts");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }

    private void play(final SpeechRequest sr, final File file) {
        releasePlayer();
        playingFile = file;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (sr != request) {
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.onPlayStart(sr.txtId);
                }
                if (!paused) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (sr != request) {
                    return;
                }
                releasePlayer();
                request = null;
                if (listener != null) {
                    listener.onPlayFinish(sr.txtId);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playFailed(sr, "play error " + what + "," + extra);
                return true;
            }
        });
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            playFailed(sr, ExceptionUtil.describe(e));
        }
    }

    private void playFailed(SpeechRequest sr, String msg) {
        if (sr != request) {
            return;
        }
        TtsLogger.error(prefix + " " + msg);
        releasePlayer();
        request = null;
        if (listener != null) {
            listener.onError(prefix, 4012, sr.txtId, msg);
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (RuntimeException e) {
                TtsLogger.error(prefix + " release " + e);
            }
            player = null;
        }
        if (playingFile != null) {
            playingFile.delete();
            playingFile = null;
        }
    }
}
