/*
 * Menu title cell that shows an icon above a label and pads its top and bottom equally, so the
 * pair sits vertically centered in a cell that is the menu height times its row span.
 */
package net.sytador.common.adapter.qbox;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxMenuTitleHolder extends QboxViewHolder {
    TextView titleView;

    public QboxMenuTitleHolder(View view) {
        super(view);
        titleView = (TextView) itemView;
    }

    public void bindData(int iconId, int stringId, int rowSpan) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        titleView.setText(stringId);

        int itemPadding = calculateHeightPadding(rowSpan);
        titleView.setPadding(0, itemPadding, 0, itemPadding);
    }

    /**
     * Uses the top compound drawable, so bindData must have set a real icon first. For example, a
     * 200px cell with a 48px icon, 20px text scaled by 1.3 to 26, and 8px drawable padding gives
     * (200 − 48 − 26 − 8) / 2 = 59px of padding on each side.
     */
    private int calculateHeightPadding(int rowSpan) {
        Rect iconBounds = titleView.getCompoundDrawables()[1].getBounds();

        Rect textBounds = new Rect();
        Paint textPaint = titleView.getPaint();
        textPaint.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), textBounds);

        int viewHeight = (itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_menu_height) * rowSpan) ;
        int paddingHeight = (int) (viewHeight - iconBounds.height() - (textBounds.height() * 1.3) - titleView.getCompoundDrawablePadding()) / 2;

        return paddingHeight;
    }
}
