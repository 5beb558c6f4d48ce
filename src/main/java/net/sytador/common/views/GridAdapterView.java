/*
 * Lays out every view of a ListAdapter as a direct child in a fixed-column grid that does not
 * scroll, and can cut the grid down to its leading rows. The data set observer rebuilds all
 * children through fillChildren on any adapter change. onMeasure and onLayout size and place only
 * the first getShownCount children, and drawChild skips the rest, so measuring, layout and drawing
 * share one cut-off. setExpanded moves that cut-off and lays the grid out again without rebuilding
 * any child.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Non-scrolling grid: the views of a ListAdapter are its direct children, laid out row by row in
 * android:numColumns columns (default 3) with android:horizontalSpacing / android:verticalSpacing.
 * Collapsed, it shows only its first android:rowCount rows (default 1); expanded (the default), all of them.
 */
public class GridAdapterView extends ViewGroup {

    /**
     * The constructor reads these by index (0 horizontal spacing, 1 vertical spacing, 2 column
     * count, 3 collapsed row count), so reordering this array silently swaps those values.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing,
            android.R.attr.numColumns,
            android.R.attr.rowCount};

    private ListAdapter mAdapter;
    private int mNumColumns = 3;
    /**
     * Rows kept when collapsed; multiplied by mNumColumns it caps how many children are shown.
     */
    private int mClosedRowCount = 1;
    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    private boolean isExpanded = true;

    /**
     * A change and an invalidation are handled alike: every child is rebuilt from the adapter.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mHorizontalSpacing = a.getDimensionPixelSize(0, 0);
        mVerticalSpacing = a.getDimensionPixelSize(1, 0);
        // Both counts are clamped to at least 1, so the column-width division and the row modulo
        // in measure and layout never divide by zero; a 0 or negative attribute becomes 1.
        mNumColumns = Math.max(1, a.getInt(2, mNumColumns));
        mClosedRowCount = Math.max(1, a.getInt(3, mClosedRowCount));
        a.recycle();
    }

    public void setAdapter(ListAdapter adapter) {
        // The previous adapter is unregistered so its later changes no longer rebuild this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        fillChildren();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        // Children stay as they are; only getShownCount changes, which measure, layout and
        // drawChild all read.
        isExpanded = expanded;
        requestLayout();
        invalidate();
    }

    /**
     * @return whether the item at position is shown (collapsed, only the first rows are)
     */
    public boolean isVisibleChild(int position) {
        return position < getShownCount();
    }

    private int getShownCount() {
        // Example: 3 columns, 1 collapsed row and 7 children give min(7, 3) = 3 shown; with 2
        // children, 2 are shown.
        return isExpanded ? getChildCount() : Math.min(getChildCount(), mNumColumns * mClosedRowCount);
    }

    /**
     * Makes the adapter's views the children of this view (synchronously, so they can be read right after).
     */
    private void fillChildren() {
        // The in-layout add and remove calls skip a layout request per child, leaving a single
        // requestLayout at the end; getView gets a null convertView, so no old view is offered for
        // reuse.
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // Index i keeps each child's index equal to its adapter position, which isVisibleChild
            // and drawChild rely on.
            addViewInLayout(child, i, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // With MATCH_PARENT width, getChildMeasureSpec turns the column width into an EXACTLY
        // spec, so such children fill their column.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int getColumnWidth(int width) {
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // Example: width 330, padding 15 on each side, spacing 10, 3 columns gives (300 - 20) / 3
        // = 93; the result is clamped to 0 when padding and spacing exceed the width.
        return Math.max(0, (contentWidth - mHorizontalSpacing * (mNumColumns - 1)) / mNumColumns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever the mode, so under an UNSPECIFIED width the columns may
        // be 0 wide.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columnWidth = getColumnWidth(width);
        int shownCount = getShownCount();

        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < shownCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), 0, lp.width);
            // An UNSPECIFIED height lets each child report its natural height for the row.
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);

            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at the last column or at the last shown child, so a partial last row
            // still counts; spacing is added only between rows. Example: 5 children in 3 columns
            // close rows at i = 2 and i = 4.
            if (i % mNumColumns == mNumColumns - 1 || i == shownCount - 1) {
                height += rowHeight;
                if (i != shownCount - 1) {
                    height += mVerticalSpacing;
                }
                rowHeight = 0;
            }
        }

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columnWidth = getColumnWidth(r - l);
        int shownCount = getShownCount();

        int top = getPaddingTop();
        int rowHeight = 0;
        // Every child is visited, not only the shown ones, so that the hidden ones get zero
        // bounds.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= shownCount) {
                // collapsed: the rest takes no room and gets no touches
                child.layout(0, 0, 0, 0);
                continue;
            }

            int column = i % mNumColumns;
            int left = getPaddingLeft() + column * (columnWidth + mHorizontalSpacing);
            // The child sits at the left of its column at its measured width.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // The top moves down by the tallest child of the row only when a full row ends; a
            // partial last row needs no further advance.
            if (column == mNumColumns - 1) {
                top += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // indexOfChild equals the adapter position here, because fillChildren adds children in
        // order.
        if (indexOfChild(child) >= getShownCount()) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
