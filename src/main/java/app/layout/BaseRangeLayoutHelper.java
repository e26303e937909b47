package app.layout;

import android.util.Range;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutManagerHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * A spacing helper that owns a range of adapter positions and lays them out one chunk at a time.
 */
public abstract class BaseRangeLayoutHelper extends BaseSpacingLayoutHelper {

    public Range<Integer> range = new Range<>(0, 0);
    public int itemCount = 0;
    /**
     * Width divided by height for every item; NaN means the items measure themselves.
     */
    public float aspectRatio = Float.NaN;

    public abstract void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutResult result, LayoutManagerHelper helper);

    public int getItemCount() {
        return itemCount;
    }

    public Range<Integer> getRange() {
        return range;
    }

    /**
     * Positions outside this helper's range belong to another helper and are skipped.
     */
    public boolean isSkipPosition(int position) {
        return !range.contains(position);
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Called before a layout pass starts from the anchor; nothing to adjust by default.
     */
    public void onBeforeLayout(RecyclerView.State state, VirtualLayoutManager.AnchorInfoWrapper anchorInfo, LayoutManagerHelper helper) {
    }

    /**
     * Takes the view for the current position and adds it to the layout. Returns null, and marks
     * the result finished, when the recycler has no view for it.
     */
    public View obtainChildView(RecyclerView.Recycler recycler, VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutManagerHelper helper, LayoutResult result) {
        View view = recycler.getViewForPosition(layoutState.getCurrentPosition());
        if (view == null) {
            result.finished = true;
            return null;
        }
        helper.addChildView(layoutState, view);
        return view;
    }

    public void layoutChild(View view, int left, int top, int right, int bottom, LayoutManagerHelper helper) {
        helper.layoutChildWithMargins(view, left, top, right, bottom);
    }

    /**
     * A removed or changed item's space does not count; a focusable view makes the chunk focusable.
     */
    public void updateResult(LayoutResult result, View view) {
        if (view == null) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params.isItemRemoved() || params.isItemChanged()) {
            result.ignoreConsumed = true;
        }
        result.focusable = result.focusable || view.isFocusable();
    }

    /**
     * Space before the first item of the range: its padding and margin on the leading side.
     */
    public int getLeadingOffset(LayoutManagerHelper helper, boolean layoutInVertical, boolean isLayoutEnd, boolean isOverLapMargin) {
        return layoutInVertical ? paddingTop + marginTop : paddingLeft + marginLeft;
    }

    /**
     * Space after the last item of the range: its padding and margin on the trailing side.
     */
    public int getTrailingOffset(LayoutManagerHelper helper, boolean layoutInVertical, boolean isLayoutEnd, boolean isOverLapMargin) {
        return layoutInVertical ? paddingBottom + marginBottom : paddingRight + marginRight;
    }
}
