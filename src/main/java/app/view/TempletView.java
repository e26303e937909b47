package app.view;

import android.app.Activity;

import com.tormedex.bean.Store.TempletInfo;

import java.util.List;

/**
 * 频道下的绑定数据的View
 */
public interface TempletView {

    /**
     * 获取activity
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 设置数据
     *
     * @param list list
     */
    void setTempletDatas(List<TempletInfo> list);

    /**
     * 无网页面显示
     */
    void showNoNetView();

    /**
     * 无数据页面
     */
    void showEmptyView();

    /**
     * 关闭loadding
     */
    void hideLoadding();
}
