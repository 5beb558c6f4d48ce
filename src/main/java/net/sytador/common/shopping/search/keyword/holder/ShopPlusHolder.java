/*
 * Adapts a ShopPlusView to a RecyclerView row: the view's content view becomes the item view, and
 * bindData hands the search result list straight to the view.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.search.ShopPlusView;

public class ShopPlusHolder extends RecyclerView.ViewHolder{

    ShopPlusView shopPlusView;

    public ShopPlusHolder(ShopPlusView shopPlusView) {
        super(shopPlusView.getContentsView());
        this.shopPlusView = shopPlusView;
    }

    public void bindData(List<SytadorSearchAPIResult> list) {
        shopPlusView.setContents(list);
    }
}
