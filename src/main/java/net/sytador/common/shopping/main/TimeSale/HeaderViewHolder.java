/*
 * Header row of view type 0; its constructor sets the item view to full width and to the fixed
 * height from the main_header_height dimension.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class HeaderViewHolder extends MainBaseRecyclerViewAdapter {

    public static final int VIEW_TYPE = 0;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.main_header_height)));
    }
}
