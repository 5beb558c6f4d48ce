/*
 * Holder whose item view is a GroupCategoryBestThirty on a white background. bindData passes it a
 * result list, and setGroupNo forwards a group number.
 */
package net.sytador.common.shopping.search.groupholders;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.views.GroupCategoryBestThirty;

public class GroupBestThirtyViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<ArrayList<SytadorSearchAPIResult>> {
    private GroupCategoryBestThirty bestThirty;
    private ArrayList<SytadorSearchAPIResult> datas;

    public GroupBestThirtyViewHolder(View itemView) {
        super(itemView);
        bestThirty = (GroupCategoryBestThirty) itemView;
        bestThirty.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void bindData(ArrayList<SytadorSearchAPIResult> list) {
        // Calls setValue only when the list is non-empty and is a different object from the last
        // one bound. Repeat binds of the same list are skipped, and null or empty input keeps the
        // current content.
        if (list != null && list.size() > 0 && datas != list) {
            bestThirty.setValue(list);

            datas = list;
        }
    }

    public void setGroupNo(String groupNo) {
        bestThirty.setGroupNo(groupNo);
    }
}
