/*
 * Uses the row view itself as a PlusItemView on a white background and fills its header from the
 * plus_items string and the bound result list.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.PlusItemView;

public class SearchPlusItemViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {

    private PlusItemView plusItemView;

    private List<SytadorSearchAPIResult> datas;

    public SearchPlusItemViewHolder(View itemView) {
        super(itemView);

        plusItemView = (PlusItemView) itemView;
        plusItemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> list) {
        // Lists are compared by reference, so the same list is not rebuilt; a null or empty list
        // leaves the earlier content and datas unchanged.
        if (datas != list && list != null && list.size() > 0) {
            plusItemView.initPlusItemHeader(R.string.plus_items, list);

            datas = list;
        }
    }
}
