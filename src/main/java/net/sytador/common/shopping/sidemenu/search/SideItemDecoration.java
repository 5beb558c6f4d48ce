/*
 * Reserves and paints a 1px divider under each row except the last. getItemOffsets makes the
 * space, and onDraw strokes a line inside it across the list's padded width.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 1px divider line below every row of the search side-menu lists but the last.
 */
public class SideItemDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_WIDTH = 1;

    private Paint mLinePaint;

    public SideItemDecoration() {
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#e1e1e1"));
        mLinePaint.setStrokeWidth(LINE_WIDTH);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only rows before the last adapter position get the extra bottom pixel. With 5 items,
        // positions 0 to 3 get it and position 4 does not.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = LINE_WIDTH;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // Adding the bottom margin and translationY keeps the line under rows that are moving
            // or offset. The half-pixel shift centres the 1px stroke in the reserved gap.
            float y = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + child.getTranslationY() + LINE_WIDTH / 2f;
            canvas.drawLine(left, y, right, y, mLinePaint);
        }
    }
}
