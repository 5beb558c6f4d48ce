/*
 * Holder built from a CategoryDailyDeal whose contents view becomes the item view. bindData calls
 * setContents only for a non-empty list that is a different object from the last one bound.
 * Repeated binds of the same list are skipped, and null or empty input keeps the current contents.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryDailyDeal;
import net.sytador.common.shopping.main.DataBindable;

public class GroupDailyDealViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<List<SytadorSearchAPIResult>> {
    private CategoryDailyDeal categoryDailyDeal;
    private List<SytadorSearchAPIResult> datas;

    public GroupDailyDealViewHolder(CategoryDailyDeal dailyDeal) {
        super(dailyDeal.getContentsView());
        categoryDailyDeal = dailyDeal;
        categoryDailyDeal.setContentLayoutBackground();
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> list) {
        if (list != null && list.size() > 0 && datas != list) {
            categoryDailyDeal.setContents(list);

            datas = list;
        }
    }
}
