package net.sytador.common.views.twowayview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the scrolling layout managers: the subclass places each item (in adapter order) by giving its
 * frame; this class keeps the frames, scrolls, and attaches / recycles the views of the visible items.
 * <p>
 * Frames are in content coordinates: x as in the RecyclerView, y from the top of the content.
 * They include the item's decorations and margins.
 */
public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Scroll direction of the layout. This copy lays its items out vertically only.
     */
    public enum Orientation {
        VERTICAL
    }

    private final Orientation mOrientation;

    // frames of the items 0..size-1
    private final ArrayList<Rect> mFrames = new ArrayList<>();
    private final Rect mTempRect = new Rect();
    private int mScrollY;
    private int mLastWidth = -1;

    public TwoWayLayoutManager(Orientation orientation) {
        mOrientation = orientation;
    }

    /**
     * Measures the child of the item at position {@code previousFrames.size()} and sets its frame.
     * An item's top must not be above the top of the item before it.
     *
     * @param previousFrames frames of all the items before it
     */
    protected abstract void measureItemFrame(View child, List<Rect> previousFrames, Rect outFrame);

    /**
     * Measures the child to fill the frame (less its decorations and margins).
     */
    protected void measureChildToFrame(View child, Rect frame) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        calculateItemDecorationsForChild(child, mTempRect);
        int width = frame.width() - mTempRect.left - mTempRect.right - lp.leftMargin - lp.rightMargin;
        int height = frame.height() - mTempRect.top - mTempRect.bottom - lp.topMargin - lp.bottomMargin;
        child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == Orientation.VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            mFrames.clear();
            mScrollY = 0;
            return;
        }

        // The frames of the items above the screen stay, the others are measured again.
        int keep = getChildCount() > 0 ? Math.max(0, getPosition(getChildAt(0))) : 0;
        // Column widths follow the width, so a new width makes every frame stale. The initial -1
        // forces a full measure on the first layout.
        if (getWidth() != mLastWidth) {
            mLastWidth = getWidth();
            keep = 0;
        }
        // Capped by the item count in case items were removed.
        truncateFrames(Math.min(keep, itemCount));

        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);

        // No empty space below the last item.
        int scrollY = Math.min(mScrollY, getMaxScrollY(state));
        if (scrollY != mScrollY) {
            layoutAt(scrollY, recycler, state);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }

        int oldScrollY = mScrollY;
        // The scroll never goes above the top of the content.
        layoutAt(Math.max(0, mScrollY + dy), recycler, state);

        // The max scroll is read after layoutAt, because that fill may have measured the last
        // frames. E.g. old 100, dy 50, max 120: it lays out again at 120 and reports 20.
        int scrollY = Math.max(getMaxScrollY(state), Math.min(oldScrollY, mScrollY));
        if (scrollY < mScrollY) {
            // went past the end
            layoutAt(scrollY, recycler, state);
        }

        // This recycles views scrapped by layoutAt that fill didn't reuse. The list is copied
        // because recycling changes the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        // Returns the distance actually scrolled, less than dy at either end.
        return mScrollY - oldScrollY;
    }

    private void layoutAt(int scrollY, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mScrollY = scrollY;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    /**
     * Attaches and lays out the items whose frames meet the screen, computing the missing frames on the way.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int top = mScrollY;
        int bottom = mScrollY + getListHeight();

        // Frames are computed strictly in adapter order, because measureItemFrame needs every
        // earlier frame.
        for (int position = 0; position < itemCount; position++) {
            Rect frame = position < mFrames.size() ? mFrames.get(position) : null;
            // Tops never decrease, so no later item can reach the screen.
            if (frame != null && frame.top >= bottom) {
                break;
            }
            // This item is above the screen, but later ones may still be visible.
            if (frame != null && frame.bottom <= top) {
                continue;
            }

            View child = recycler.getViewForPosition(position);
            addView(child);
            if (frame == null) {
                frame = new Rect();
                measureItemFrame(child, mFrames, frame);
                mFrames.add(frame);
                if (frame.bottom <= top || frame.top >= bottom) {
                    // only measured to place the items after it
                    removeAndRecycleView(child, recycler);
                    if (frame.top >= bottom) {
                        break;
                    }
                    continue;
                }
            } else {
                measureChildToFrame(child, frame);
            }

            // Converts content y to view y, below the top padding.
            int offset = getPaddingTop() - mScrollY;
            layoutDecoratedWithMargins(child, frame.left, frame.top + offset, frame.right, frame.bottom + offset);
        }
    }

    private void truncateFrames(int size) {
        while (mFrames.size() > size) {
            mFrames.remove(mFrames.size() - 1);
        }
    }

    private int getListHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * The content ends at the lowest bottom, not the last item's, since columns end at different
     * heights.
     */
    private int getKnownContentHeight() {
        int height = 0;
        for (Rect frame : mFrames) {
            height = Math.max(height, frame.bottom);
        }
        return height;
    }

    /**
     * @return the largest scroll once every frame is known, Integer.MAX_VALUE before
     */
    private int getMaxScrollY(RecyclerView.State state) {
        if (mFrames.size() < state.getItemCount()) {
            return Integer.MAX_VALUE;
        }
        return Math.max(0, getKnownContentHeight() - getListHeight());
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getListHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (mFrames.isEmpty()) {
            return 0;
        }
        if (mFrames.size() >= state.getItemCount()) {
            return Math.max(getKnownContentHeight(), getListHeight());
        }
        // estimated from the items measured so far
        int estimate = (int) ((long) getKnownContentHeight() * state.getItemCount() / mFrames.size());
        // At least one pixel beyond the visible part, so the scrollbar shows more content below.
        return Math.max(estimate, mScrollY + getListHeight() + 1);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        // Points up for positions before the first attached child, otherwise down.
        return new PointF(0, targetPosition < getPosition(getChildAt(0)) ? -1 : 1);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mFrames.clear();
        mScrollY = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // Every frame is dropped, but the scroll position stays.
        mFrames.clear();
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Each frame depends on the frames before it, so every frame from the first changed
        // position on is dropped.
        truncateFrames(positionStart);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        truncateFrames(positionStart);
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        truncateFrames(positionStart);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        // Frames are dropped from the lower of the two positions, since both ends shift.
        truncateFrames(Math.min(from, to));
    }
}
