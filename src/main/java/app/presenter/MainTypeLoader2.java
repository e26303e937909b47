package app.presenter;

/**
 * Category screen loader that takes category data as a JSON string.
 */
public interface MainTypeLoader2 {


    /**
     * 加载分类数据
     *
     * @param jsonStr 分类数据Json字符串
     */
    void loadData(String jsonStr);

    /**
     * 网络请求
     *
     * @param jsonStr 分类数据JSON字符串
     */
    void requestData(String jsonStr);
}
