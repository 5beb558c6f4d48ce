/*
 * Binds one daily-deal product to a list row and styles the row's divider lines. bindData fills
 * the image, title, prices, discount badge, sold and review counts and the delivery tag, and sets
 * the click handler. It also hides both divider lines and the empty view, so setLine or
 * setRecommendLine only take effect when called after it. The category stored through
 * setCurrentCTG is shared with the click handler and read only when the row is tapped.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ItemViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<MobileAppDealItems> {

    private RelativeLayout rootLayout;
    private View lineUp;
    private View lineDown;

    private SquareImageView imageView;
    private TextView saleRateFlag;
    private TextView itemTitle;

    private CellItemTextView sellPriceView;
    private CellItemTextView retailPriceView;

    private TextView slashText;
    private TextView leftCount;
    private TextView soldCount;
    private TextView reviewCount;

    private ShippingPriceTag deliveryFee;

    private View emptyView;

    /**
     * Category passed along when the row is tapped; it stays null until setCurrentCTG is called.
     */
    private String currentCTG;

    public ItemViewHolder(View itemView) {
        super(itemView);

        rootLayout = findViewById(R.id.root_Layout);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);

        imageView = findViewById(R.id.plus_item_img);
        //이미지 비율 조절
        imageView.changeHeightRatio(1.1f);

        saleRateFlag = findViewById(R.id.time_sale_discount_text);
        itemTitle = findViewById(R.id.item_title);

        sellPriceView = findViewById(R.id.sell_price);
        retailPriceView = findViewById(R.id.retail_price);

        leftCount = findViewById(R.id.left_count);
        soldCount = findViewById(R.id.sold_count);
        reviewCount = findViewById(R.id.review_count);

        deliveryFee = findViewById(R.id.delivery_fee);
        slashText = findViewById(R.id.slash_text);

        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void bindData(MobileAppDealItems data) {
        // A null item leaves every view as an earlier bind left it, so a recycled row keeps the
        // previous product's content.
        if (data != null) {
            // Starts a recycled row with no dividers or empty view showing; anything the line
            // setters did before this call is undone here.
            goneLine();

            // Both branches set a color, so a recycled row never keeps the previous item's premier
            // tint.
            if (data.getPremierYn()) {
                rootLayout.setBackgroundColor(Color.parseColor("#fff5f7"));
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // With a null or empty URL no load starts, so the image view keeps whatever an earlier
            // bind put there.
            if (!TextUtils.isEmpty(data.getM4ImageUrl()))
                displayImage(data.getM4ImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), data.getAdultGoodsYN());

            itemTitle.setText(data.getGdNm());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);

            retailPriceView.setRetailPriceText(retailPrice, sellPrice);
            sellPriceView.setSellPriceText(sellPrice, data.isSoldOut(), false);

            // The rate is derived from the two computed prices rather than read from the item.
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            // The badge reads as the rate, a resized "%", a line break and "OFF"; a rate of 30
            // gives "30%\nOFF". A rate of zero or less hides the badge.
            if (discountValue > 0) {

                saleRateFlag.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_dailydeal_flg_red));

                saleRateFlag.setVisibility(View.VISIBLE);
                // setText replaces the old text before the appends below, so binding the same row
                // twice does not stack badge text.
                saleRateFlag.setText(Integer.toString(discountValue));

                // Each suffix span covers only its own string, so the number keeps the view's
                // normal text size.
                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(
                        new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)),
                        0, persentSp.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                saleRateFlag.append(persentSp);
                saleRateFlag.append("\n");

                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(
                        new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)),
                        0, offSp.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                saleRateFlag.append(offSp);
            } else {
                saleRateFlag.setVisibility(View.GONE);
            }

            slashText.setVisibility(View.GONE);
            leftCount.setVisibility(View.GONE);

            // Fewer than five sold shows the new-arrival label. Otherwise the count is grouped in
            // the default locale, so 12345 becomes "12,345 " followed by the sold label.
            if (data.getSoldCount() < 5) {
                soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                soldCount.setText(String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), data.getSoldCount()));
            }

            deliveryFee.initTagWithTypeTimeSale(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType());

            // The figure is the sum of both counts, so 3 reviews and 2 pre-reviews show "5 ". With
            // neither, the view is INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            if (data.getReviewCount() > 0 || data.getPreReviewCount() > 0) {
                reviewCount.setVisibility(View.VISIBLE);
                reviewCount.setText(String.format("%,d ", (data.getReviewCount() + data.getPreReviewCount())));
            } else {
                reviewCount.setVisibility(View.INVISIBLE);
            }

            // Each bind replaces the listener, which captures this item, so a tap uses the URLs of
            // the item bound last.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String webServerUrl;

                    // A non-empty redirect URL wins over the link URL. currentCTG is read at tap
                    // time, so a later setCurrentCTG call still applies.
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        webServerUrl = data.getRedirectUrl();
                    } else {
                        webServerUrl = data.getLinkUrl();
                    }

                    startHomeDailyDealFragWebActivity(webServerUrl, currentCTG);
                }
            });

        }
    }

    private void goneLine() {
        lineUp.setVisibility(View.GONE);
        lineDown.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);
    }

    /**
     * Premier rows vary by position. The first row shows a darker top line and a lighter bottom
     * line, the last premier row a darker bottom line, and the others a lighter bottom line. If
     * position 0 is also the last premier position, the first-row branch wins. Non-premier rows
     * get only a bottom line in a third gray.
     */
    public void setLine(boolean premierYn, int position, int lastPrimerItemPosition, int recommendCount) {
        if (premierYn) {
            if (position == 0) {
                lineUp.setVisibility(View.VISIBLE);
                lineUp.setBackgroundColor(Color.parseColor("#c3c3c3"));

                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"));
            } else if (position == lastPrimerItemPosition) {

                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#c3c3c3"));
            } else {
                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"));
            }

        } else {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"));
        }
    }

    /**
     * Forces white, overriding the premier tint set in bindData. The row at itemSize minus one
     * gets a full-width bottom line and shows the empty view; other rows get a lighter line inset
     * 10 dp on each side. Both branches set the margins, so a recycled row never keeps the other
     * case's insets.
     */
    public void setRecommendLine(int position, int itemSize) {
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        if (position == (itemSize - 1)) {

            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineDown.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;

            emptyView.setVisibility(View.VISIBLE);
        } else {

            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#efefef"));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineDown.getLayoutParams();
            params.leftMargin = AppUtils.dipToPx(getContext(), 10);
            params.rightMargin = AppUtils.dipToPx(getContext(), 10);
        }
    }

    public void setCurrentCTG(String currentCtg) {
        currentCTG = currentCtg;
    }
}
