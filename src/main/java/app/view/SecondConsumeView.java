package app.view;

import android.app.Activity;

import com.tormedex.bean.ConsumeSecondBean;

import java.util.List;

import app.base.BaseView;

/**
 * 二级消费记录view
 *
 */
public interface SecondConsumeView extends BaseView {

    /**
     * finish
     */
    void finish();

    /**
     * 获取activity
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 展示bottom额外数据
     */
    void showAllTips();

    /**
     * set消费数据
     *
     * @param beans   beans
     * @param isClear isClear
     */
    void setBookConsumeSum(List<ConsumeSecondBean> beans, boolean isClear);

    /**
     * 停止加载更多
     */
    void stopLoadMore();

    /**
     * 显示无消费记录
     */
    void showNoDataView();

    /**
     * 显示无网络
     */
    void showNoNetView();

    /**
     * showLoadProgress
     */
    void showLoadProgress();

    /**
     * dismissLoadProgress
     */
    void dismissLoadProgress();

    /**
     * 是否有更多
     *
     * @param isClear isClear
     */
    void setHasMore(boolean isClear);

}
