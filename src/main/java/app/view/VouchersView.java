package app.view;

import com.tormedex.bean.VouchersListBean;

import java.util.List;

import app.base.BaseView;

/**
 * 充值
 *
 */
public interface VouchersView extends BaseView {


    /**
     * 设置充值记录列表
     *
     * @param beans   beans
     * @param isClear isClear
     */
    void setRecordList(List<VouchersListBean> beans, boolean isClear);

    /**
     * 展示bottom额外数据
     */
    void showAllTips();

    /**
     * 加载更多完成
     */
    void stopLoadMore();

    /**
     * 展示无网
     */
    void showNoNetView();

    /**
     * 应处理无记录展示
     */
    void showEmptyView();

    /**
     * showLoadProgress
     */
    void showLoadProgress();

    /**
     * dismissLoadProgress
     */
    void dismissLoadProgress();

    /**
     * setHasMore
     *
     * @param isClear isClear
     */
    void setHasMore(boolean isClear);


}
