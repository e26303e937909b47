/*
 * Manages the text-to-speech plugin. It loads the plugin list from the server, compares the
 * offered plugin with the one recorded in local params, downloads the plugin zip and installs it
 * when the download finishes. The constructor registers with the event bus, and unregisterEventBus
 * undoes that and disposes the pending request. ttsPlugin, set by loadPlugins, is needed by
 * downloadTtsZip and by the download event handler. Until a load delivers an enabled plugin, both
 * of them do nothing.
 */
package app.presenter;

import android.text.TextUtils;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.helper.BookDao;
import helper.DownloadHelper;
import app.view.PluginView;
import com.tormedex.bean.PluginTts;
import com.tormedex.bean.PluginsBean;
import com.tormedex.database.bean.DzParams;
import com.tormedex.event.EventBus;
import com.tormedex.event.type.DownloadEvent;
import app.helper.RequestManager2;
import com.dz.tts.TtsManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class TtsPluginPresenter {

    public PluginView view;
    public RequestManager2 disposables = new RequestManager2();

    // plugin info delivered by the server
    public PluginTts ttsPlugin;
    // installed plugin read from the local params
    public PluginTts remoteTtsPlugin;
    /**
     * Holds the tag from the last loadPlugins call. When it equals "params_plugin_tts", the
     * download starts right after the plugin list arrives.
     */
    public String pluginTag;

    public TtsPluginPresenter(PluginView view) {
        this.view = view;
        registerEventBus();
    }


    // compares the server plugin with the installed one and shows the matching state
    public final void updatePluginState(PluginTts pluginTts) {
        // Missing params, or params that do not convert to a plugin, show the free-download label.
        // Otherwise the two versions are compared: different values show the update label, and
        // equal ones show the installed label. Progress is 0 in every case here.
        DzParams params = BookDao.getParams(view.getContext(), "params_plugin_tts");
        if (params == null) {
            view.showPluginItem("params_plugin_tts", 0, "免费下载");
            return;
        }
        remoteTtsPlugin = params.convertToPluginTts();
        if (remoteTtsPlugin == null) {
            view.showPluginItem("params_plugin_tts", 0, "免费下载");
            return;
        }
        if (pluginTts.version != remoteTtsPlugin.version) {
            view.showPluginItem("params_plugin_tts", 0, "更新");
        } else {
            view.showPluginItem("params_plugin_tts", 0, "已安装");
        }
    }


    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    /**
     * Counterpart of the constructor's registration. It also disposes the plugin request, so its
     * callbacks stop reaching the view.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
        disposables.disposeAll();
    }

    public void loadPlugins(String pluginTag) {
        this.pluginTag = pluginTag;
        Observable<PluginsBean> observable = Observable.create(
                new ObservableOnSubscribe<PluginsBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<PluginsBean> oe) throws Exception {
                        // Exceptions thrown here reach onError through Observable.create, and
                        // onError dismisses the loading dialog.
                        oe.onNext(BookApi.getInstanceFor(view.getContext()).getPlugins());
                        oe.onComplete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<PluginsBean> callbackObserver = new DisposableObserver<PluginsBean>() {
            @Override
            public void onStart() {
                view.showLoadDataDialog();
            }

            @Override
            public void onNext(PluginsBean pluginsBean) {
                view.dismissLoadDataDialog();
                if (pluginsBean == null) {
                    return;
                }
                if (pluginsBean.ttsPlugin != null) {
                    // Only an enabled plugin is stored in ttsPlugin. A disabled one shows the
                    // unsupported label and leaves ttsPlugin as it was.
                    if (pluginsBean.ttsPlugin.isEnable()) {
                        ttsPlugin = pluginsBean.ttsPlugin;
                        updatePluginState(ttsPlugin);
                    } else {
                        view.showPluginItem("params_plugin_tts", 0, "暂不支持");
                    }
                }
                if (TextUtils.equals(TtsPluginPresenter.this.pluginTag, "params_plugin_tts")) {
                    downloadTtsZip();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoadDataDialog();
            }

            @Override
            public void onComplete() {

            }
        };

        observable.subscribe(callbackObserver);
        disposables.addDisposable("getData", callbackObserver);
    }

    public void downloadTtsZip() {
        if (ttsPlugin == null) {
            return;
        }
        File filesDir = view.getContext().getFilesDir();
        File file = new File(filesDir, "/tts2");
        if (!file.exists()) {
            file.mkdir();
        }

        // The zip is named after the URL's hashCode, so the same URL always maps to the same path
        // under filesDir/tts2. For example, a hashCode of -42 gives "-42.zip".
        String fileName = ttsPlugin.zipUrl.hashCode() + ".zip";
        String filePath = file.getAbsolutePath() + File.separator + fileName;
        DownloadHelper.getInstance().download(ttsPlugin.zipUrl, filePath);
    }


    public void onEventMainThread(DownloadEvent downloadEvent) {
        String url = downloadEvent.downloadUrl;
        if (ttsPlugin == null) {
            return;
        }
        // Events for any download other than the current plugin zip are ignored.
        if (!TextUtils.equals(url, ttsPlugin.zipUrl)) {
            return;
        }

        // State 2 reports progress and state 3 installs; other states are ignored. The long
        // multiplication keeps size × 100 from overflowing an int. For example, 512 of 2048 bytes
        // gives 25.
        if (downloadEvent.state == 2) {
            int progress = (int) ((downloadEvent.downloadSize * 100L) / downloadEvent.totalSize);
            view.showPluginItem("params_plugin_tts", progress, "下载中");
        } else if (downloadEvent.state == 3) {
            try {
                // Installs from the path the event reports. On IOException a message is shown, and
                // the item state is neither refreshed nor logged.
                TtsManager.installPlugin(view.getContext(), ttsPlugin, downloadEvent.path);
            } catch (IOException e) {
                view.showMessage("插件安装失败");
                return;
            }
            updatePluginState(ttsPlugin);
            StatisticsManager.getInstance().logEvent("cjgl_tts_a", null, null);
        }
    }

}
