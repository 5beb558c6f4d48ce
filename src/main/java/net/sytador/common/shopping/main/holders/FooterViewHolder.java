/*
 * Full-width spacer row whose height comes from the main_bottom_height dimension resource; the
 * cast to int drops any fractional pixel.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class FooterViewHolder extends MainBaseRecyclerViewAdapter {
    public static int VIEW_TYPE = 13;

    public FooterViewHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (int) getContext().getResources().getDimension(R.dimen.main_bottom_height)
        ));
    }

}
