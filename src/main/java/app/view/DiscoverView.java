package app.view;

import com.tormedex.activity.discover.DiscoverInfo;

import app.base.BaseView;

/**
 * Discover page view: a loading dialog, a no-data view that can be shown or hidden, and the
 * DiscoverInfo to display.
 */
public interface DiscoverView extends BaseView {

    /**
     * 显示 loadDataDialog.
     */
    void showLoadDataDialog();

    /**
     * 隐藏 loadDataDialog.
     */
    void dismissLoadDataDialog();

    /**
     * 隐藏NoDataView
     */
    void hideNoDataView();


    /**
     * 显示NoDataView
     */
    void showNoDataView();


    /**
     * 显示 发现页数据.
     *
     * @param discoverInfo 发现信息
     */
    void showDiscoverInfo(DiscoverInfo discoverInfo);
}
