/*
 * Builds the coupon list's row views for a recycler adapter and relays taps on coupon rows to an
 * outside listener. createView wires each CouponItemView to this object, so its onCouponAction
 * forwards the coupon and item to whatever listener setListener stored last.
 */
package app.coupon;

import android.view.View;
import android.view.ViewGroup;

import com.tormedex.functions.coupon.bean.CouponItem;
import com.tormedex.functions.coupon.bean.GetCouponBean;
import com.tormedex.functions.coupon.cell.CouponItemFooterView;
import com.tormedex.functions.coupon.cell.CouponItemView;
import com.tormedex.view.common.recycler.SRecyclerViewAdapter;

import app.listener.CouponActionListener;

public class CouponAdapter extends SRecyclerViewAdapter.ItemViewFactory implements CouponItemView.ActionListener {

  public static CouponAdapter newInstance() {
    return new CouponAdapter();
  }

  @Override
  public void onCouponAction(GetCouponBean couponBean, CouponItem couponItem) {
    if (listener != null) {
      listener.onCouponAction(couponBean, couponItem);
    }
  }


  @Override
  public View createView(ViewGroup parent, Class viewClass) {
    if (viewClass == CouponItemView.class) {
      CouponItemView couponItemView = new CouponItemView(parent.getContext());
      couponItemView.setActionListener(this);
      return couponItemView;
    }
    if (viewClass == CouponItemFooterView.class) {
      return new CouponItemFooterView(parent.getContext());
    }
    return null;
  }

  public CouponActionListener listener;

  public CouponAdapter setListener(CouponActionListener listener) {
    this.listener = listener;
    return this;
  }

}
