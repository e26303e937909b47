package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Carousel page transformer: pages shrink by scaleStep for each page they lie away from the
 * centre, and slide towards it by offset pixels a page, so the neighbours peek in smaller.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.5f;

    private final float scaleStep;
    private final float offset;

    public ScalePageTransformer(float scaleStep, float offset) {
        this.scaleStep = scaleStep;
        this.offset = offset;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        float scale = Math.max(MIN_SCALE, 1f - distance * scaleStep);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(position * offset);
        // The centre page lies above its neighbours.
        page.setTranslationZ(-distance);
    }
}
