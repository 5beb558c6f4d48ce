/*
 * Feeds banner items into a CategoryQSpecialBanner and caches the bound list so the same list is
 * not loaded twice. The banner's inner contents view serves as the holder's item view.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;
import net.sytador.common.shopping.main.DataBindable;

public class GroupQspecialViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<BannerDataList.BannerDataItem>> {
    private CategoryQSpecialBanner qSpecialBanner;
    private List<BannerDataList.BannerDataItem> datas;

    public GroupQspecialViewHolder(CategoryQSpecialBanner itemView) {
        // The RecyclerView receives only the banner's contents view, while this holder keeps the
        // wrapper so it can call setContentsData on it later.
        super(itemView.getContentsView());

        qSpecialBanner = itemView;
    }

    @Override
    public void bindData(List<BannerDataList.BannerDataItem> contents) {
        // A null list, an empty list or the same list instance leaves the banner as it was, and
        // its visibility is not changed.
        if(contents != null && contents.size() > 0 && datas != contents) {
            qSpecialBanner.getContentsView().setVisibility(View.VISIBLE);
            qSpecialBanner.setContentsData(contents);
            datas = contents;
        }
    }
}
