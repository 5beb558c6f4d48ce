/*
 * Wraps a CategoryBestView item view and forwards a non-null search result with its position to
 * it. A null result leaves the view showing what it last displayed.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryBestView;

public class GroupBestItemViewHolder extends BaseRecyclerViewHolder {
    private CategoryBestView bestView;

    public GroupBestItemViewHolder(View itemView) {
        super(itemView);
        bestView = (CategoryBestView) itemView;
    }

    public void bindData(SytadorSearchAPIResult data, int position) {
        if (data != null) {
            bestView.setData(data, position);
        }
    }
}
