/*
 * Shows a list either at its full content height or collapsed to the combined height of its first
 * few rows. When collapsed it also skips drawing children past that count. Move touch events are
 * consumed before dispatch, so the list does not scroll and its children never see drags.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    /**
     * Row count shown while collapsed; it bounds both the measured height and which children are
     * drawn.
     */
    private int mClosedItemCount = 3;
    boolean isExpanded = false;

    public ExpandedListView(Context context) {
        super(context);
    }

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getClosedItemCount() {
        return mClosedItemCount;
    }

    public void setClosedItemCount(int closedItemCount) {
        this.mClosedItemCount = closedItemCount;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, so with AT_MOST the list
        // measures as tall as all of its rows.
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // The full height plus padding is written into the layout params so the parent keeps
            // that height. This requires the view to already have layout params.
            params.height = getMeasuredHeight() + getPaddingBottom() + getPaddingTop();
        } else {

            // Each collapsed row gets an exact width and an unspecified height. Example: three
            // 48px rows, 8px top and bottom padding and a fading edge of 0 give 144 + 16 = 160.
            int closedHeight = getClosedHeight(
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED))
                    + getPaddingBottom() + getPaddingTop() + 2 * getVerticalFadingEdgeLength();

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), closedHeight);
        }

    }

    private int getClosedHeight(int widthMeasureSpec, int heightMeasureSpec) {

        int returnedHeight = 0;

        // With no adapter or no items, the collapsed height is padding plus twice the fading edge
        // length.
        if (getAdapter() != null && ((getAdapter().getCount()) > 0)) {

            for (int i = 0; i < Math.min(getAdapter().getCount(), mClosedItemCount); i++) {
                // No convert view is passed, so every measure pass creates new row views that are
                // used only for measuring.
                View child = getAdapter().getView(i, null, this);
                child.measure(
                        widthMeasureSpec,
                        heightMeasureSpec);
                returnedHeight += child.getMeasuredHeight();
            }
        }

        return returnedHeight;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // indexOfChild is the position among the list's current child views, not an adapter
        // position. The getAdapter() call below needs an adapter to be set.
        int position = indexOfChild(child);

        if (position >= Math.min(getAdapter().getCount(), mClosedItemCount) && !isExpanded()) {
            return false;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    public boolean isVisibleChild(int position) {

        // True for every position when expanded. Otherwise it is true only for positions below the
        // smaller of the item count and the closed count.
        return (position < Math.min(getAdapter().getCount(), mClosedItemCount) || isExpanded());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and up events still pass through, so taps and clicks keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
