/*
 * Wraps a slide banner view as a list row: the slide's contents view becomes the item view, and
 * bindData passes the whole banner item list to the slide to render.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;

// RecyclerView에 재사용해야하므로 ViewHolder를 재활용한다.
public class QspecialPlusHolder extends RecyclerView.ViewHolder {

    CategoryQSpecialBannerSlide mQspecialPlus;

    public QspecialPlusHolder(CategoryQSpecialBannerSlide shopPlus) {
        super(shopPlus.getContentsView());
        mQspecialPlus = shopPlus;
    }

    public void bindData(List<BannerDataList.BannerDataItem> item) {
        mQspecialPlus.setContents(item);
    }
}
