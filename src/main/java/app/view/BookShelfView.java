/*
 * Callbacks that drive the bookshelf screen: book lists with or without update status,
 * recommendation and operation banners, notifications, edit-mode selection and deletion, sorting,
 * cloud sync results and cell recharge prompts. Only getShelfBooks, isEditMode and isBannerVisible
 * return state to the caller; every other method pushes data or a state into the screen. Cell
 * recharge data arrives through four separate methods that each take a CellRechargeBean, so a tip,
 * a dialog, a banner and a full view can each be driven on its own.
 */
package app.view;

import android.widget.RelativeLayout;

import com.tormedex.bean.BookShelfActivityBean;
import com.tormedex.bean.BookShelfOperation;
import com.tormedex.bean.BookShelfTopOperation;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.LoginStatuCloudSysnBookBeanInfo;
import com.tormedex.bean.MainTipsBean;
import com.tormedex.bean.ShelfBookUpdateBean;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.bean.ShelfRecBookBean;
import com.tormedex.database.bean.BookInfo;

import java.util.List;

/**
 * Large app.base.BaseView contract covering the shelf list, edit mode, sync, notifications and cell
 * recharge; every method must be implemented.
 */
public interface BookShelfView extends app.base.BaseView {
    void showBooks(List<BookInfo> books);

    void showMainTips(MainTipsBean tipsBean);

    void showRecBooks(ShelfRecBookBean recBean);

    /**
     * The cellRecharge flag travels with the operation banner in the same call.
     */
    void showOperation(BookShelfOperation operation, boolean cellRecharge);

    void showTopOperation(BookShelfTopOperation topOperation);

    void showNotifications(List<ShelfNotificationBean.ShelfNotification> notifications, boolean clear);

    void addHeaderView(RelativeLayout view);

    /**
     * Pairs books with their ShelfBookStatus entries in one call, whereas showBooks and
     * showUpdateBooks each take only one of these lists.
     */
    void showBooksWithUpdate(List<BookInfo> bookInfos, List<ShelfBookUpdateBean.ShelfBookStatus> updateInfos);

    /**
     * Returns the list the shelf currently holds, so callers read books back from the implementer.
     */
    List<BookInfo> getShelfBooks();

    boolean isEditMode();

    boolean isBannerVisible();

    void dismissLoading();

    void refreshShelf();

    void deleteSelectedBooks();

    void setShelfMode(int mode);

    void showEditTips();

    void showEmptyShelf();

    void showMessage(String message);

    void setAllSelected(boolean selected);

    void showUpdateBooks(List<ShelfBookUpdateBean.ShelfBookStatus> updateBeans);

    void sortShelf(int sortType);

    void stopRefresh();

    void showActivityDialog(BookShelfActivityBean activityBean);

    void showCloudSyncResult(LoginStatuCloudSysnBookBeanInfo infoBean);

    void showEditComplete();

    void showCellRechargeTip(CellRechargeBean cellRechargeBean);

    void showCellRecharge(CellRechargeBean mCellRechargeBean);

    void showCellRechargeDialog(CellRechargeBean mCellRechargeBean);

    void showCellRechargeBanner(CellRechargeBean cellRechargeBean);

    void showActivityBanner(BookShelfActivityBean activityBean);
}
