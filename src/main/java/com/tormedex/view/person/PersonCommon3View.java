/*
 * A PersonCommonView row whose content text can show a balance and vouchers together, and whose
 * right-hand text view acts as a button with its own label, listener and visibility.
 */
package com.tormedex.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 个人中心的账户/VIP 行：内容文字（余额），右侧一个可点的按钮（充值、开通、续费）。
 */
public class PersonCommon3View extends PersonCommonView {

    /**
     * Kept so each Style1 setter can rebuild the whole text from both parts. Both start at "0", so
     * setPriceTextStyle1("12") alone shows "12 + 0".
     */
    public String priceText = "0";
    public String voucherText = "0";

    public PersonCommon3View(Context context) {
        this(context, null);
    }

    public PersonCommon3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentText(String content) {
        setTextViewContent(content);
    }

    /**
     * Style1 passes the bare balance and vouchers apart; both show in the content text.
     */
    public void setPriceTextStyle1(String price) {
        priceText = price;
        setTextViewContent(priceText + " + " + voucherText);
    }

    public void setVoucherTextStyle1(String voucher) {
        voucherText = voucher;
        setTextViewContent(priceText + " + " + voucherText);
    }

    public void setRightClickContent(String content) {
        rightTextView.setText(content);
        // Setting the label also shows the button, so no separate visibility call is needed.
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightViewVisible(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
