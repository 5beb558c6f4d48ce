/*
 * A row wrapping a category history view whose refine button opens the search side menu of the
 * hosting Searches activity. bindData ignores its input. Names are set with setNames instead, and
 * getTitleString reads the title back from the view.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.SearchHistoryView;

public class SearchHistoryViewHolder extends BaseRecyclerViewHolder implements DataBindable<String[]> {

    private SearchHistoryView historyView;

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);

        historyView = (SearchHistoryView) itemView;
        historyView.setButtonClickListener(new SearchHistoryView.ButtonClickListener() {
            @Override
            public void onRefineClick() {
                // The cast requires that the holder's context is the Searches activity itself.
                Searches search = (Searches)getContext();
                search.openSearchSideMenu();
            }
        });
    }

    @Override
    public void bindData(String[] categoryNameHistory) {

    }

    public void setNames(String[] names, String twoDepthName) {
        historyView.setHistoryTwoDepth(twoDepthName, names);
    }

    public String getTitleString() {
        return historyView.getTitleString();
    }
}
