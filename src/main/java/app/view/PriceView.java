/*
 * Price view contract. Unlike most views here, its getActivity returns a Context rather than an
 * Activity.
 */
package app.view;

import android.content.Context;

public interface PriceView extends app.base.BaseView {
    Context getActivity();
    void referencePriceView();
    void setUserPriceInfo();
}
