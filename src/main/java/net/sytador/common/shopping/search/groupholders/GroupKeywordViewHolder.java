/*
 * Binds a list of keyword entries onto the item view, which must itself be a CategoryKeywordView.
 * A null or empty list hides that view instead of rendering nothing.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.main.DataBindable;

public class GroupKeywordViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ShoppingHomeDataList.KeywordData>> {
    private CategoryKeywordView mKeywordView;
    public GroupKeywordViewHolder(View itemView) {
        super(itemView);

        mKeywordView = (CategoryKeywordView) itemView;
    }

    @Override
    public void bindData(List<ShoppingHomeDataList.KeywordData> datas) {
        // Null and empty lists take the same hidden path, so the keyword view is only ever given a
        // non-empty list.
        if(datas != null && datas.size() > 0) {
            mKeywordView.setViewVisible(View.VISIBLE);
            mKeywordView.setKeywordData(datas);
        } else {
            mKeywordView.setViewVisible(View.GONE);
        }
    }
}
