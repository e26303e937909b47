/*
 * Category screen contract: an index list, category details with topics, an update for a single
 * index item, and loading, empty, error and content states.
 */
package app.view;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;

public interface CategoryView extends app.base.BaseView {
    void bindIndexData(ArrayList<MainTypeBean.CategoryIndexBean> items);

    /**
     * Topics come with their own URL and title as separate strings, plus a gender string.
     */
    void bindCategoryData(ArrayList<MainTypeBean.CategoryDetailItemBean> items, ArrayList<MainTypeBean.CategoryTopicBean> topics, String gender, String topicUrl,
                          String topicTitle);

    void showEmpty();

    void onError();

    void showView();

    void bindIndexItem(MainTypeBean.CategoryIndexBean bean, int index);

    void showLoading();
}
