package net.sytador.common.views.twowayview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Vertical grid of a fixed number of columns whose items span {@link LayoutParams#colSpan} columns and
 * {@link LayoutParams#rowSpan} rows. Each item goes, in adapter order, to the highest place where its
 * columns are free (leftmost first), never above the item before it.
 * <p>
 * The height of an item is given by the {@link ChildSizeLookUp}; without one, cells are square.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {

    /**
     * Gives the height of an item's view.
     */
    public interface ChildSizeLookUp {
        /**
         * @param child   the item's view, already measured at its width
         * @param rowSpan rows spanned by the item
         * @return the height of the view in pixels (without decorations and margins)
         */
        int getChildHeight(View child, int rowSpan);
    }

    private final int mNumColumns;
    private ChildSizeLookUp mChildSizeLookUp;
    private final Rect mTempRect = new Rect();

    /**
     * @param numColumns columns of the grid
     * @param numRows    rows of a horizontal grid; not used by this vertical layout
     */
    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        mNumColumns = numColumns;
    }

    public void setChildSizeLoookUp(ChildSizeLookUp lookUp) {
        mChildSizeLookUp = lookUp;
    }

    @Override
    protected void measureItemFrame(View child, List<Rect> previousFrames, Rect outFrame) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Spans are clamped to at least 1, and colSpan to at most the column count: colSpan 5 in a
        // 3-column grid takes all 3 columns, and 0 takes 1.
        int colSpan = Math.min(Math.max(1, lp.colSpan), mNumColumns);
        int rowSpan = Math.max(1, lp.rowSpan);

        // where each column is taken up to so far
        int[] columnEnds = new int[mNumColumns];
        for (Rect frame : previousFrames) {
            for (int c = 0; c < mNumColumns; c++) {
                // A frame takes column c when it starts left of the column's right edge and ends
                // right of its left edge, so a frame that only touches an edge doesn't count.
                if (frame.left < getColumnLeft(c + 1) && frame.right > getColumnLeft(c)) {
                    columnEnds[c] = Math.max(columnEnds[c], frame.bottom);
                }
            }
        }
        // Starting every search at the previous item's top keeps items in non-decreasing top
        // order, which the base class relies on to stop filling early.
        int minTop = previousFrames.isEmpty() ? 0 : previousFrames.get(previousFrames.size() - 1).top;

        // the highest place with colSpan free columns side by side
        int column = 0;
        int top = Integer.MAX_VALUE;
        // The strict comparison below keeps the leftmost place when several are equally high.
        for (int c = 0; c + colSpan <= mNumColumns; c++) {
            int start = minTop;
            for (int i = c; i < c + colSpan; i++) {
                start = Math.max(start, columnEnds[i]);
            }
            if (start < top) {
                top = start;
                column = c;
            }
        }

        int left = getColumnLeft(column);
        int right = getColumnLeft(column + colSpan);
        int height;
        if (mChildSizeLookUp == null) {
            // Square cells use the first column's width, e.g. 300 px over 3 columns gives 100 per
            // row, so rowSpan 2 is 200 px. Other columns may be a pixel wider from rounding.
            height = (getColumnLeft(1) - getColumnLeft(0)) * rowSpan;
        } else {
            calculateItemDecorationsForChild(child, mTempRect);
            int width = right - left - mTempRect.left - mTempRect.right - lp.leftMargin - lp.rightMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    getChildMeasureSpec(getHeight(), View.MeasureSpec.UNSPECIFIED, 0, lp.height, true));
            height = mChildSizeLookUp.getChildHeight(child, rowSpan)
                    + mTempRect.top + mTempRect.bottom + lp.topMargin + lp.bottomMargin;
        }

        outFrame.set(left, top, right, top + height);
        measureChildToFrame(child, outFrame);
    }

    private int getColumnLeft(int column) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Multiplying before dividing makes the last edge land on the full width: 100 px over 3
        // columns gives edges 0, 33, 66, 100.
        return getPaddingLeft() + width * column / mNumColumns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Margins are carried over when the source has them.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Rejecting other params makes RecyclerView convert them through generateLayoutParams,
        // which the cast in measureItemFrame depends on.
        return lp instanceof LayoutParams;
    }

    /**
     * Layout params of the grid's items: the columns and rows an item spans (1 by default).
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
