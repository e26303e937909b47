package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tormedex.bean.CellRechargeBean;

/**
 * The gift icon a page shows from the server's gift cell: it opens the gift page.
 */
public class GiftCellView extends ActionImageCellView {

    public GiftCellView(Context context) {
        super(context);
    }

    public GiftCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CellRechargeBean bean, String fpage, String frpage, String fmodel) {
        setVisibility(bean == null ? GONE : VISIBLE);
        setData(bean, fpage, frpage, fmodel, fmodel, "0");
    }
}
