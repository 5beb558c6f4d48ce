/*
 * An abstract recycler view holder for gallery-style search result cells that fills a
 * GalleryItemView. On a tap it builds the goods page URL and hands it to the subclass through
 * moveLinkPage.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryItemView;
import net.sytador.common.views.QplayImageView;

public abstract class GalleryTypeViewHolder extends RecyclerView.ViewHolder {
    GalleryItemView itemView;

    public GalleryTypeViewHolder(View itemView) {
        super(itemView);

        // The holder's view must be a GalleryItemView; any other view fails this cast at
        // construction.
        this.itemView = (GalleryItemView) itemView;

        QplayImageView imageView = this.itemView.getItemImage();
        imageView.changeImageViewRatio();
    }

    /**
     * A single listener per holder reads the goods number from the view tag at click time, so it
     * follows whichever item was bound last.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());

            moveLinkPage(openUrl);
        }
    };

    public void bindData(SytadorSearchAPIResult item, String globalYN) {
        // CN or HK packages use initCellCnHk, which does not receive globalYN.
        if (AppUtils.getPackageCNorHK(itemView.getContext())) {
            itemView.initCellCnHk(item, GalleryItemView.UseViewType.searchItems);
        } else {
            itemView.initCell(item, globalYN, GalleryItemView.UseViewType.searchItems);
        }

        itemView.setTag(item.getGdNo());
        itemView.setOnClickListener(imageOnClickListener);
    }

    public abstract void moveLinkPage(final String url);
}
