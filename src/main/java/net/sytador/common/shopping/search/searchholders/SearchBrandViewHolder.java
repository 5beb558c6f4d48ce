/*
 * A row showing brand keywords in a white keyword pager; the item view passed in must itself be a
 * KeywordPagerView.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.KeywordPagerView;

public class SearchBrandViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<String>> {

    private KeywordPagerView brandView;
    private List<String> datas;

    public SearchBrandViewHolder(View itemView) {
        super(itemView);
        brandView = (KeywordPagerView) itemView;
        brandView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void bindData(List<String> brandList) {
        // Content is replaced only for a new, non-empty list; passing the same list object, null,
        // or an empty list leaves the last brands shown.
        if (datas != brandList && brandList != null && brandList.size() > 0) {
            brandView.setContents(R.string.brand, brandList);
            datas = brandList;
        }
    }
}
