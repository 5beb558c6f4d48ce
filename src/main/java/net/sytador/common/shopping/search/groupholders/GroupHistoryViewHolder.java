/*
 * Holder for a SearchHistoryView that shows a single title entry and opens the search side menu
 * when its refine button is tapped.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.views.search.SearchHistoryView;

public class GroupHistoryViewHolder extends BaseRecyclerViewHolder {
    private SearchHistoryView historyView;

    public GroupHistoryViewHolder(View itemView) {
        super(itemView);
        historyView = (SearchHistoryView) itemView;
        historyView.setButtonClickListener(new SearchHistoryView.ButtonClickListener() {
            @Override
            public void onRefineClick() {
                // The holder's context must be a Searches activity; any other context throws
                // ClassCastException on tap.
                Searches search = (Searches) getContext();
                search.openSearchSideMenu();
            }
        });
    }

    public void setTitleText(String titleText) {
        String[] cateName = {titleText};
        // setHistory receives an empty first argument and a one-element array holding the title.
        historyView.setHistory("", cateName);
    }
}
