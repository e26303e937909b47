package com.dz.tts;

/**
 * Thrown when an engine cannot be made ready (for example no access token could be had).
 * Unchecked, so it leaves TtsManager.init and reaches the caller's error branch.
 */
public class TtsInitException extends RuntimeException {

    public TtsInitException(String message) {
        super(message);
    }
}
