/*
 * Declares the free-area channel screen. It hands out the channel id, name, template type,
 * position and log module. It takes template lists, paging and loading updates, and no-network or
 * empty pages.
 */
package app.view;

import android.app.Activity;

import com.tormedex.bean.Store.TempletInfo;

import java.util.List;

import app.base.BaseView;

public interface FreeAreaView extends BaseView {

    /**
     * 获取channelId
     *
     * @return channelId
     */
    String getChannelID();


    /**
     * 获取频道名称
     *
     * @return 频道名
     */
    String getChannelName();

    /**
     * 获取频道模板类型
     *
     * @return 模板类型
     */
    String getChannelTemID();

    /**
     * Receives template items with a clear flag, in the same way as the other list screens in this
     * package.
     */
    void setFreeAreaData(List<TempletInfo> list, boolean isClear);

    void stopLoadMore();

    void showNoNetView();

    void showEmptyView();

    /**
     * The host Activity of this screen.
     */
    Activity getActivity();

    /**
     * finishThisActivity
     */
    void finishThisActivity();

    /**
     * 回到顶部
     */
    void showReturnTop();

    /**
     * 关闭loading
     */
    void dismissLoading();

    /**
     * logModule
     *
     * @return String
     */
    String getLogModule();

    /**
     * 获取频道推荐位
     *
     * @return String
     */
    String getChannelPosition();
}
