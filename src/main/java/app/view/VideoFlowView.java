package app.view;

import com.tormedex.bean.VideoFlowBean;

import app.base.BaseView;

/**
 * 视频作品Viw
 *
 */
public interface VideoFlowView extends BaseView {

    /**
     * 是否可加载更多
     *
     * @param isLoadMore isLoadMore
     */
    void setLoadMore(boolean isLoadMore);

    /**
     * 设置视频流
     *
     * @param videoFlowBean videoFlowBean
     * @param isClear       isClear
     */
    void setVideoFlowData(VideoFlowBean videoFlowBean, boolean isClear);

    /**
     * 无网模式
     */
    void showNoNetView();

    /**
     * 空页面
     */
    void showEmptyView();

    /**
     * 停止刷新
     */
    void stopReference();
}
