package app.view;

import com.tormedex.bean.NewRechargeRecordBean;

import java.util.List;

import app.base.BaseView;

/**
 * 充值记录
 *
 */
public interface RechargeRecordView extends BaseView {


    /**
     * 设置充值记录列表
     *
     * @param beans   beans
     * @param isClear isClear
     */
    void setRecordList(List<NewRechargeRecordBean> beans, boolean isClear);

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
     * Sets whether more records can be loaded after the current page, as in the other record
     * views.
     */
    void setHasMore(boolean isClear);


}
