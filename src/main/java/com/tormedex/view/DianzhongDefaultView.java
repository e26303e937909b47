/*
 * Inflates its layout into itself and keeps the picture, title and action views found there. The
 * setters change the picture, the texts, the action's visibility and its click handler. The view
 * shows or hides nothing on its own, so callers must set each part for the state they display.
 */
package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;

/**
 * The page's default state (no network, empty): a picture, a line of text and an action button.
 */
public class DianzhongDefaultView extends LinearLayout {

    private ImageView imageviewMark;
    private TextView textviewTitle;
    private TextView textviewOper;

    public DianzhongDefaultView(Context context) {
        this(context, null);
    }

    public DianzhongDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated with attachToRoot set, so the layout's children become this view's own and the
        // findViewById calls below find them. The ids must exist in that layout for the setters to
        // work.
        LayoutInflater.from(context).inflate(R.layout.view_dianzhong_default, this, true);
        imageviewMark = findViewById(R.id.imageview_default_mark);
        textviewTitle = findViewById(R.id.textview_default_title);
        textviewOper = findViewById(R.id.textview_default_oper);
    }

    public void setImageviewMark(int resId) {
        imageviewMark.setImageResource(resId);
    }

    public void settextViewTitle(String title) {
        textviewTitle.setText(title);
    }

    public void setTextviewOper(String oper) {
        textviewOper.setText(oper);
    }

    /**
     * The action button's visibility (View.VISIBLE, View.GONE ...).
     */
    public void setOprateTypeState(int visibility) {
        textviewOper.setVisibility(visibility);
    }

    public void setOperClickListener(View.OnClickListener listener) {
        textviewOper.setOnClickListener(listener);
    }
}
