/*
 * Declares the callbacks a category screen implements to show a title and subtitle, an index list
 * of category index beans, a pair of category and topic lists, one selected index item, and a
 * category's detail items and topics.
 */
package app.presenter;

import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;

public interface CategoryView {

    void showTitle(String name);

    void showSubTitle(String name);

    void showIndexList(RecyclerView indexRecyclerView, ArrayList<MainTypeBean.CategoryIndexBean> indexInfos);

    void showTwoLists(RecyclerView categoryRecyclerView, RecyclerView topicRecyclerView);

    void showIndexItem(MainTypeBean.CategoryIndexBean indexBeanInfo, int position);

    void showCategoryDetail(RecyclerView topicRecyclerView,
                            ArrayList<MainTypeBean.CategoryDetailItemBean> categoryList,
                            ArrayList<MainTypeBean.CategoryTopicBean> topicList,
                            String index,
                            String anchor,
                            String defaultOpenColumnId);
}
