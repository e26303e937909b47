package com.dz.tts;

import java.util.UUID;

/**
 * One piece of text to synthesize: the text, the caller's id for it and a request id unique to
 * this synthesis.
 */
public class SpeechRequest {

    public final String text;

    public final String txtId;

    public final String prefix;

    private final String requestId;

    public SpeechRequest(String prefix, String text, String txtId) {
        this.prefix = prefix;
        this.text = text;
        this.txtId = txtId;
        this.requestId = UUID.randomUUID().toString().replace("-", "");
    }

    public String requestId() {
        return requestId;
    }

    /**
     * The name the synthesized audio is saved under, one file a request.
     */
    public String fileName() {
        return prefix + "_" + requestId + ".mp3";
    }
}
