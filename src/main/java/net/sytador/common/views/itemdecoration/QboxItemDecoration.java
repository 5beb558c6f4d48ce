package net.sytador.common.views.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal gap between the cells of the Q-box grid: half of the spacing on each side of every cell,
 * so that cells spanning several columns stay aligned with the single ones. Rows are separated by the
 * grid's own divider items.
 */
public class QboxItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;

    /**
     * @param spacing gap between two cells in pixels
     */
    public QboxItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Spacing 5 gives 2 on the left and 3 on the right. Two neighbours are then exactly 3 + 2
        // = 5 apart, even for odd spacings.
        outRect.set(mSpacing / 2, 0, mSpacing - mSpacing / 2, 0);
    }
}
