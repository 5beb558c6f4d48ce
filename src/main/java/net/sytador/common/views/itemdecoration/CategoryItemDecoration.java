/*
 * Reserves space around the items of a GridLayoutManager list in getItemOffsets, and onDraw paints
 * separator lines into that space. Items whose span size equals the span count get no lines.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.utils.AppUtils;

/**
 * Decoration of the all-categories grid (a GridLayoutManager whose group titles span every column):
 * a gap above each group title but the first, and 1px grid lines below and between the category cells.
 */
public class CategoryItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * In dp, converted to pixels through AppUtils.dipToPx each time an offset is computed.
     */
    private static final int GROUP_GAP_DP = 10;
    /**
     * In pixels; the same value sizes both the offsets and the paint stroke.
     */
    private static final int LINE_WIDTH = 1;

    private Paint mLinePaint;

    public CategoryItemDecoration() {
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#e1e1e1"));
        mLinePaint.setStrokeWidth(LINE_WIDTH);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The casts here require a GridLayoutManager; any other layout manager fails with a
        // ClassCastException.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        if (lp.getSpanSize() == spanCount) {
            // group title
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = AppUtils.dipToPx(view.getContext(), GROUP_GAP_DP);
            }
        } else {
            outRect.bottom = LINE_WIDTH;
            // No right gap after a cell that ends at the last column. With 3 spans, a cell at
            // index 2 of size 1 gives 3, which is not below 3.
            if (lp.getSpanIndex() + lp.getSpanSize() < spanCount) {
                outRect.right = LINE_WIDTH;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            if (lp.getSpanSize() == spanCount) {
                continue;
            }

            // Adding the translation lets the lines follow items that move vertically while
            // animating.
            float dy = child.getTranslationY();
            // Adding half the line width centers the 1px line in the bottom gap: a child bottom of
            // 200 draws at 200.5.
            float bottom = child.getBottom() + lp.bottomMargin + dy + LINE_WIDTH / 2f;
            // Extending the line one width to the right also fills the corner where it crosses the
            // vertical gap.
            canvas.drawLine(child.getLeft(), bottom, child.getRight() + LINE_WIDTH, bottom, mLinePaint);
            if (lp.getSpanIndex() + lp.getSpanSize() < spanCount) {
                float right = child.getRight() + lp.rightMargin + LINE_WIDTH / 2f;
                // Extended one width down so the vertical line meets the horizontal line below it.
                canvas.drawLine(right, child.getTop() + dy, right, child.getBottom() + dy + LINE_WIDTH, mLinePaint);
            }
        }
    }
}
