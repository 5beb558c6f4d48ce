/*
 * Binds one search result to a product card: it loads the image, shows monthly sales or a
 * new-arrival label, the sell price, a discount badge, and recommend and talk counts, and passes
 * taps to the subclass. The constructor looks up the child views once from the inflated card. The
 * caller then calls bindData for each result. next is the one hook a subclass must supply, and it
 * receives the result's link URL when the card is tapped.
 */
package net.sytador.common.shopping.curation.holder;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;

public abstract class TalkItemViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<SytadorSearchAPIResult> {
    public final static int VIEW_TYPE = 4;

    private ImageView imageView;

    private TextView soldCountText;
    private TextView finalPriceText;
    private TextView reviewCountText;
    private TextView recommendText;
    private TextView discountFlag;

    /**
     * Looks up the six child views by id once; the layout must contain all of them, or a later set
     * call fails on null.
     */
    public TalkItemViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        soldCountText = (TextView) itemView.findViewById(R.id.sold_text);
        finalPriceText = (TextView) itemView.findViewById(R.id.price_text);
        reviewCountText = (TextView) itemView.findViewById(R.id.review_count);
        recommendText = (TextView) itemView.findViewById(R.id.recommend_text);
        discountFlag = (TextView) itemView.findViewById(R.id.discount_flag);
    }

    @Override
    public void bindData(final SytadorSearchAPIResult data) {
        // A null result leaves every view and the click listener as they were after the previous
        // bind.
        if (data != null) {
            // Shows the loading drawable while fetching or for an empty URL, keeps the current
            // picture until the new one arrives, caches in memory and on disk, scales exactly to
            // the target, and decodes as RGB_565 at two bytes per pixel.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(net.sytador.common.R.drawable.shopping_bg_page_loading)
                    .showImageOnLoading(net.sytador.common.R.drawable.shopping_bg_page_loading)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String imgPath = data.getM4SImageUrl();
            // The adult flag goes to the inherited displayImage along with the URL and options.
            displayImage(imgPath, imageView, displayImageOptions, data.isAdultGoods());

            int soldCount = data.getMonthContrCnt();
            // Counts of ten or more are grouped in the default locale, so 1234 becomes "1,234"
            // followed by the sold-count string; 0 to 9 show the new-arrival text instead.
            if (soldCount >= 10) {
                soldCountText.setText(String.format("%,d", soldCount) + getContext().getString(R.string.goods_sold_count));
            } else {
                soldCountText.setText(R.string.goods_new_arrival);
            }

            // Both prices come from PriceUtils for the normal goods type; only the sell price is
            // shown, and the retail price only feeds the discount rate.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
            finalPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            // A rate of 10 or more builds a two-line badge: the bold number with "% " and a
            // newline, then "OFF" at the pixel size of home_discount_flag_off_size, so a rate of
            // 35 shows "35%" over "OFF".
            if (discountRate >= 10) {
                SpannableString disRate = new SpannableString(Integer.toString(discountRate));
                disRate.setSpan(new StyleSpan(Typeface.BOLD), 0, disRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountFlag.setText(disRate);
                discountFlag.append("% \n");

                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountFlag.append(offSp);
                discountFlag.setBackgroundResource(R.drawable.bg_priceflag);
            } else {
                // Both the text and the background are cleared because the same card view is bound
                // again for other results and would otherwise keep an old badge.
                discountFlag.setText("");
                discountFlag.setBackgroundResource(0);
            }


            // Recommend and talk counts are always shown, grouped with %,d, including zero.
            recommendText.setText(String.format("%,d", data.getRecommendCnt()));
            reviewCountText.setText(String.format("%,d", data.getShoppingTalkCnt()));

            // The listener captures this data, so a tap sends the URL of the result last bound to
            // this view to next.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = data.getLinkUrl();
                    next(url);
                }
            });
        }
    }

    public abstract void next(String url);
}
