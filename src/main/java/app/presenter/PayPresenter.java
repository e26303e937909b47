package app.presenter;

import com.dzorder.netbean.ComicPayOrderBeanInfo;

import java.util.HashMap;

/**
 * Contract for a comic pay-order screen. handleResult takes an activity request code and a string
 * result code.
 */
public interface PayPresenter {
    void onOrderResult(final ComicPayOrderBeanInfo comicOrderInfo, final String resultMark, final boolean isCardPutPay);

    void refresh();

    HashMap<String, String> getParams();

    void confirmBuy(final ComicPayOrderBeanInfo comicOrderInfo, final boolean isClickBottomBar);

    void init();

    void onDestroy();

    void cancel();

    void close();

    void retry();

    void loadOrder();

    boolean isPaying();

    void handleResult(int requestCode, String resultCode);
}
