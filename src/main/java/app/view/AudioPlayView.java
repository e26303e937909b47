package app.view;

import com.tormedex.bean.AudioPartListInfo;
import com.tormedex.bean.AudioPartPayInfo;
import com.tormedex.bean.PluginSpeechModel;

/**
 * Extends app.base.BaseView, so implementers must supply its methods too; both play calls take the
 * speech model to act on.
 */
public interface AudioPlayView extends app.base.BaseView {

    void setAudioPartData(AudioPartListInfo audioPartListInfo);

    void startPlay(PluginSpeechModel pluginSpeechModel);

    void stopPlay(PluginSpeechModel pluginSpeechModel);

    void setUseAudioPartResult(PluginSpeechModel pluginSpeechModel);

    void showPayDialog(AudioPartPayInfo audioPartPayInfo, boolean isFromChapterNameClick);

    void closedPayWindow(boolean isCloseForNotEnough);

    void paySuccess(String unlockType);
}
