package app.view;

import android.app.Activity;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;

import java.util.List;

/**
 * Store channel view. Unlike most views in this package it does not extend BaseView, so it
 * declares its own getActivity, toast and loading methods. Its getters supply the channel's id,
 * name, template id, position, style, source and tag, plus the click log source, module and page.
 */
public interface ChannelStoreView {

    /**
     * 设置标题栏
     *
     * @param strtitle 文本
     */
    void setChannelTitle(String strtitle);

    /**
     * tab 默认选择位置
     *
     * @param num integer
     */
    void setSelectedTab(int num);

    /**
     * 获取渠道id
     *
     * @return channelId;
     */
    String getChannelID();

    /**
     * 获取渠道名称
     *
     * @return channelName;
     */
    String getChannelName();

    /**
     * 获取模板类型
     *
     * @return getChannelTemID;
     */
    String getChannelTemID();

    /**
     * 获取渠道推荐位
     */
    String getChannelPosition();

    /**
     * 获取频道样式
     */
    String getChannelStyle();

    /**
     * 获取当前频道来源
     */
    String getChannelSource();

    /**
     * 获取当前频道标签
     */
    String getChannelTag();

    /**
     * 频道渠道
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 设置二级频道推荐数据
     *
     * @param bean bean
     */
    void showSubTemplet(SubTempletInfo bean);

    /**
     * 显示无网
     */

    void showNoNetView();

    /**
     * 显示空页面
     */
    void showEmptyView();

    /**
     * 关闭loadding
     */
    void hideLoadding();

    /**
     * 设置频道内容
     *
     * @param list    list
     * @param isClear isClear
     */
    void setTempletList(List<TempletInfo> list, boolean isClear);

    /**
     * 显示toast
     *
     * @param msg msg
     */
    void showToastMsg(String msg);

    /**
     * 设置刷新
     *
     * @param isLoading isLoading
     */
    void setRefreshing2(boolean isLoading);

    /**
     * 显示更多全部加载
     */
    void showLoadMoreEnd();

    /**
     * 是否加载中
     *
     * @return bool
     */
    boolean isLoading();

    /**
     * 点击来源
     *
     * @return string
     */
    String getLogSource();

    /**
     * 点击业务来源
     *
     * @return String
     */
    String getLogModule();

    /**
     * logPage
     *
     * @return String
     */
    String getLogPage();
}
