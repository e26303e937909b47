package app.view;

import android.app.Activity;

import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.Store.TempletsInfo;

import java.util.List;

/**
 * Not a app.base.BaseView; it has the same loading and empty callbacks as StoreChannelView plus a
 * notification list.
 */
public interface ShelfNotifyView {
    void showNoNetView();

    void showEmptyView();

    void setChannelDatas(TempletsInfo templetsInfo);

    void hideLoadding();

    Activity getActivity();
    void showNotifications(List<ShelfNotificationBean.ShelfNotification> notifications);
}
