/*
 * Footer row for the time-sale list. It is full width, and its height is the main bottom dimension
 * plus 56 dp converted to pixels; setdailyDealLayout reapplies the same layout params.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class TimeSaleFooterViewHolder extends MainBaseRecyclerViewAdapter {
    /**
     * Distinguishes footer rows from item rows, whose view type is 5.
     */
    public static final int VIEW_TYPE = 12;

    public TimeSaleFooterViewHolder(View itemView) {
        super(itemView);
        // getDimension returns pixels as a float, which is truncated to int before the converted
        // 56 dp is added.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.main_bottom_height) + AppUtils.dipToPx(getContext(), 56));
        itemView.setLayoutParams(lp);
    }


    public void setdailyDealLayout() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.main_bottom_height) + AppUtils.dipToPx(getContext(), 56));
        itemView.setLayoutParams(lp);
    }
}
