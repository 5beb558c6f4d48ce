/*
 * Holder built from a CategoryGroupBuy, using its contents view as the item view. Each bind passes
 * a non-empty list to setContents. A null or empty list hides the group-buy view instead.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.main.DataBindable;

public class GroupBuyViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<List<SytadorSearchAPIResult>> {
    private CategoryGroupBuy groupBuy;

    public GroupBuyViewHolder(CategoryGroupBuy categoryGroupBuy) {
        super(categoryGroupBuy.getContentsView());
        groupBuy = categoryGroupBuy;
        groupBuy.setContentLayoutBackground();
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> list) {
        if (list != null && list.size() > 0) {
            groupBuy.setContents(list);
        } else {
            groupBuy.hide();
        }
    }
}
