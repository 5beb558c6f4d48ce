/*
 * Wraps a SubMenuView row and sets its category from the bound data.
 */
package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.shopping.curation.view.SubMenuView;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class ScrollMenuHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public static final int VIEW_TYPE = 3;

    private SubMenuView mMenuView;

    public ScrollMenuHolder(View itemView) {
        super(itemView);

        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // itemView must be a SubMenuView, or this cast throws ClassCastException.
        mMenuView = (SubMenuView) itemView;
    }

    @Override
    public void bindData(Object data) {
        String categoryCode = (String) data;
        mMenuView.setCategory(categoryCode);
    }
}
