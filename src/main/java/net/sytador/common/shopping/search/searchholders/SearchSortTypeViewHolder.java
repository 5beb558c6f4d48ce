/*
 * Wraps a sort and list-type header view as a row. The header starts with its view-type button
 * closed and its list-type buttons showing the single-list type. A type-change listener can be
 * attached afterwards through setTypeChangeListener.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.SearchCategorySortTypeHeader;

public class SearchSortTypeViewHolder extends BaseRecyclerViewHolder {
    private SearchCategorySortTypeHeader mSearchSort;
    private SearchCategorySortTypeHeader.SearchCategoryTypeChangeListener mListener;
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;

    public SearchSortTypeViewHolder(View itemView) {
        super(itemView);
        mSearchSort = (SearchCategorySortTypeHeader) itemView;
        mSearchSort.setViewTypeButtonClose();
        mSearchSort.setListTypeButtonState(mCurrentListType);
    }

    public void setTypeChangeListener(SearchCategorySortTypeHeader.SearchCategoryTypeChangeListener typeChangeListener) {
        mListener = typeChangeListener;
        // A null listener is stored but not passed on, so whatever listener the header already had
        // stays attached.
        if (mListener != null) {
            mSearchSort.setSearchCategoryTypeChangeListener(mListener);
        }
    }
}
