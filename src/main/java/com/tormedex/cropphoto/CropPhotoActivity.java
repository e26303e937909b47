/*
 * Shows the image at the path given in the "path" extra. On confirm it cuts the centered square,
 * scales it, writes it as JPEG to the app's avatar file, stores that path in user settings and
 * posts an event; both cancel and confirm close the screen. initView must set photoView before
 * initData uses it, and source is shared between initData and saveAvatar.
 */
package com.tormedex.cropphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.AppContext;
import com.tormedex.event.EventBusUtils;

import java.io.File;
import java.io.FileOutputStream;

import app.helper.ToastUtils;
import app.helper.UserSettings;

/**
 * 头像裁剪：取图片正中的正方形，缩成 200x200 存为头像，通知个人中心刷新头像（110014
 * "type_selectphoto"）。
 */
public class CropPhotoActivity extends IssActivity implements View.OnClickListener {
    public static final String TAG = "CropPhotoActivity";
    public static final int AVATAR_SIZE = 200;

    public ImageView photoView;
    public Bitmap source;

    public static void launch(Activity activity, String path) {
        Intent intent = new Intent(activity, CropPhotoActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
    }

    @Override
    public void initView() {
        photoView = findViewById(R.id.iv_crop_photo);
    }

    @Override
    public void initData() {
        String path = getIntent().getStringExtra("path");
        // A missing extra and an undecodable file both leave source null, so the screen shows a
        // toast and closes instead of displaying nothing.
        source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            ToastUtils.show("设置头像失败,请稍候重试！");
            finish();
            return;
        }
        photoView.setImageBitmap(source);
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_crop_ok).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Saving happens only on the confirm button with a decoded image; every click, including
        // cancel, then finishes the activity.
        if (v.getId() == R.id.tv_crop_ok && source != null) {
            saveAvatar();
        }
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void saveAvatar() {
        // The square's side is the shorter edge, centered on the longer one: a 300x200 image gives
        // side 200 and offsets (50, 0).
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        File file = new File(AppContext.avatarFilePath);
        // The same avatar file is overwritten on each save, at JPEG quality 90 of 100.
        try (FileOutputStream out = new FileOutputStream(file)) {
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            ALog.printStackTrace(e);
            ToastUtils.show("设置头像失败,请稍候重试！");
            // On a write failure, neither the user setting nor the profile event changes.
            return;
        }
        UserSettings.getInstance().setLoginUserPictureForUser(file.getAbsolutePath());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReferencePhoto", true);
        EventBusUtils.sendMessage(110014, "type_selectphoto", bundle);
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
