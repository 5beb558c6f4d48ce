/*
 * Holder whose item view must be a CategoryFeaturedBrand. bindData casts it on each call and hands
 * the brand items straight to setBrandZone, without checking for null or a repeated list.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.main.DataBindable;

public class GroupBrandViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<List<DataList.DataItem>> {

    public GroupBrandViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(List<DataList.DataItem> dataItems) {
        //brand 아이콘
        ((CategoryFeaturedBrand) itemView).setBrandZone(dataItems);
    }
}
