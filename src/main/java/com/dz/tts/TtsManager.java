package com.dz.tts;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.PluginTts;
import com.tormedex.exception.TtsNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.helper.BookDao;

/**
 * The one speech engine of the app. init builds the engine the config names (engine type 0 the
 * Baidu service, any other the JD service; type 2, an offline voice, needs its model from the
 * listening plugin); speak reads a text piece aloud; pause/resume are the listener's own pause,
 * suspend/restore a pause from outside (menu, audio focus) that does not undo the listener's
 * pause.
 */
public class TtsManager {

    /**
     * Path of the JD synthesis call under the speech service setting; JD's address is not in the
     * code, so the JD engine works only with that setting (see BaseTtsEngine.serviceUrl).
     */
    public static final String JD_SYNTHESIS_PATH = "/synthesis";

    private static TtsManager instance;

    private TtsEngine engine;

    private TtsConfig config;

    private TtsListener listener;

    private boolean paused;

    private boolean suspended;

    private final TtsListener relay = new TtsListener() {
        @Override
        public void onSynthesizeSuccess(String audioPath) {
            if (listener != null) {
                listener.onSynthesizeSuccess(audioPath);
            }
        }

        @Override
        public void onSynthesizeError(String enginePrefix, String txt, int code, String msg) {
            if (listener != null) {
                listener.onSynthesizeError(enginePrefix, txt, code, msg);
            }
        }

        @Override
        public void onSynthesizeEmpty(String enginePrefix, String txt, int code, String msg) {
            if (listener != null) {
                listener.onSynthesizeEmpty(enginePrefix, txt, code, msg);
            }
        }

        @Override
        public void onSynthesizeRetry(int retryIndex, int maxRetryCount, String msg) {
            if (listener != null) {
                listener.onSynthesizeRetry(retryIndex, maxRetryCount, msg);
            }
        }

        @Override
        public void onPlayStart(String txtId) {
            if (listener != null) {
                listener.onPlayStart(txtId);
            }
        }

        @Override
        public void onPlayFinish(String txtId) {
            if (listener != null) {
                listener.onPlayFinish(txtId);
            }
        }

        @Override
        public void onError(String enginePrefix, int code, String txtId, String msg) {
            if (listener != null) {
                listener.onError(enginePrefix, code, txtId, msg);
            }
        }
    };

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    /**
     * Builds the engine for the config, replacing the one before. Runs network calls (the Baidu
     * engine fetches its token), so not on the main thread. Returns 1 when the engine is ready;
     * an engine that cannot be made ready throws TtsInitException, an offline voice whose model
     * (modelPath in the installed plugin's folder) is missing TtsNotFoundException.
     */
    public synchronized int init(Context context, TtsConfig config) throws TtsNotFoundException {
        if (config.engineType == 2) {
            PluginTts plugin = BookDao.getPluginTts(context);
            if (plugin == null || TextUtils.isEmpty(config.modelPath) || !new File(plugin.dirPath, config.modelPath).isFile()) {
                throw new TtsNotFoundException();
            }
        }
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        TtsEngine newEngine;
        if (config.engineType == 0) {
            newEngine = new BaiduTtsEngine(context, config);
        } else {
            if (TextUtils.isEmpty(config.url)) {
                config.url = BaseTtsEngine.serviceUrl("jd", JD_SYNTHESIS_PATH);
            }
            if (!config.url.startsWith("http")) {
                throw new TtsInitException("jd tts url not set");
            }
            newEngine = new JdTtsEngine(context, config);
        }
        newEngine.setListener(relay);
        newEngine.start();
        this.engine = newEngine;
        this.config = config;
        this.paused = false;
        this.suspended = false;
        TtsLogger.info("tts init engineType=" + config.engineType);
        return 1;
    }

    /**
     * Installs the downloaded listening plugin: unpacks its zip into the folder of the zip's name
     * and keeps it as the installed plugin ("params_plugin_tts").
     */
    public static void installPlugin(Context context, PluginTts plugin, String zipPath) throws IOException {
        File dir = new File(zipPath.replaceAll("\\.zip$", ""));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        try {
            BookDao.putParams(context, "params_plugin_tts", new JSONObject().put("version", plugin.version)
                    .put("zipUrl", plugin.zipUrl).put("dirPath", dir.getAbsolutePath()).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public void setListener(TtsListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return engine != null;
    }

    public TtsConfig getConfig() {
        return config;
    }

    public boolean isPaused() {
        return paused || suspended;
    }

    /**
     * Reads the text aloud; txtId comes back in the play callbacks. A pause stays in force: the
     * piece is synthesized and waits.
     */
    public void speak(String text, String txtId) {
        if (engine != null) {
            engine.speak(text, txtId);
            if (paused || suspended) {
                engine.pause();
            }
        }
    }

    public void pause() {
        paused = true;
        if (engine != null) {
            engine.pause();
        }
    }

    public void resume() {
        paused = false;
        if (engine != null && !suspended) {
            engine.resume();
        }
    }

    public void suspend() {
        suspended = true;
        if (engine != null) {
            engine.pause();
        }
    }

    public void restore() {
        suspended = false;
        if (engine != null && !paused) {
            engine.resume();
        }
    }

    public void stop() {
        paused = false;
        suspended = false;
        if (engine != null) {
            engine.stop();
        }
    }
}
