package spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between grid cells: half the horizontal gap on each side of a cell and half the vertical
 * gap above and below it, so neighbouring cells are a whole gap apart.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public GridSpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = horizontalSpace / 2;
        outRect.right = horizontalSpace / 2;
        outRect.top = verticalSpace / 2;
        outRect.bottom = verticalSpace / 2;
    }
}
