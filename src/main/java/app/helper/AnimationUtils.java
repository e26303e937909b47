/*
 * Builds and plays view animations in two styles. The first three methods load XML animations from
 * resources and start them on the view. The create methods only configure and return AnimatorSets
 * that the caller must start. playShakeAnimation builds a keyframed animator and starts it itself.
 * Every create method overwrites the target's pivot before returning, so a pivot set earlier on
 * that view is lost.
 */
package app.helper;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;

/**
 * 动画工具类
 */
public class AnimationUtils {

    /**
     * 启动左侧进入动画
     */
    public static void startSlideInLeft(View view, Animation.AnimationListener listener) {
        Animation anim = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), R.anim.left_in);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    /**
     * 在视图上使用推送底部入动画
     */
    public static void playInAnimation(View view, Animation.AnimationListener listener) {
        // Loading and starting run in a Runnable posted to the view, so they happen on the UI
        // thread after messages already queued rather than inside the caller's stack.
        view.post(new Runnable() {
            @Override
            public void run() {
                Animation anim = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), R.anim.push_bottom_in);
                anim.setAnimationListener(listener);
                view.startAnimation(anim);
            }
        });
    }

    /**
     * 启动推送底部出动画
     */
    public static void playOutAnimation(View view, Animation.AnimationListener listener) {
        Animation anim = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), R.anim.push_bottom_out);
        // Fill-after keeps the view in the end state once the exit finishes, instead of snapping
        // back into place.
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        // A running animation is cleared first so its transform and listener do not compete with
        // the exit.
        view.clearAnimation();
        view.startAnimation(anim);
    }

    /**
     * Grows the view to 2.5 times its size while alpha fades from 0.4 to 0.2 over 800 ms, all
     * together; the 10 dp by 10 dp pivot is the point the growth spreads from.
     */
    public static AnimatorSet createCircleAnimator(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1f, 2.5f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 1f, 2.5f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, "alpha", 0.4f,0.2f);
        target.setPivotX(DensityUtils.dip2px(target.getContext(),10));
        target.setPivotY(DensityUtils.dip2px(target.getContext(),10));
        animatorSet.setDuration(800);
        animatorSet.play(animator3).with(animator1).with(animator2);
        return animatorSet;
    }

    /**
     * Shrinks to 80% about the top-left corner in 300 ms; createScaleUpAnimator reverses exactly
     * this, so the two chain as press and release.
     */
    public static AnimatorSet createHandAnimator(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f);
        target.setPivotX(0);
        target.setPivotY(0);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.play(animator1).with(animator2);
        return animatorSet;
    }

    public static AnimatorSet createScaleUpAnimator(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1f);
        target.setPivotX(0);
        target.setPivotY(0);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.play(animator3).with(animator4);
        return animatorSet;
    }

    /**
     * The three values are evenly spaced keyframes and the accelerating curve squares elapsed
     * time, so the 0.8 minimum arrives near 707 ms rather than 500 ms.
     */
    public static AnimatorSet createTapAnimator(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f , 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f , 1f);
        target.setPivotX(0);
        target.setPivotY(0);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(1000);
        animatorSet.play(animator1).with(animator2);
        return animatorSet;
    }

    /**
     * 播放摇晃效果
     *
     * @param target            被摇的视图
     * @param scaleFactor_first 1/4 处的缩放值
     * @param scaleFactor_last  1/2 到 3/4 处的缩放值
     * @param rotation          左右摆动的角度
     * @param duration          时长
     */
    public static void playShakeAnimation(View target, final float scaleFactor_first, final float scaleFactor_last, final float rotation, long duration) {
        // Scale reaches scaleFactor_first at a quarter, scaleFactor_last at half, holds it to
        // three quarters, then returns to 1 at the end.
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1f),
                Keyframe.ofFloat(0.25f, scaleFactor_first), Keyframe.ofFloat(0.5f, scaleFactor_last),
                Keyframe.ofFloat(0.75f, scaleFactor_last), Keyframe.ofFloat(1, 1f));

        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1f),
                Keyframe.ofFloat(0.25f, scaleFactor_first), Keyframe.ofFloat(0.5f, scaleFactor_last),
                Keyframe.ofFloat(0.75f, scaleFactor_last), Keyframe.ofFloat(1, 1f));

        // Rotation flips sign every tenth of the duration, nine swings in all; with rotation 10
        // and duration 1000 the view is at -10° at 100 ms, +10° at 200 ms, and back to 0 at 1000
        // ms.
        final PropertyValuesHolder rotationAnimY = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.1f, -rotation), Keyframe.ofFloat(0.2f, rotation),
                Keyframe.ofFloat(0.3f, -rotation), Keyframe.ofFloat(0.4f, rotation),
                Keyframe.ofFloat(0.5f, -rotation), Keyframe.ofFloat(0.6f, rotation),
                Keyframe.ofFloat(0.7f, -rotation), Keyframe.ofFloat(0.8f, rotation),
                Keyframe.ofFloat(0.9f, -rotation), Keyframe.ofFloat(1, 0));

        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotationAnimY).setDuration(duration);

        // Started here and not returned, so callers cannot cancel or listen to it.
        animator.start();

    }
}
