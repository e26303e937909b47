/*
 * Fills the shared confirm dialog from a VIP description, falling back field by field when the
 * bean or a field is missing or empty.
 */
package com.tormedex.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.tormedex.bean.VipCheckBean;

/**
 * Tells the user the VIP is open, with the server's title, text and expiry date.
 */
public class DialogVipSuccess extends ConfirmDialogBase {

    public DialogVipSuccess(Context context) {
        super(context);
    }

    public void bindData(VipCheckBean.VipDesBean bean) {
        String title = bean != null && !TextUtils.isEmpty(bean.title) ? bean.title : getContext().getString(R.string.str_vipopen_success);
        setTitleText(title);
        StringBuilder text = new StringBuilder();
        if (bean != null && !TextUtils.isEmpty(bean.desc)) {
            text.append(bean.desc);
        }
        // With desc "A" and expiredTime "B", the text is "A", a newline, then the expiry label
        // followed by "B". With no desc the expiry line stands alone; with neither, the text is
        // empty.
        if (bean != null && !TextUtils.isEmpty(bean.expiredTime)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("有效期至：").append(bean.expiredTime);
        }
        setContent(text.toString());
        confirmView.setText("我知道了");
    }
}
