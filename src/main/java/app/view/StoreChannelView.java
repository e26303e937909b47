package app.view;

import android.app.Activity;

import com.tormedex.bean.Store.TempletsInfo;

/**
 * Does not extend app.base.BaseView, so only these five methods need implementing.
 */
public interface StoreChannelView {
    void showEmptyView();

    void showNoNetView();

    void setChannelDatas(TempletsInfo templetsInfo);

    void hideLoadding();

    Activity getActivity();
}
