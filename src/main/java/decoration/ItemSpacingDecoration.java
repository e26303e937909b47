package decoration;

import android.content.Context;

/**
 * Even gaps (8 dp) around the cells of a grid with the given number of columns: the outer edges
 * get the same gap as between cells.
 */
public class ItemSpacingDecoration extends GridSpacingDecoration {

    public ItemSpacingDecoration(Context context, int spanCount) {
        super(spanCount, gap(context), gap(context), true);
    }

    private static int gap(Context context) {
        return (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
