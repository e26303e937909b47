/*
 * Shows one book as a cover image above its name, sized so that four items fit across the screen
 * width. The constructor inflates the layout and keeps both child views. setData fills them from
 * the book's detail bean.
 */
package com.tormedex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.bean.BookInfoResBeanInfo;

import app.helper.DeviceHelper;
import app.helper.ImageLoader;

public class SexGuideBookView extends ConstraintLayout {

    public ImageView coverView;
    public TextView nameView;

    public SexGuideBookView(@NonNull Context context) {
        super(context);
        initView();
        setListener();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_sex_guide_book, this);
        coverView = findViewById(R.id.imageView);
        nameView = findViewById(R.id.tv_book_name);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is a quarter of the screen width minus 56 dp. On a 1080 px screen at 3x
        // density that is (1080 - 168) / 4 = 228 px. The height spec is passed through unchanged.
        int widthSize = (DeviceHelper.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 56)) / 4;
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    public void setData(BookInfoResBeanInfo.BookInfoResBean bookInfoResBean) {
        // bookInfoResBean and its detail bean must be non-null.
        BookDetailInfoResBean bookDetailInfoResBean = bookInfoResBean.getBookDetailInfoResBean();
        ImageLoader.getInstance().loadImageWithContext(getContext(), coverView, bookDetailInfoResBean.coverWap);
        nameView.setText(bookDetailInfoResBean.bookName);
    }

    public final void setListener() {
    }


}
