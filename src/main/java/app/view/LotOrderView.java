/*
 * Lot order page contract. The single and serial setters take the same PayLotOrderPageBeanInfo and
 * agreement flag; they differ only in taking a String type or an int checked value.
 */
package app.view;

import com.dzorder.netbean.PayLotOrderPageBeanInfo;
import com.iss.app.IssActivity;

public interface LotOrderView extends app.base.BaseView {
    IssActivity getHostActivity();

    void setSingleLotOrderInfo(PayLotOrderPageBeanInfo lotOrderPageInfo, boolean lotAgreementSelect, String type);

    void setSerialLotOrderInfo(PayLotOrderPageBeanInfo lotOrderPageInfo, boolean lotAgreementSelect, int checked);

    void showDataError();

    void finish();
}
