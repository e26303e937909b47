package app.view;

import com.tormedex.bean.CloudShelfReadingRecordBookInfoBean;

import java.util.List;

import app.base.BaseView;

/**
 * 云书架阅读记录view
 *
 */
public interface CloudShelfRecordView extends BaseView {

    /**
     * 是否可加载更多
     *
     * @param isLoadMore isLoadMore
     */
    void setLoadMore(boolean isLoadMore);

    /**
     * 设置书架数据
     *
     * @param list    list
     * @param isClear isClear
     */
    void setShelfData(List<CloudShelfReadingRecordBookInfoBean> list, boolean isClear);


    /**
     * 刷新整个Adapter
     */
    void referenceAdapter();

    /**
     * 无网效果
     */
    void showNoNetView();

    /**
     * 空页面效果
     */
    void showEmptyView();

    /**
     * 删除该条数据
     *
     * @param bean bean
     */
    void deleteAdapterData(CloudShelfReadingRecordBookInfoBean bean);

    /**
     * 停止刷新
     */
    void stopReference();

}
