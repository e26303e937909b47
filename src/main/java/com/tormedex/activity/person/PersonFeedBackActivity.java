/*
 * Collects feedback text, an optional phone number and up to three pictures, and hands them to
 * FeedbackPresenter for submission. Picker results reach the presenter through onActivityResult.
 * selectPhotoSuccess turns each chosen file into an entry in photos and a thumbnail in
 * photosLayout tagged with its path. Removal runs from a thumbnail tap through the presenter into
 * deletePhoto, which drops both. The presenter drives the wait dialog, and feedbackSuccess closes
 * the page.
 */
package com.tormedex.activity.person;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.LinkedList;

import app.dialog.AppSettingGuideDialog;
import app.helper.ToastUtils;
import app.presenter.FeedbackPresenter;
import app.view.ProfileSettingView;

/**
 * 意见反馈：文字、选填手机号和最多 3 张图片；图片先传到服务器，再提交反馈。
 */
public class PersonFeedBackActivity extends IssActivity implements ProfileSettingView, View.OnClickListener {
    public static final String TAG = "PersonFeedBackActivity";

    public DianZhongCommonTitle commonTitle;
    public EditText contentEdit;
    public EditText phoneEdit;
    public LinearLayout photosLayout;
    public TextView addPhotoView;
    public Button submitButton;
    public FeedbackPresenter presenter;
    /**
     * Holds the picked pictures in the order added. Its size is what caps picking at three, and it
     * goes to the presenter as it is on submit.
     */
    public LinkedList<FeedBackUploadBean> photos = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeedbackPresenter(this);
        setContentView(R.layout.activity_person_feedback);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
        contentEdit = findViewById(R.id.et_feedback_content);
        phoneEdit = findViewById(R.id.et_feedback_phone);
        photosLayout = findViewById(R.id.ll_feedback_photos);
        addPhotoView = findViewById(R.id.tv_feedback_add_photo);
        submitButton = findViewById(R.id.btn_feedback_submit);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("意见反馈");
    }

    @Override
    public void setListener() {
        commonTitle.setLeftClickListener(this);
        addPhotoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_feedback_add_photo) {
            // The cap is checked before picking, so a fourth picture is refused with a toast
            // instead of being added.
            if (photos.size() >= 3) {
                ToastUtils.show("最多添加3张图片");
            } else {
                presenter.choosePhoto();
            }
        } else if (id == R.id.btn_feedback_submit) {
            // The content is trimmed but the phone number is passed as typed, with null as the
            // third argument.
            presenter.submitFeedback(contentEdit.getText().toString().trim(), phoneEdit.getText().toString(),
                    null, photos);
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base call so the presenter sees every result, including the
        // picker's.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void selectPhotoSuccess(String filePath) {
        final FeedBackUploadBean bean = new FeedBackUploadBean(filePath);
        photos.add(bean);
        final ImageView imageView = new ImageView(this);
        // Thumbnails are 72 dp squares with an 8 dp gap on the right, converted to pixels by
        // DensityUtils.
        int size = DensityUtils.dip2px(this, 72);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DensityUtils.dip2px(this, 8);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        // The path used as the tag is how deletePhoto finds this view again.
        imageView.setTag(filePath);
        // A tap on a picture takes it out again.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deletePhoto(bean.imagePath);
            }
        });
        photosLayout.addView(imageView, params);
    }

    @Override
    public void deletePhoto(String path) {
        for (FeedBackUploadBean bean : photos) {
            if (bean.imagePath.equals(path)) {
                // The break is needed: removing from a LinkedList inside its for-each would make
                // the next iteration throw ConcurrentModificationException. Only the first entry
                // with that path is removed.
                photos.remove(bean);
                break;
            }
        }
        // findViewWithTag compares tags with equals, so the first thumbnail with the same path
        // string is removed.
        View view = photosLayout.findViewWithTag(path);
        if (view != null) {
            photosLayout.removeView(view);
        }
    }

    @Override
    public void hideLoaddingDialog() {
        dissMissDialog();
    }

    @Override
    public void showLoaddingDialog() {
        showDialog("正在提交...");
    }

    @Override
    public void showTimeSettingDialog() {
        new AppSettingGuideDialog(this).show();
    }

    @Override
    public void feedbackSuccess() {
        // Closes the wait dialog itself, then toasts and finishes the page.
        dissMissDialog();
        ToastUtils.show("提交成功，感谢您的反馈");
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    /**
     * One picture picked for the feedback.
     */
    public static class FeedBackUploadBean {
        public String imagePath;

        public FeedBackUploadBean(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
