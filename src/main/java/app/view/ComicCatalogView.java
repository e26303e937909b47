package app.view;

import android.app.Activity;

import com.tormedex.activity.comic.ComicTagBean;
import com.tormedex.database.bean.ComicCatalogInfo;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseView;
import io.reactivex.disposables.Disposable;

/**
 * 漫画目录viw接口
 *
 */
public interface ComicCatalogView extends BaseView {

    /**
     * 获取activity
     *
     * @return activity
     */
    Activity getHostActivity();

    /**
     * 设置排版
     *
     * @param comicTagBeanList          comicTagBeanList
     * @param comicCatalogInfoArrayList comicCatalogInfoArrayList
     */
    void setContentViewData(List<ComicTagBean> comicTagBeanList, ArrayList<ComicCatalogInfo> comicCatalogInfoArrayList);


    /**
     * 增加订阅列表
     *
     * @param bookId      bookId
     * @param disposable disposable
     */
    void addAndDisposeOldByKey(String bookId, Disposable disposable);

    /**
     * 获取全部目录列表
     *
     * @return List<ComicCatalogInfo>
     */
    List<ComicCatalogInfo> getAllList();

    /**
     * 修改title
     *
     * @param selectSize selectSize
     */
    void setTextViewNum(int selectSize);

    /**
     * 订阅成功后的ui处理
     */
    void buyRefreshBottomView();

    /**
     * 全选
     */
    void selectAll();

    /**
     * 取消全选
     */
    void qxSelectAll();

    /**
     * 下载刷新title
     */
    void itemRefreshBottomView();

    /**
     * 获取bookId
     *
     * @return String
     */
    String getBookId();

    /**
     * 获取orderFrom
     *
     * @return String
     */
    String getOrderFrom();

}
