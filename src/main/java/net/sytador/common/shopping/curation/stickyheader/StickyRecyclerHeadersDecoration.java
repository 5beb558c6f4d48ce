/*
 * Reserves space for section headers in a linearly laid out RecyclerView and draws them over the
 * items. getItemOffsets opens a gap before each item that starts a section, and onDrawOver paints
 * the header views into those gaps, pinning the first visible child's header to the list start and
 * sliding it back when the next section's header reaches it. Header views come from a cache keyed
 * by header id, where each is measured and laid out once, and invalidateHeaders empties it. Every
 * draw pass rebuilds mHeaderRects, so findHeaderPositionUnder only hits headers drawn in the last
 * frame.
 */
package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.shopping.curation.stickyheader.caching.HeaderProvider;
import net.sytador.common.shopping.curation.stickyheader.calculation.DimensionCalculator;
import net.sytador.common.shopping.curation.stickyheader.util.LinearLayoutOrientationProvider;
import net.sytador.common.shopping.curation.stickyheader.util.OrientationProvider;

/**
 * ItemDecoration that draws the section headers of a {@link StickyRecyclerHeadersAdapter}.
 * Items whose header id is negative have no header. The first item of each section gets room for
 * its header above it; the header of the first visible item stays pinned to the top of the list
 * until the next section's header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * Orientation is asked on every call, so it decides on each pass whether headers sit along the
     * top edge or the left edge.
     */
    private final OrientationProvider mOrientationProvider = new LinearLayoutOrientationProvider();
    private final DimensionCalculator mDimensionCalculator = new DimensionCalculator();
    /**
     * The cache is keyed by header id, so all items of one section share one view, bound to
     * whichever position first asked for it.
     */
    private final HeaderProvider mHeaderProvider = new HeaderViewCache();

    // bounds of the headers drawn last, by the adapter position they were drawn for
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    /**
     * hasNewHeader compares neighbouring ids, so the adapter must give the same id to every item
     * of one section for the section to get a single header.
     */
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // No gap is reserved while the child's adapter position is unknown.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            // Asking for the header here creates and measures it if it is not cached yet. The gap
            // is its size plus both margins along the scroll axis: a 48 px tall header with an 8
            // px top and a 4 px bottom margin gives outRect.top = 60.
            View header = getHeaderView(parent, position);
            Rect margins = mDimensionCalculator.getMargins(header);
            if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = header.getHeight() + margins.top + margins.bottom;
            } else {
                outRect.left = header.getWidth() + margins.left + margins.right;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Cleared before the early return, so when nothing is drawn, no header can be hit.
        mHeaderRects.clear();

        if (parent.getChildCount() <= 0 || mAdapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View itemView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(itemView);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            // Only the first child can be sticky, and it draws its section's header even when it
            // is in the middle of the section. Any other child draws a header only when it starts
            // a section.
            boolean sticky = i == 0 && mAdapter.getHeaderId(position) >= 0;
            if (sticky || hasNewHeader(position)) {
                View header = getHeaderView(parent, position);
                Rect bounds = getHeaderBounds(parent, header, itemView);
                if (sticky) {
                    // The push is applied before drawing, so the pinned header slides out as the
                    // next section's header arrives.
                    pushByNextHeader(parent, bounds, mAdapter.getHeaderId(position));
                }
                drawHeader(parent, canvas, header, bounds);
                // For the pinned header the key is the first visible item's position, not the
                // section's first position, so a tap on it reports that position.
                mHeaderRects.put(position, bounds);
            }
        }
    }

    /**
     * @return the adapter position whose header was drawn at (x, y), or -1
     */
    public int findHeaderPositionUnder(int x, int y) {
        // SparseArray keeps its keys sorted, so if rectangles overlap, the lowest adapter position
        // wins.
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * @return the (cached) header view of the item at the position
     */
    public View getHeaderView(RecyclerView parent, int position) {
        return mHeaderProvider.getHeader(parent, position);
    }

    /**
     * Drops the cached header views; they are created and bound again when next drawn.
     */
    public void invalidateHeaders() {
        mHeaderProvider.invalidate();
    }

    /**
     * Starts a section when the position is in range, its id is not negative, and it is the first
     * item or its id differs from the previous item's. Ids 3, 3, 5 give true at positions 0 and 2
     * only.
     */
    private boolean hasNewHeader(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return false;
        }
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || headerId != mAdapter.getHeaderId(position - 1);
    }

    /**
     * Header just before the item, but not before the start of the list.
     */
    private Rect getHeaderBounds(RecyclerView parent, View header, View itemView) {
        Rect margins = mDimensionCalculator.getMargins(header);
        int left;
        int top;
        if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft() + margins.left;
            // The header ends its bottom margin above the item's top. max clamps it to the list
            // start plus the top margin: an item top of 20, a header height of 60 and a bottom
            // margin of 4 give -44, clamped to 0 with no padding or top margin.
            top = Math.max(itemView.getTop() - header.getHeight() - margins.bottom, getListStart(parent, true) + margins.top);
        } else {
            top = parent.getPaddingTop() + margins.top;
            // Same as the vertical case, along the left edge.
            left = Math.max(itemView.getLeft() - header.getWidth() - margins.right, getListStart(parent, false) + margins.left);
        }
        return new Rect(left, top, left + header.getWidth(), top + header.getHeight());
    }

    /**
     * Moves the pinned header out of the way of the first following header of another section.
     */
    private void pushByNextHeader(RecyclerView parent, Rect bounds, long headerId) {
        boolean vertical = mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            // Children that don't start a section, or that start one with the pinned header's id,
            // cannot push it.
            if (nextPosition == RecyclerView.NO_POSITION || !hasNewHeader(nextPosition) || mAdapter.getHeaderId(nextPosition) == headerId) {
                continue;
            }

            View nextHeader = getHeaderView(parent, nextPosition);
            Rect nextMargins = mDimensionCalculator.getMargins(nextHeader);
            int overlap;
            if (vertical) {
                // nextHeaderStart is where the next header's top margin begins. With the pinned
                // bottom at 60, the next item's top at 100 and a 48 px header without margins, the
                // start is 52, the overlap is 8, and the pinned header moves up by 8.
                int nextHeaderStart = next.getTop() - nextHeader.getHeight() - nextMargins.bottom - nextMargins.top;
                overlap = bounds.bottom - nextHeaderStart;
                if (overlap > 0) {
                    bounds.offset(0, -overlap);
                }
            } else {
                int nextHeaderStart = next.getLeft() - nextHeader.getWidth() - nextMargins.right - nextMargins.left;
                overlap = bounds.right - nextHeaderStart;
                if (overlap > 0) {
                    bounds.offset(-overlap, 0);
                }
            }
            // Only the first qualifying child counts, whether or not it overlaps.
            return;
        }
    }

    private int getListStart(RecyclerView parent, boolean vertical) {
        if (!parent.getClipToPadding()) {
            // Without clipToPadding, items scroll under the padding, so headers pin to the view's
            // edge rather than the padding edge.
            return 0;
        }
        return vertical ? parent.getPaddingTop() : parent.getPaddingLeft();
    }

    private void drawHeader(RecyclerView parent, Canvas canvas, View header, Rect bounds) {
        canvas.save();
        // Clipping matches getListStart, so headers that are pushed out don't paint over the
        // padding.
        if (parent.getClipToPadding()) {
            canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        }
        // The header was laid out at (0, 0), so translating places it at bounds. restore undoes
        // both the clip and the translation.
        canvas.translate(bounds.left, bounds.top);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * One measured and laid out header view per header id.
     */
    private class HeaderViewCache implements HeaderProvider {

        private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();

        @Override
        public View getHeader(RecyclerView parent, int position) {
            long headerId = mAdapter.getHeaderId(position);
            View header = mHeaderViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
                mAdapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                // getChildMeasureSpec reads the layout params, so a header without any is treated
                // as wrap_content in both directions.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                int widthSpec;
                int heightSpec;
                // The cross axis uses the parent's exact size, and the scroll axis is unbounded.
                if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
                }
                // Padding is subtracted and the params applied: with match_parent in a 1080 px
                // list with 16 px padding on each side, the header is measured at exactly 1048 px
                // wide.
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
                header.measure(childWidth, childHeight);
                // The header is only laid out, never added to the view tree; drawHeader positions
                // it by translating the canvas.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                mHeaderViews.put(headerId, header);
            }
            return header;
        }

        @Override
        public void invalidate() {
            // The next getHeader call creates, binds and measures the header again.
            mHeaderViews.clear();
        }
    }
}
