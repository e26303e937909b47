package app.view;

import android.app.Activity;

import com.tormedex.bean.Store.TempletInfo;

import java.util.List;

/**
 * Not a app.base.BaseView; setTempletDatas takes a List, whereas StoreChannelView takes one
 * TempletsInfo.
 */
public interface StoreTempletView {
    void showEmptyView();

    void showNoNetView();

    void setTempletDatas(List<TempletInfo> templetsInfo);

    void hideLoadding();

    Activity getActivity();
}
