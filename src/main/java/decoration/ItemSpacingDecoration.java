package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps (8 dp) around the cells of a grid with the given number of columns: the outer edges
 * get the same gap as between cells.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public ItemSpacingDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        this.space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        if (position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
