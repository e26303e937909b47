/*
 * Category detail page contract: a header bound from the detail bean, bottom book items bound per
 * page, signals to stop loading and to end paging, content states, and control of the
 * return-to-top button.
 */
package app.view;

import android.app.Activity;

import com.tormedex.bean.MainTypeDetailBean;

import java.util.ArrayList;

public interface MainTypeDetailView extends app.base.BaseView {
    void bindTopViewData(MainTypeDetailBean detailBean, MainTypeDetailBean.HeadInfo headInfo);
    void bindBottomBookInfoData(int curPage,ArrayList<MainTypeDetailBean.BookItem> bookItems);
    void stopLoad();
    void noMore();
    void showEmpty();
    void showView();
    void onError();

    void showReturnTop();
    void hideReturnTop();
    Activity getActivity();

}
