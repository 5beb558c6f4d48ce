/*
 * Passes category search results to a sub view, which sorts them together with a code stored in
 * the holder.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.CategorySubView;

public class SearchSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<CategorySearchResult>> {
    private CategorySubView subView;
    private String gdscCode;
    private List<CategorySearchResult> datas;

    public SearchSubViewHolder(View itemView) {
        super(itemView);
        subView = (CategorySubView) itemView;
    }

    @Override
    public void bindData(List<CategorySearchResult> categorySearchResults) {
        // Binds are skipped for the list object already bound, and for null or empty lists. In
        // both cases the view keeps its earlier sort.
        if (datas != categorySearchResults) {
            if (categorySearchResults != null && categorySearchResults.size() > 0) {
                subView.sortCategoryResult(categorySearchResults, gdscCode);
                datas = categorySearchResults;
            }
        }
    }

    /**
     * Call this before bindData for the code to be used in sorting. If the code changes while the
     * same list object is bound again, it is not applied.
     */
    public void setGdscCode(String gdscCode) {
        this.gdscCode = gdscCode;
    }
}
