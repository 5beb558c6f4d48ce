/*
 * Shows two search result items per row as gallery cells using the CnHk cell setup. The left and
 * right cells are bound separately. Each cell stores its item's goods number as its view tag, and
 * one shared click listener reads that tag to open the goods page in a web activity.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.GalleryItemView;

public class SearchTwoListTypeCnHkViewHolder extends BaseRecyclerViewHolder implements SearchTwoListTpye {

    private GalleryItemView leftItemView, rightItemView;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            // The site URL comes first, then a fixed goods page path; the tag becomes the
            // goodscode query value. For example, a tag of 12345 gives goodscode=12345.
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            startWebActivity(openUrl);
        }

    };

    public SearchTwoListTypeCnHkViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        leftItemView = (GalleryItemView) findViewById(R.id.item_left);
        rightItemView = (GalleryItemView) findViewById(R.id.item_right);
        // Both cells get the same image ratio change once, at construction, before any bind.
        leftItemView.getItemImage().changeImageViewRatio();
        rightItemView.getItemImage().changeImageViewRatio();
    }

    @Override
    public void bindLeft(SytadorSearchAPIResult leftItem) {
        if (leftItem != null) {
            leftItemView.initCellCnHk(leftItem, GalleryItemView.UseViewType.searchItems);
            leftItemView.setTag(leftItem.getGdNo());
            leftItemView.setOnClickListener(itemClickListener);
        } else {
            // With no left item the whole row is set to GONE, not just the left cell.
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindRight(SytadorSearchAPIResult rightItem) {
        if (rightItem != null) {
            // Visibility is set back to VISIBLE because a recycled holder may have hidden this
            // cell for an earlier row.
            rightItemView.setVisibility(View.VISIBLE);
            rightItemView.initCellCnHk(rightItem, GalleryItemView.UseViewType.searchItems);
            rightItemView.setTag(rightItem.getGdNo());
            rightItemView.setOnClickListener(itemClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the cell's space in the layout when the row has
            // only a left item.
            rightItemView.setVisibility(View.INVISIBLE);
        }
    }
}
