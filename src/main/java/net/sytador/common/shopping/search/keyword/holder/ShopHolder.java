/*
 * Binds one shop entry from banner data into a row: its title as the name, its icon loaded into
 * the bordered image, and two counts that each start with a bold, colored number. The item count
 * is the brand-group field parsed as an integer, and the follower count is the priority field. A
 * tap on the row calls moveLinkPage, which subclasses implement, with the item's action link. A
 * tap on the gallery button calls it with the etc1 link.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public abstract class ShopHolder extends ViewHolder {
    BorderImageView shopImage;
    TextView shopName;
    Button shopGalleryBtn;
    TextView itemsCount;
    TextView followsCount;

    /**
     * The loader is taken from the application when the holder is created. The display options are
     * also read from the application on each load.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();


    public ShopHolder(View itemView) {
        super(itemView);
        shopImage = (BorderImageView) itemView.findViewById(R.id.shop_image);
        shopName = (TextView) itemView.findViewById(R.id.shop_name);
        shopGalleryBtn = (Button) itemView.findViewById(R.id.shop_gallery_btn);
        itemsCount = (TextView) itemView.findViewById(R.id.items_count);
        followsCount = (TextView) itemView.findViewById(R.id.follows_count);
    }

    public void bindData(final BannerDataList.BannerDataItem item) {
        if (item != null) {
            shopName.setText(item.getTitle());

            // An empty icon URL skips the load, so a recycled row keeps whatever image it last
            // showed.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                imageLoader.displayImage(item.getIconImage(), shopImage, CommApplication.getUniversalDisplayImageOptions());
            }

            // An empty brand-group string counts as 0, and a non-numeric one makes parseInt throw
            // NumberFormatException. The %,d format adds locale grouping, so in an English locale
            // 12345 becomes "12,345".
            String count = String.format("%,d", TextUtils.isEmpty(item.getBrandGroup()) ? 0 : Integer.parseInt(item.getBrandGroup()));
            SpannableStringBuilder spCount = new SpannableStringBuilder(count);
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#73767c")), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemsCount.setText(spCount);
            // The spans are exclusive at both ends, so the appended suffix does not take the bold
            // or the color.
            itemsCount.append(" items on Sale");

            String follow = String.format("%,d", item.getPriority());
            SpannableStringBuilder fb = new SpannableStringBuilder(follow);
            fb.setSpan(new ForegroundColorSpan(Color.parseColor("#73767c")), 0, follow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fb.setSpan(new StyleSpan(Typeface.BOLD), 0, follow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            followsCount.setText(fb);
            followsCount.append(" Follows");


            // Both listeners are replaced on every bind and capture this item, so a recycled row
            // opens the links of its current entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveLinkPage(item.getAction());
                }
            });

            shopGalleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveLinkPage(item.getEtc1());
                }
            });
        }
    }

    public abstract void moveLinkPage(String link);
}
