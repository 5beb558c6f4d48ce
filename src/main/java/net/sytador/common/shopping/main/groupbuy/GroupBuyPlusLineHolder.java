/*
 * Holds the line view of a divider row, and setBottomLineLayout gives the row the plus-item
 * background and the line a 14dp top margin.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class GroupBuyPlusLineHolder extends MainBaseRecyclerViewAdapter {
    private View lineView;

    public GroupBuyPlusLineHolder(View itemView) {
        super(itemView);
        lineView = findViewById(R.id.group_buy_line);
    }

    public void setBottomLineLayout() {
        itemView.setBackgroundColor(Color.parseColor("#fffbf6"));
        // The cast holds only when the line sits in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        params.topMargin = AppUtils.dipToPx(getContext(), 14);
        lineView.setLayoutParams(params);
        // Requesting layout makes the new margin take effect.
        itemView.requestLayout();
    }
}
