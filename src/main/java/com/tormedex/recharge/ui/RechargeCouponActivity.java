/*
 * Lets the user pick one coupon, or none, for a recharge and returns the choice with setResult.
 * launch copies the grouped coupons into a HashMap extra and starts the page for a result.
 * initData rebuilds the list from that extra: a no-coupon row first, then, for each non-empty
 * group, an unclickable header (when the group name is non-empty) and one row per coupon. Tapping
 * a row sets RESULT_OK with its coupon, null for the first row, and finishes. The back arrow
 * finishes without setting a result.
 */
package com.tormedex.recharge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.iss.app.IssActivity;
import com.tormedex.bean.recharge.CouponBean;
import com.tormedex.view.DianZhongCommonTitle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The coupons of a recharge, grouped as the recharge screen hands them over; tapping one (or
 * "不使用优惠券") returns the choice to the caller in the "selectedCoupon" extra.
 */
public class RechargeCouponActivity extends IssActivity {

    private DianZhongCommonTitle titleView;
    private LinearLayout couponLayout;
    private CouponBean selectedCoupon;

    public static void launch(Activity activity, Map<String, List<CouponBean>> couponMap, CouponBean selectedCoupon, int requestCode) {
        Intent intent = new Intent(activity, RechargeCouponActivity.class);
        if (couponMap != null) {
            // The map is copied into a HashMap so it can travel as a Serializable extra. With a
            // null map there is no extra, and the page shows only the no-coupon row.
            intent.putExtra("couponMap", new HashMap<>(couponMap));
        }
        intent.putExtra("selectedCoupon", selectedCoupon);
        activity.startActivityForResult(intent, requestCode);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_coupon);
    }

    @Override
    public String getTagName() {
        return "RechargeCouponActivity";
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        couponLayout = findViewById(R.id.ll_coupon_list);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        titleView.setTitle("选择优惠券");
        // Read before any row is built, because describe marks the row whose id matches this
        // coupon.
        selectedCoupon = (CouponBean) getIntent().getSerializableExtra("selectedCoupon");
        Serializable extra = getIntent().getSerializableExtra("couponMap");
        couponLayout.addView(row("不使用优惠券", null));
        // Anything other than a Map, including a missing extra, leaves only the no-coupon row.
        if (extra instanceof Map) {
            for (Map.Entry<String, List<CouponBean>> entry : ((Map<String, List<CouponBean>>) extra).entrySet()) {
                // Null or empty groups are skipped entirely, header included.
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                if (!TextUtils.isEmpty(entry.getKey())) {
                    TextView group = row(entry.getKey(), null);
                    // The header reuses row(), but setClickable(false) after row() set its
                    // listener keeps a tap on a group name from returning anything.
                    group.setClickable(false);
                    couponLayout.addView(group);
                }
                for (CouponBean coupon : entry.getValue()) {
                    couponLayout.addView(row(describe(coupon), coupon));
                }
            }
        }
    }

    private String describe(CouponBean coupon) {
        // A limitPrice of 0 or less means a discount with no minimum; for example, price 5 gives
        // "立减5元". With limitPrice 50 and price 5, the text is "满50减5元".
        String text = coupon.limitPrice <= 0 ? "立减" + coupon.price + "元" : "满" + coupon.limitPrice + "减" + coupon.price + "元";
        if (!TextUtils.isEmpty(coupon.title)) {
            text = coupon.title + "  " + text;
        }
        if (!TextUtils.isEmpty(coupon.expireTime)) {
            text += "\n有效期至 " + coupon.expireTime;
        }
        // Coupons are matched to the current choice by id, not by object identity.
        if (selectedCoupon != null && TextUtils.equals(selectedCoupon.id, coupon.id)) {
            text += "  (已选)";
        }
        return text;
    }

    private TextView row(String text, final CouponBean coupon) {
        TextView row = new TextView(this);
        int padding = DensityUtils.dip2px(this, 14);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(15);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The no-coupon row passes null, so the caller receives RESULT_OK with a null
                // selectedCoupon.
                data.putExtra("selectedCoupon", coupon);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return row;
    }

    @Override
    public void setListener() {
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
