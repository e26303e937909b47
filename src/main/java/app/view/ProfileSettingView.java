package app.view;

import android.app.Activity;

import app.base.BaseView;

/**
 * 个人信息View
 *
 */
public interface ProfileSettingView extends BaseView {

    /**
     * 隐藏进度框
     */
    void hideLoaddingDialog();

    /**
     * 显示进度框
     */
    void showLoaddingDialog();

    /**
     * 头像修改 选择头像成功
     *
     * @param filePath filePath
     */
    void selectPhotoSuccess(String filePath);

    /**
     * 删除头像
     *
     * @param avatar avatar
     */
    void deletePhoto(String avatar);

    /**
     * 显示选择时间
     */
    void showTimeSettingDialog();

    /**
     * getActivity
     *
     * @return Activity
     */
    Activity getActivity();

    /**
     * Reports a successful feedback submission. It carries no result data, so any message shown
     * comes from the view itself.
     */
    void feedbackSuccess();
}
