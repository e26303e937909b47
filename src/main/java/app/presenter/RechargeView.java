/*
 * Declares the callbacks a recharge screen provides: queries for the book id, paying state and
 * recharge status, and commands for loading, dialogs, messages, recharge amounts, payment and
 * results.
 */
package app.presenter;

import com.tormedex.bean.recharge.RechargeMoneyBean;

import java.util.List;
import java.util.Map;

public interface RechargeView {

    String getBookId();

    boolean isPaying();

    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void showRechargeOptions(List<String> rechargeOptions);

    /**
     * The amount is passed as a string, while the channel is an int id.
     */
    void payOrder(String bid, String amount, int channelId);

    void referencePay();

    void showRechargeDialog();

    void buttonRecharge(RechargeMoneyBean rechargeMoneyBean);

    void dismissAll();

    int getRechargeStatus();

    /**
     * Takes a raw Map, so the compiler checks neither key nor value types.
     */
    void onPayResult(Map state);

    void destroy();

    void showEmpty();

    void setLoading(boolean loading);

    void dismissDialogWebView();

    void hideRechargeDialog();

    void refreshBalance();

    void showError();

    void showToast(String msg);

    void showPayMethods();

    void selectRechargeMoney(RechargeMoneyBean rechargeMoneyBean);
}
