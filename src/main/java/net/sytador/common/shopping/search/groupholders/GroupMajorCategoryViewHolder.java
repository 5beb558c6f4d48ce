/*
 * Pushes major-category contents into the item view, which must be a CategoryMajorItemView. It
 * remembers the last bound object so that rebinding the same instance does not redraw.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.shopping.main.DataBindable;

public class GroupMajorCategoryViewHolder extends BaseRecyclerViewHolder implements DataBindable<GroupCategoryQcashContents> {
    private CategoryMajorItemView majorItemView;
    private GroupCategoryQcashContents mData;

    public GroupMajorCategoryViewHolder(View itemView) {
        super(itemView);

        majorItemView = (CategoryMajorItemView) itemView;
    }

    @Override
    public void bindData(GroupCategoryQcashContents data) {
        // The comparison is by reference. Null leaves the previous contents on screen, the same
        // instance does nothing, and an equal but new object still redraws.
        if (data != null && mData != data) {
            majorItemView.setContents(data);
            mData = data;
        }
    }
}
