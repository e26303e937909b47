package p2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around list items: half the space on either side, the whole of it below.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param spaceDp the space between items, in dp
     */
    public GridItemDecoration(Context context, int spaceDp) {
        this.space = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, 0, space - space / 2, space);
    }
}
