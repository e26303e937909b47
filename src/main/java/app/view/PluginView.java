package app.view;

import app.base.BaseView;

/**
 * 热更新插件
 *
 */
public interface PluginView extends BaseView {

    /**
     * 展示pluginItem
     *
     * @param msg    msg
     * @param isLoad isLoad
     * @param payWay payWay
     */
    void showPluginItem(String msg, int isLoad, String payWay);

    /**
     * 加载loadding
     */
    void showLoadDataDialog();

    /**
     * dissmis loadding
     */
    void dismissLoadDataDialog();

}
