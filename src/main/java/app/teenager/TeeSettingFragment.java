/*
 * Builds the teenager-mode settings screen. It embeds an open/close child fragment, fades in a
 * white title background as the page scrolls, and turns the agreement text into tappable links.
 * initView assigns the views and the scroll range that initData and the scroll listener read, so
 * it must run before them.
 */
package app.teenager;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.fragment.teenager.TeeOpenCloseFragment;
import com.tormedex.view.ScrollListenerScrollView;

import app.helper.LinkSpan;
import app.helper.PinyinInitial;
import app.helper.UserSettings;
import ui.main.BaseFragment;

/**
 * 设置界面
 */
public class TeeSettingFragment extends BaseFragment {
    public TextView titleView;//标题控件
    public TextView linksView;//协议链接
    public ScrollListenerScrollView scrollView;
    /**
     * Scroll distance in pixels over which the title background goes from transparent to opaque;
     * it is the divisor in setTitleAlpha.
     */
    public int scrollRange;


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tee_set, container, false);
    }

    @Override
    public void initData(View view) {
        // Relies on initView having already assigned linksView.
        linksView.setText(buildAgreementText(getString(R.string.tee_links)));
        // Without a link movement method, clickable spans in the text would not respond to taps.
        linksView.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight, so a tapped link shows no colored press box.
        linksView.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void initView(View view) {
        // 200 dp converted to pixels for this device's density.
        scrollRange = DensityUtils.dip2px(view.getContext(), 200);

        titleView = view.findViewById(R.id.commonTitle);
        PinyinInitial.setChineseFont(titleView);
        // Starts the title fully transparent; this must come after scrollRange is set, because
        // setTitleAlpha divides by it.
        setTitleAlpha(0);
        linksView = view.findViewById(R.id.tv_links);
        scrollView = view.findViewById(com.dzpay.R.id.scrollView);

        // Each call adds another child fragment to the container.
        showOpenCloseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TeenagerActivity) getActivity()).statusBarColor(R.color.color_F9F9F9);
    }

    @Override
    public void setListener(View view) {
        scrollView.setListener(new ScrollListenerScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                setTitleAlpha(t);
            }
        });
    }

    public final void showOpenCloseFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, new TeeOpenCloseFragment());
        // Commits even if the state is already saved, so it does not throw late in the lifecycle,
        // at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    // 根据滚动距离设置标题背景透明度
    public final void setTitleAlpha(int s) {
        // Integer math maps scroll offset to alpha. With scrollRange 400 px, a scroll of 100 gives
        // 25500/400 = 63. Negative offsets clamp to 0, and anything past the range clamps to 255.
        int alpha = s * 255 / scrollRange;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        titleView.setBackgroundColor(Color.argb(alpha, 0xFF, 0xFF, 0xFF));
    }


    /**
     * Finds each of the four bracketed titles in the raw text and links it to the URL stored in
     * UserSettings.
     */
    public final CharSequence buildAgreementText(String raw) {
        final UserSettings prefs = UserSettings.getInstance();
        SpannableString spannableString = new SpannableString(raw);
        highlightLink(spannableString, raw, "《用户协议》", prefs.getAgreementUrl());
        highlightLink(spannableString, raw, "《隐私政策》", prefs.getPrivacyUrl());
        highlightLink(spannableString, raw, "《儿童个人信息保护规则》", prefs.getChildrenUrl());
        highlightLink(spannableString, raw, "《青少年文明公约》", prefs.getYouthUrl());
        return spannableString;
    }

    public final void highlightLink(SpannableString spannableString, String raw, String content, String url) {
        // Only the first occurrence of the title is linked.
        int fontStartIndex = raw.indexOf(content);

        int fontOverIndex = fontStartIndex + content.length();
        ForegroundColorSpan uColor = new ForegroundColorSpan(Color.parseColor("#ffff6606"));
        BackgroundColorSpan bColor = new BackgroundColorSpan(Color.parseColor("#00000000"));
        LinkSpan clickableSpan = new LinkSpan(getContext(), content, url);
        // Exclusive-exclusive flags stop text inserted at either edge from taking on the color,
        // background or click behaviour.
        spannableString.setSpan(uColor, fontStartIndex, fontOverIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(bColor, fontStartIndex, fontOverIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, fontStartIndex, fontOverIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public String getTagName() {
        return "TeeSetFragment";
    }

}
