package com.tormedex.activity.audio;

import android.media.MediaPlayer;

import com.dz.lib.utils.ALog;

/**
 * The one player of audio books; leaving the app stops it.
 */
public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the audio file or address from the start, in place of what played before.
     *
     * @return whether playing started
     */
    public synchronized boolean play(String path) {
        stopPlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            ALog.printStackTrace(e);
            stopPlayer();
            return false;
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Stops and releases what is playing; nothing happens when nothing plays.
     */
    public synchronized void stopPlayer() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        } catch (Exception e) {
            ALog.printStackTrace(e);
        }
        player = null;
    }
}
