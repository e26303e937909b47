/*
 * Lists coupons as text lines and lets the user take one that is still free. loadCoupons fills the
 * coupons list and the shown lines in the same order, so a line's position is its coupon's index,
 * and onLineClick relies on that mapping. After a successful take the whole list is loaded again,
 * so the tapped line shows its new status.
 */
package com.tormedex.functions.coupon.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;
import com.tormedex.functions.coupon.bean.CouponItem;
import com.tormedex.functions.coupon.bean.CouponsBean;
import com.tormedex.functions.coupon.bean.GetCouponBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.api.BookApi;
import app.helper.ToastUtils;
import app.helper.UserSettings;

/**
 * The coupons the user can get by the share activity: each line is a coupon; tapping one that is
 * not yet taken (status 0) asks the server for it.
 */
public class ShareCouponsActivity extends SimpleListActivity {

    /**
     * Kept parallel to the shown lines, and cleared and refilled on each load result.
     */
    private final List<CouponItem> coupons = new ArrayList<CouponItem>();

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ShareCouponsActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    public String getTagName() {
        return "ShareCouponsActivity";
    }

    @Override
    public void initData() {
        titleView.setTitle("领券中心");
        loadCoupons();
    }

    private void loadCoupons() {
        load(new Callable<CouponsBean>() {
            @Override
            public CouponsBean call() throws Exception {
                return BookApi.getInstanceFor(ShareCouponsActivity.this).getCoupons();
            }
        }, new Result<CouponsBean>() {
            @Override
            public void onResult(CouponsBean bean) {
                // Cleared before adding, so a reload neither keeps old coupons nor shifts
                // positions.
                coupons.clear();
                List<String> lines = new ArrayList<String>();
                if (bean != null && bean.list != null) {
                    for (CouponItem item : bean.list) {
                        coupons.add(item);
                        // For example, title "A", price "5" and status 0 give "A  5  领取". Any
                        // nonzero status shows the taken label instead.
                        lines.add(item.title + "  " + item.price + (item.status == 0 ? "  领取" : "  已领取"));
                    }
                }
                // A null bean means the request failed; a reply with no coupons gets the
                // no-coupons message.
                setLines(lines, bean == null ? "网络异常，请稍后重试" : "暂无可领取的优惠券");
            }
        });
    }

    @Override
    public void onLineClick(int position) {
        // The position comes from the lines built in loadCoupons, so it indexes coupons directly.
        final CouponItem item = coupons.get(position);
        // Only status 0 can be taken; taps on other lines do nothing.
        if (item.status != 0) {
            return;
        }
        final String token = UserSettings.getInstance().getUserId();
        load(new Callable<GetCouponBean>() {
            @Override
            public GetCouponBean call() throws Exception {
                return BookApi.getInstanceFor(ShareCouponsActivity.this).receiveCoupon(token, item.id);
            }
        }, new Result<GetCouponBean>() {
            @Override
            public void onResult(GetCouponBean result) {
                // Result 1 is success. Any other result, or no reply, shows the server's message
                // or else a default failure text.
                if (result != null && result.result == 1) {
                    ToastUtils.show(TextUtils.isEmpty(result.msg) ? "领取成功" : result.msg);
                    loadCoupons();
                } else {
                    ToastUtils.show(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "领取失败，请稍后重试");
                }
            }
        });
    }
}
