/*
 * Callbacks for synthesis success with an audio path, errors, empty text and retries, plus
 * playback start and finish by text id and system errors.
 */
package com.dz.tts;

public interface TtsListener {
    void onSynthesizeSuccess(String audioPath);// 文本合成音频成功

    void onSynthesizeError(String enginePrefix, String txt, int code, String msg);// 合成失败

    void onSynthesizeEmpty(String enginePrefix, String txt, int code, String msg); // 文本片段内容为空

    void onSynthesizeRetry(int retryIndex, int maxRetryCount, String msg);

    void onPlayStart(String txtId);// 文本片段开始播放

    void onPlayFinish(String txtId);// 文本片段播放结束

    void onError(String enginePrefix, int code, String txtId, String msg);// 系统失败
}
