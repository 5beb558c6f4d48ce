/*
 * Wraps the sort-type header row. At construction it puts the header in group mode with the
 * two-column list type selected, and a caller can later attach the listener that receives
 * list-type changes.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.views.search.CategorySortTypeHeader;

public class GroupSortTypeViewHolder extends BaseRecyclerViewHolder {

    private CategorySortTypeHeader sortTypeHeader;
    private Searches.ListType mCurrentListType = Searches.ListType.twoList;

    private CategorySortTypeHeader.ItemTypeChangeListener mListener;

    public GroupSortTypeViewHolder(View itemView) {
        super(itemView);

        sortTypeHeader = (CategorySortTypeHeader) itemView;

        sortTypeHeader.setGroupViewTypeButton();
        sortTypeHeader.setListTypeButtonState(mCurrentListType);
    }

    public void setListTypeChangeListener(CategorySortTypeHeader.ItemTypeChangeListener listener) {
        this.mListener = listener;

        // A null listener is stored but not passed on, so any listener set earlier stays attached
        // to the header.
        if(mListener != null) {
            sortTypeHeader.setItemTypeChangeListener(mListener);
        }
    }
}
