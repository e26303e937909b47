package app.presenter;

import com.dzorder.netbean.ComicPayOrderBeanInfo;

import java.util.HashMap;

/**
 * Contract for a comic pay-order screen: the order it shows, paying it and going to recharge.
 */
public interface PayPresenter {
    void onResume();

    void onDestroy();

    void initTraceId();

    void startRecharge();

    void initParams();

    boolean isEnabled();

    void initOrderPath();

    void confirmPay(final ComicPayOrderBeanInfo orderInfo, final boolean check);

    HashMap<String, String> getParams();

    void loadOrderInfo();

    void startOrderPay(final ComicPayOrderBeanInfo orderInfo, String payTxt, final boolean check);

    void onPayError(int code, String msgRes);
}
