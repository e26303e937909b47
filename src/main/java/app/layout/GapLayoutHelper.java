/*
 * Lays out the items of its range one per line along the scroll axis, with gapSize pixels between
 * neighbours and leading and trailing offsets at the range ends. Each layoutChunk call obtains one
 * view and decides whether it is first or last for the current fill direction. It then works out
 * the space before the view, measures it from the available cross-axis size and an optional aspect
 * ratio, and places it from the anchor offset. onBeforeLayout sets skipGap and the next completed
 * layoutChunk clears it, so the first item placed in a pass gets no gap.
 */
package app.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutManagerHelper;
import com.alibaba.android.vlayout.OrientationHelperEx;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public class GapLayoutHelper extends BaseRangeLayoutHelper {
    /**
     * Pixels between consecutive items on the main axis; setGapSize turns negative values into 0,
     * so -5 becomes 0.
     */
    public int gapSize = 0;
    /**
     * When true, the next item placed that is not first in its range gets no gap; consulted only
     * when margins are not ignored.
     */
    public boolean skipGap = false;

    public GapLayoutHelper() {
        this(0);
    }

    public GapLayoutHelper(int gapSize) {
        this(gapSize, 0);
    }

    public GapLayoutHelper(int gapSize, int padding) {
        setPadding(padding);
        setGapSize(gapSize);
    }

    @Override
    public void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper anchorInfo, LayoutResult result, LayoutManagerHelper helper) {
        // A skipped position returns before anything is consumed, and skipGap stays set for the
        // next item.
        if (isSkipPosition(anchorInfo.getCurrentPosition())) {
            return;
        }
        final boolean layoutInVertical = helper.getOrientation() == RecyclerView.VERTICAL;
        final int currentPosition = anchorInfo.getCurrentPosition();
        final boolean layingOutInPrimaryDirection = anchorInfo.getLayoutDirection() == 1;
        View view = obtainChildView(recycler, anchorInfo, helper, result);
        if (view == null) {
            return;
        }
        boolean singleLineGrid = helper.isIgnoreMargins();
        VirtualLayoutManager.LayoutParams lp = (VirtualLayoutManager.LayoutParams) view.getLayoutParams();
        // First and last swap with fill direction: for range [3, 7] filling forward, 3 is first
        // and 7 last; filling backward, 7 is first and 3 last.
        final boolean first = layingOutInPrimaryDirection ? (currentPosition == getRange().getLower()) : (currentPosition == getRange().getUpper());
        final boolean last = layingOutInPrimaryDirection ? (currentPosition == getRange().getUpper()) : (currentPosition == getRange().getLower());
        int recycleBefore = 0;
        int recycleAfter = 0;
        // Leading and trailing offsets are added only at the range ends, and they count as
        // consumed space.
        if (first) {
            recycleBefore = recycleBefore + getLeadingOffset(helper, layoutInVertical, layingOutInPrimaryDirection, singleLineGrid);
        }

        if (last) {
            recycleAfter = recycleAfter + getTrailingOffset(helper, layoutInVertical, layingOutInPrimaryDirection, singleLineGrid);
        }

        int topSpaceUsed = 0;

        // handle margin
        if (!first) {
            // When the manager ignores margins, adjacent margins collapse: bottom 8 and top 12
            // give 12, while -4 and 10 give 6, because a negative margin is summed instead.
            if (singleLineGrid) {
                if (layingOutInPrimaryDirection) {
                    int topMargin = lp.topMargin;
                    // A neighbour that is not currently attached contributes a margin of 0.
                    View previousView = helper.findViewByPosition(currentPosition - 1);
                    int previousMargin = 0;
                    if (previousView != null) {
                        VirtualLayoutManager.LayoutParams previousLayoutParams = (VirtualLayoutManager.LayoutParams) previousView.getLayoutParams();
                        previousMargin = previousLayoutParams.bottomMargin;
                    }
                    if (previousMargin >= 0 && topMargin >= 0) {
                        topSpaceUsed = Math.max(previousMargin, topMargin);
                    } else {
                        topSpaceUsed = previousMargin + topMargin;
                    }
                } else {
                    // When filling backward, the neighbour already placed is the next position, so
                    // this view's bottom margin meets that view's top margin.
                    int bottomMargin = lp.bottomMargin;
                    View nextView = helper.findViewByPosition(currentPosition + 1);
                    int nextMargin = 0;
                    if (nextView != null) {
                        VirtualLayoutManager.LayoutParams nextLayoutParams = (VirtualLayoutManager.LayoutParams) nextView.getLayoutParams();
                        nextMargin = nextLayoutParams.topMargin;
                    }
                    if (bottomMargin >= 0 && nextMargin >= 0) {
                        topSpaceUsed = Math.max(bottomMargin, nextMargin);
                    } else {
                        topSpaceUsed = bottomMargin + nextMargin;
                    }
                }
            } else {
                // Without margin handling only gapSize separates items, except for the first item
                // placed since onBeforeLayout.
                if (!skipGap) {
                    topSpaceUsed = gapSize;
                }
            }
        }

        // Example: content width 1080, no parent padding, 16 padding on each side and no margins
        // leave 1048.
        final int widthSize = helper.getContentWidth() - helper.getPaddingLeft() - helper.getPaddingRight() - getHorizontalPadding() - getHorizontalMargin();

        int widthSpec = helper.getChildMeasureSpec(widthSize, lp.width, !layoutInVertical);

        int heightSpec;
        // the item's own aspect ratio wins, then the helper's, else the available height
        float aspectRatio = lp.mAspectRatio;
        // With widthSize 1048 and ratio 2, the height is (int)(524 + 0.5) = 524, measured exactly.
        if (!Float.isNaN(aspectRatio) && aspectRatio > 0f) {
            //use lp
            heightSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize / aspectRatio + 0.5f),
                    View.MeasureSpec.EXACTLY);
        } else if (!Float.isNaN(this.aspectRatio) && this.aspectRatio > 0f) {
            heightSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize / this.aspectRatio + 0.5),
                    View.MeasureSpec.EXACTLY);
        } else {
            // Without a ratio, the height spec comes from the available height minus all vertical
            // padding and margin, shaped by lp.height.
            heightSpec = helper.getChildMeasureSpec(helper.getContentHeight() - helper.getPaddingTop() - helper.getPaddingBottom() - getVerticalPadding() - getVerticalMargin(), lp.height,
                    layoutInVertical);
        }

        // In the margin-ignoring mode, margins were already folded into topSpaceUsed, so the child
        // is measured without them.
        if (!singleLineGrid) {
            helper.measureChildWithMargins(view, widthSpec, heightSpec);
        } else {
            helper.measureChild(view, widthSpec, heightSpec);
        }

        OrientationHelperEx orientationHelper = helper.getMainHelper();
        // Consumed space covers the gap, the view's main-axis size and any range-end offsets; for
        // a first item topSpaceUsed is already 0.
        result.consumed = topSpaceUsed + orientationHelper.getMainSize(view) + recycleBefore + recycleAfter;

        //layout the item with margins
        int left, top, right, bottom;
        if (helper.getOrientation() == VirtualLayoutManager.VERTICAL) {
            // Right-to-left changes placement only in vertical orientation; in horizontal
            // orientation the cross axis always starts from the top.
            if (helper.isLayoutRtl()) {
                right = helper.getContentWidth() - helper.getPaddingRight() - paddingRight - marginRight;
                left = right - orientationHelper.getOtherSize(view);
            } else {
                left = helper.getPaddingLeft() + paddingLeft + marginLeft;
                right = left + orientationHelper.getOtherSize(view);
            }

            // Direction -1 fills toward the start, so the anchor offset becomes the view's far
            // edge and the leading offset and gap are subtracted from it.
            if (anchorInfo.getLayoutDirection() == -1) {
                bottom = anchorInfo.getOffset() - recycleBefore - (first ? 0 : topSpaceUsed);
                top = bottom - orientationHelper.getMainSize(view);
            } else {
                top = anchorInfo.getOffset() + recycleBefore + (first ? 0 : topSpaceUsed);
                bottom = top + orientationHelper.getMainSize(view);
            }
        } else {
            top = helper.getPaddingTop() + paddingTop + marginTop;
            bottom = top + orientationHelper.getOtherSize(view);

            if (anchorInfo.getLayoutDirection() == -1) {
                right = anchorInfo.getOffset() - recycleBefore - (first ? 0 : topSpaceUsed);
                left = right - orientationHelper.getMainSize(view);
            } else {
                left = anchorInfo.getOffset() + recycleBefore + (first ? 0 : topSpaceUsed);
                right = left + orientationHelper.getMainSize(view);
            }
        }

        //left, top, right, bottom
        layoutChild(view, left, top, right, bottom, helper);

        updateResult(result, view);

        // Cleared after a completed layout so that later items get the gap; a null view or a
        // skipped position leaves it set.
        skipGap = false;
    }

    public void setGapSize(int gapSize) {
        this.gapSize = gapSize < 0 ? 0 : gapSize;
    }

    @Override
    public void onBeforeLayout(RecyclerView.State state, VirtualLayoutManager.AnchorInfoWrapper layoutState, LayoutManagerHelper helper) {
        super.onBeforeLayout(state, layoutState, helper);
        // Set after the super call, so the first chunk of the coming pass is placed flush against
        // its anchor.
        skipGap = true;
    }

    @Override
    public int getBaseOffset(int position, boolean forAnchor, boolean isScrollForward, LayoutManagerHelper helper) {
        boolean orientationIsVertical = helper.getOrientation() == VirtualLayoutManager.VERTICAL;

        if (forAnchor) {
            // An anchor at position getItemCount() - 1 returns the trailing padding plus margin,
            // e.g. paddingBottom 10 and marginBottom 6 give 16; a non-anchor at position 0 returns
            // the leading sum negated.
            if (position == getItemCount() - 1) {
                return orientationIsVertical ? paddingBottom + marginBottom
                        : paddingRight + marginRight;
            }
        } else {
            if (position == 0) {
                return orientationIsVertical ? -paddingTop - marginTop
                        : -paddingLeft - marginLeft;
            }
        }
        // Every other position defers to the inherited offset.
        return super.getBaseOffset(position, forAnchor, isScrollForward, helper);
    }
}
