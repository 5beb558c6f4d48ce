/*
 * Zero-height, full-width placeholder row that ignores any data bound to it.
 */
package net.sytador.common.shopping.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class EmptyViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public static final int VIEW_TYPE = 22;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        // dipToPx with 0 gives a height of zero, so the row takes no vertical space.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 0)));
    }

    @Override
    public void bindData(Object object) {

    }

}
