/*
 * A holder for the row shown when an image search returns nothing; it binds no data.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class ImageResultNoItemViewHolder extends BaseRecyclerViewHolder {

    public ImageResultNoItemViewHolder(View itemView) {
        super(itemView);
    }
}
