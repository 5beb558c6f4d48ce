/*
 * Binds a list of store-plus items into a session view found inside the row. Each bind with items
 * builds a new pager adapter over them and applies the title text, title colour, navigation
 * position and hidden underline.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.shopping.search.keyword.SearchQstorePlusPagerAdapter;
import net.sytador.common.views.MainSessionView;

public class SearchQstorPlusViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<QstorePlusDataList.QstorePlusItem>> {

    private MainSessionView mSessionView;

    public SearchQstorPlusViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mSessionView = (MainSessionView) findViewById(R.id.category_qstore_plus);
    }

    @Override
    public void bindData(List<QstorePlusDataList.QstorePlusItem> qstorePlusItems) {
        // Null and empty lists are handled the same way: the row is set to GONE and the session
        // view is left as it was.
        if (qstorePlusItems != null && qstorePlusItems.size() > 0) {
            mSessionView.initMainSessionView(R.string.total_qstore_plus, "", new SearchQstorePlusPagerAdapter(getContext(), qstorePlusItems));
            mSessionView.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
            mSessionView.changeNaviPositionRight();
            mSessionView.hideUnderLine();
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
