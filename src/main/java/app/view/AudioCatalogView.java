package app.view;

import android.app.Activity;

import com.tormedex.activity.audio.AudioInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.ArrayList;

/**
 * A app.base.BaseView that also exposes its Activity, pause state and finish to callers.
 */
public interface AudioCatalogView extends app.base.BaseView {
    void setCatalogData(ArrayList<CatelogInfo> catelogInfos);

    void bindBookInfoData(String readUrl, String bookName);

    Activity getActivity();

    void onAudioAttach(AudioInfo audioInfo);

    boolean isPause();

    void finish();
}
