package com.tormedex.activity.reader;

import android.content.Context;
import android.media.AudioManager;

import app.presenter.ReaderPresenter;

/**
 * Audio focus for listening: asked for before speaking, given up when it stops. A short loss
 * pauses the speech until focus comes back; a lasting loss (another app plays) stops listening
 * with close type 4.
 */
public class ReaderFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final ReaderPresenter presenter;

    private final AudioManager audioManager;

    public ReaderFocusManager(ReaderPresenter presenter, Context context) {
        this.presenter = presenter;
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        if (audioManager == null) {
            return true;
        }
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                presenter.stopTts(4);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                presenter.setTtsPaused(true);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                presenter.setTtsPaused(false);
                break;
            default:
                break;
        }
    }
}
