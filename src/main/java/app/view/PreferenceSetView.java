package app.view;

import com.tormedex.bean.PreferenceSetBeanInfo;
import com.tormedex.bean.PreferenceSetRecommendInfo;

import app.base.BaseView;

/**
 * 首次阅读偏好设置View
 *
 */
public interface PreferenceSetView extends BaseView {

    /**
     * 绑定列表数据
     *
     * @param beanInfo beanInfo
     */
    void bindListData(PreferenceSetBeanInfo beanInfo);

    /**
     * 绑定dialog推荐数据
     *
     * @param preferenceSetRecommendInfo preferenceSetRecommendInfo
     */
    void bindDialogData(PreferenceSetRecommendInfo preferenceSetRecommendInfo);

    /**
     * 显示加载框
     */
    void showLoadProgresss();

    /**
     * 设置加载失败
     */
    void setLoadFail();

    /**
     * 消失progress
     */
    void dismissProgress();
}
