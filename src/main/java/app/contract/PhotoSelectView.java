/*
 * Callbacks a photo-selection screen implements: toggle a loading state, expose its Activity, show
 * mart info, and receive the chosen photo URL.
 */
package app.contract;

import android.app.Activity;

import com.tormedex.bean.CommonMartInfoBean;

import app.base.BaseView;

public interface PhotoSelectView extends BaseView {

    void showLoadingView();

    void hideLoading();

    Activity getActivity();

    void showMartInfo(CommonMartInfoBean commonMartInfoBean);

    void selectPhotoSuccess(String url);
}
