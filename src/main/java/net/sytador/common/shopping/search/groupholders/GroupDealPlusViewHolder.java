/*
 * Holder for a GroupDealPlusView, which is hidden at construction. bindData passes a non-empty
 * list to setDealPlusView only when it differs by reference from the last list bound. Null or
 * empty input changes nothing.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.main.DataBindable;

public class GroupDealPlusViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<List<SytadorSearchAPIResult>> {
    private GroupDealPlusView mDealPlusView;
    private List<SytadorSearchAPIResult> datas;

    public GroupDealPlusViewHolder(View itemView) {
        super(itemView);
        mDealPlusView = (GroupDealPlusView) itemView;
        mDealPlusView.hide();
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> list) {
        if (list != null && list.size() > 0 && datas != list) {
            mDealPlusView.setDealPlusView(list);

            datas = list;
        }
    }
}
