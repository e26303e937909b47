/*
 * Drives a voice-model screen for an AudioPlayView. It loads the model list and pay state off the
 * main thread, plays local sample clips, and handles purchase, recharge and rights-center
 * navigation. Each BookApi call runs on the io scheduler and reports to the view on the main
 * thread, and its subscription is kept in disposables. Playback shares one MediaPlayer and
 * currentModel: play sets the model, playLocalFile prepares the file asynchronously, and the
 * player's listeners tell the view when that model starts and stops. release cancels pending
 * requests and frees the player, so it should be the last call.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.LoginActivity;
import com.tormedex.bean.AudioPartListInfo;
import com.tormedex.bean.AudioPartPayInfo;
import com.tormedex.bean.PluginSpeechModel;
import com.tormedex.bean.PluginTts;
import com.tormedex.functions.rights.ui.RightsCenterActivity;
import com.tormedex.pay.Listener;
import com.dzrecharge.constant.RechargeAction;
import com.iss.app.IssActivity;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.helper.BookDao;
import app.helper.LoginManager;
import app.helper.UserSettings;
import app.helper.RequestManager2;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import app.view.AudioPlayView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.api.BookApi;

public class AudioPartPresenter {

    /**
     * Holds request subscriptions under string keys so that release can dispose them all at once.
     */
    public RequestManager2 disposables;

    /**
     * Folder that holds the sample files. It stays empty when no plugin TTS record exists, and
     * play then does nothing.
     */
    public String audioDir;

    public AudioPlayView view;

    /**
     * Last model passed to play. The player listeners report start and stop for this model, not
     * for the file that is actually playing.
     */
    public PluginSpeechModel currentModel;

    public MediaPlayer mediaPlayer;

    public AudioPartPresenter(AudioPlayView view) {
        disposables = new RequestManager2();
        audioDir = "";
        this.view = view;
        // Runs last so that view is already set, because initPlayer reads view.getContext().
        initPlayer();
    }

    public void closePayWindow(boolean isToast) {
        view.closedPayWindow(isToast);
    }

    /**
     * Uses action 0, so the reply only updates the pay state and nothing is bought.
     */
    public void checkPayStatus(PluginSpeechModel audioPartModel) {
        requestPayInfo(audioPartModel.modelId, 0);
    }

    public void purchase(String productId) {
        requestPayInfo(productId, 1);
    }

    public void play(PluginSpeechModel audioPartModel) {
        // Both values are needed to build a path. If either is empty, currentModel is left
        // unchanged and no playback starts.
        if (!TextUtils.isEmpty(audioDir) && !TextUtils.isEmpty(audioPartModel.sampleFileName)) {
            currentModel = audioPartModel;
            playLocalFile(audioPartModel.sampleFileName);
        }
    }

    public void stopIfPlaying(PluginSpeechModel audioPartModel) {
        // Acts only when the given model matches the one last played, so stopping a different list
        // item leaves the current clip running.
        if (audioPartModel != null && currentModel != null && audioPartModel.modelId.equals(currentModel.modelId)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                view.stopPlay(audioPartModel);
            }
        }
    }

    public void useAudioPart(PluginSpeechModel audioPartModel) {
        String speechModel = UserSettings.getInstance().getJdTtsSpeechModel();
        // If the chosen model is already the one saved in settings, the user sees a notice and the
        // view is not asked to apply it. A null model skips this check and is passed on.
        if (audioPartModel != null && TextUtils.equals(speechModel, audioPartModel.modelId)) {
            view.showMessage(view.getContext().getString(R.string.str_nouse_model));
            return;
        }
        view.setUseAudioPartResult(audioPartModel);
    }

    public void release() {
        if (disposables != null) {
            disposables.disposeAll();
        }
        // After this the player is null, so playback needs initPlayer to create a new one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void loadAudioPartList() {
        Single.create(new SingleOnSubscribe<AudioPartListInfo>() {
            @Override
            public void subscribe(SingleEmitter<AudioPartListInfo> emitter) {
                try {
                    AudioPartListInfo audioPartListInfo = BookApi.getInstance().getAudioPartList();
                    emitter.onSuccess(audioPartListInfo);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<AudioPartListInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (!d.isDisposed()) {
                    disposables.add("audiopart", d);
                }
            }

            @Override
            public void onSuccess(AudioPartListInfo audioPartListInfo) {
                // A successful reply that holds no usable data is reported with the same load-fail
                // message as a network error.
                if (audioPartListInfo.contailData()) {
                    view.setAudioPartData(audioPartListInfo);
                } else {
                    view.showMessage(view.getContext().getString(R.string.preload_load_fail));
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(view.getContext().getString(R.string.preload_load_fail));
            }
        });
    }

    public final void initPlayer() {

        //初始化播放器
        PluginTts pluginTts = BookDao.getPluginTts(view.getContext());
        // With no plugin record, audioDir keeps its empty value and play stays disabled.
        if (pluginTts != null) {
            audioDir = pluginTts.dirPath;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only here, once prepareAsync has finished. The view hears about
                // it after start has been called.
                mp.start();
                if (currentModel != null) {
                    view.startPlay(currentModel);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (currentModel != null) {
                    view.stopPlay(currentModel);
                }
            }
        });
    }

    public final void playLocalFile(String fileName) {

        try {
            // For example, audioDir "/tts" and fileName "a.mp3" give "/tts/a.mp3". A missing file
            // returns quietly, with no message and no change to the view.
            String path = audioDir + "/" + fileName;
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                return;
            }

            // The stop and reset calls return the player to its idle state, which setDataSource
            // requires. Without them, switching clips while one is playing or prepared would fail.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // actionType 0 only queries the pay state, 1 buys the audio part
    public final void requestPayInfo(final String productId, final int actionType) {
        Single.create(new SingleOnSubscribe<AudioPartPayInfo>() {
            @Override
            public void subscribe(SingleEmitter<AudioPartPayInfo> emitter) {
                try {
                    AudioPartPayInfo result = BookApi.getInstance().getAudioPartPay(productId, actionType);
                    emitter.onSuccess(result);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<AudioPartPayInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The wait dialog opens on subscribe, and both onSuccess and onError close it.
                view.showDialogByType(2, "请稍候...");

                if (!d.isDisposed()) {
                    disposables.add("payaudiopart", d);
                }
            }

            @Override
            public void onSuccess(AudioPartPayInfo audioPartPayInfo) {
                view.dissMissDialog();
                if (audioPartPayInfo == null) {
                    view.showMessage(view.getContext().getString(R.string.pay_failed));
                    return;
                }
                // payStatus 0 is a failure, shown with the server's message or a default one.
                // Status 1 passes the returned id to paySuccess. Statuses 2 and 3 open the pay
                // dialog, and the flag is true only for status 2 with userStatus 1. Any other
                // status just closes the dialog.
                if (audioPartPayInfo.payStatus == 0) {
                    String fail = TextUtils.isEmpty(audioPartPayInfo.payMsg) ? view.getContext().getString(R.string.pay_failed) : audioPartPayInfo.payMsg;
                    view.showMessage(fail);
                } else if (audioPartPayInfo.payStatus == 1) {
                    view.paySuccess(audioPartPayInfo.id);
                } else if (audioPartPayInfo.payStatus == 2) {
                    if (audioPartPayInfo.userStatus == 1) {
                        view.showPayDialog(audioPartPayInfo, true);
                    } else {
                        view.showPayDialog(audioPartPayInfo, false);
                    }
                } else if (audioPartPayInfo.payStatus == 3) {
                    view.showPayDialog(audioPartPayInfo, false);
                }

            }

            @Override
            public void onError(Throwable e) {
                view.dissMissDialog();
                view.showMessage(view.getContext().getString(R.string.pay_failed));
            }
        });

    }

    public void startRecharge(final String productId) {
        // A successful recharge sends the purchase again with the same product id.
        OrderDialogs.launchRecharge(view.getContext(), new Listener() {
            @Override
            public void onFail(Map<String, String> extra) {
                // A null extra map on failure shows no message at all.
                if (extra != null) {
                    String errorCode = extra.get("err_code");
                    // Error code "a4202" gets the user-cancel message, and every other code gets
                    // the generic failure message.
                    if (!TextUtils.isEmpty(errorCode) && errorCode.equals("a4202")) {
                        view.showMessage(view.getContext().getString(R.string.pay_failed_usercancel));
                    } else {
                        view.showMessage(view.getContext().getString(R.string.pay_failed));
                    }
                }
            }

            @Override
            public void onSuccess(int payType, Map<String, String> extra) {
                purchase(productId);
            }
        }, "AudioPartActivity", "", RechargeAction.RECHARGE.ordinal(), null, null, null, null, "");
    }

    public void showRightsCenter() {
        // The view's context must be an Activity, or this cast throws.
        Activity context = (Activity) view.getContext();
        UserSettings instance = UserSettings.getInstance();
        // A user who may pay as a VIP without logging in but has no bound account is sent to login
        // first, and pending action 8 is recorded. Everyone else goes straight to the rights
        // center.
        if (instance.isVipPayNoLogin() && !instance.isBindAccountLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            IssActivity.showActivity(context);
            LoginManager.getInstance().setPendingAction(8);
        } else {
            RightsCenterActivity.launch(context);
        }

    }
}
