package app.view;

import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.RankTopResBeanInfo;

import java.util.List;

import app.base.BaseView;

/**
 * 排行榜view
 *
 */
public interface RankView extends BaseView {

    /**
     * 获取标题
     *
     * @return String
     */
    String getRankTitle();

    /**
     * 加载排行榜头部
     *
     * @param rankTopResBeanInfo rankTopResBeanInfo
     */
    void setRankTopData(RankTopResBeanInfo rankTopResBeanInfo);

    /**
     * 加载排行榜数据
     *
     * @param bookList bookList
     * @param isClear  isClear
     */
    void setRankList(List<BookSimpleBean> bookList, boolean isClear);

    /**
     * 设置加载更多完成
     */
    void stopLoadMore();


    /**
     * 显示view
     */
    void showView();

    /**
     * dismissProgress
     */
    void dismissProgress();

    /**
     * showLoadProgresss
     */
    void showLoadProgresss();

    /**
     * 无数据
     */
    void showEmpty();

    /**
     * 加载失败
     */
    void onError();

}
