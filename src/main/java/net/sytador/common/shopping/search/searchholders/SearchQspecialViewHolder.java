/*
 * Shows a slide of special banner items as a search result row on a white background. bindData
 * passes a list to the slide only when it is a different, non-empty list object from the last one
 * bound, so binding the same list again does no work.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class SearchQspecialViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<BannerDataList.BannerDataItem>> {
    private CategoryQSpecialBannerSlide bannerSlide;
    private List<BannerDataList.BannerDataItem> datas;

    public SearchQspecialViewHolder(CategoryQSpecialBannerSlide qSpecialBannerSlide) {
        super(qSpecialBannerSlide.getContentsView());
        bannerSlide = qSpecialBannerSlide;
        bannerSlide.setContentsViewBackground(Color.WHITE);
    }

    @Override
    public void bindData(List<BannerDataList.BannerDataItem> bannerDataItems) {
        // This is a reference comparison, not equals. A null or empty list leaves the previously
        // bound banners showing, and datas is not changed.
        if (datas != bannerDataItems) {
            if (bannerDataItems != null && bannerDataItems.size() > 0) {
                bannerSlide.setContents(bannerDataItems);
                datas = bannerDataItems;
            }
        }
    }
}
