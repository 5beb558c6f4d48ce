/*
 * A recycler view holder whose view must be a SearchHistoryView; bindData forwards the total
 * count, keywords and category names to that view.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.views.search.SearchHistoryView;

public class HistoryHolder extends RecyclerView.ViewHolder {

    public HistoryHolder(View itemView) {
        super(itemView);
    }

    public void bindData(int totalSize, String[] keywords, String[] categoryNameHistory) {
        ((SearchHistoryView) itemView).setHistoryCountText(totalSize, keywords, categoryNameHistory);
    }

}
