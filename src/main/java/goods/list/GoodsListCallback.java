package goods.list;

import com.dz.module.ui.view.recycler.DzRecyclerView;
import com.tormedex.functions.rights.model.GoodsItem;

/**
 * 提供列表控件并接收选中商品的回调
 */
public interface GoodsListCallback {
    //获取DzRecyclerView对象
    DzRecyclerView getRecyclerView();
    //更新选中的商品
    void onGoodsChosen(GoodsItem goodsItem);
}
