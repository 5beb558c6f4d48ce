/*
 * Holder with no behaviour of its own; it only hands its view to the base constructor.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TimeSaleNoItemViewHolder extends MainBaseRecyclerViewAdapter {
    public TimeSaleNoItemViewHolder(View itemView) {
        super(itemView);
    }
}
