/*
 * Contract for a speech engine: lifecycle, pitch and speed, listener, speaking identified text,
 * pause and resume.
 */
package com.dz.tts;

public interface TtsEngine {

    void start();

    void stop();

    void setPitchAndSpeed(float pitch, float speed); // 设置音频合成音调和语速

    void setListener(TtsListener l); // 设置监听器

    void speak(String txt, String txtId); // 文本合成并播放

    void pause();

    void resume();
}
