/*
 * Binds one MobileAppDealItems to a time-sale list row. It shows the image, title, retail and sell
 * prices (computed by PriceUtils as time-sale goods), the discount flag, remaining stock, sold
 * count, shipping tag and review count, and sets a click that opens the item's web page with the
 * current category. The adapter styles the divider lines through the public line methods and
 * supplies the category through setCurrentCTG.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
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
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class TimeSaleItemViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<MobileAppDealItems> {
    public static final int VIEW_TYPE = 5;

    private View lineUp;
    private View lineDown;
    private RelativeLayout rootLayout;
    private SquareImageView imageView;
    private TextView saleRateFlag;
    private TextView itemTitle;
    private CellItemTextView retailPriceView;
    private CellItemTextView sellPriceView;
    private TextView slashText;
    private TextView leftCount;
    private TextView soldCount;
    private TextView reviewCount;
    private ShippingPriceTag deliveryFee;


    private MobileAppDealItems data;
    /**
     * Passed along on click. It is null until setCurrentCTG is called.
     */
    private String currentCtg;

    public TimeSaleItemViewHolder(View itemView) {
        super(itemView);

        init();
    }


    private void init() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_Layout);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);
        imageView = (SquareImageView) findViewById(R.id.plus_item_img);
        // Makes the image taller than wide by a 1.1 ratio.
        imageView.changeHeightRatio(1.1f);

        saleRateFlag = (TextView) findViewById(R.id.time_sale_discount_text);
        itemTitle = (TextView) findViewById(R.id.item_title);

        sellPriceView = (CellItemTextView) findViewById(R.id.sell_price);
        retailPriceView = (CellItemTextView) findViewById(R.id.retail_price);

        leftCount = (TextView) findViewById(R.id.left_count);
        soldCount = (TextView) findViewById(R.id.sold_count);
        reviewCount = (TextView) findViewById(R.id.review_count);

        deliveryFee = (ShippingPriceTag) findViewById(R.id.delivery_fee);
        slashText = (TextView) findViewById(R.id.slash_text);
    }

    @Override
    public void bindData(MobileAppDealItems dealItem) {
        data = dealItem;

        if (data != null) {
            // Holders are recycled, so the top line is hidden on every bind. visibleFirstLineUp
            // can show it again afterwards.
            goneLine();
            // Both branches set a background, so a recycled row never keeps the previous item's
            // colour.
            if (data.getPremierYn()) {
                rootLayout.setBackgroundColor(Color.parseColor("#fffff2"));
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // When the URL is empty, the image view is left untouched.
            if (!TextUtils.isEmpty(data.getM4ImageUrl()))
                displayImage(data.getM4ImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), data.getAdultGoodsYN());
            itemTitle.setText(data.getGdNm());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.timesale);

            retailPriceView.setRetailPriceText(retailPrice, sellPrice);
            sellPriceView.setSellPriceText(sellPrice, data.isSoldOut(), false);

            // The flag appears only for a positive rate. A rate of 30 is built as "30", a smaller
            // normal-style "%", a newline and a smaller "OFF".
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (discountValue > 0) {
                saleRateFlag.setVisibility(View.VISIBLE);
                saleRateFlag.setText(Integer.toString(discountValue));
                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleRateFlag.append(persentSp);

                saleRateFlag.append("\n");
                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleRateFlag.append(offSp);
            } else {
                saleRateFlag.setVisibility(View.GONE);
            }

            slashText.setVisibility(View.VISIBLE);
            leftCount.setVisibility(View.VISIBLE);
            // A positive count shows the formatted quantity left, zero shows the sold-out text,
            // and a negative value hides both the count and its slash.
            if (data.getTimeSaleLimitRemainCount() > 0) {
                leftCount.setText(String.format(getContext().getResources().getString(R.string.qty_left), data.getTimeSaleLimitRemainCount()));
            } else if (data.getTimeSaleLimitRemainCount() == 0) {
                leftCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
            } else {
                slashText.setVisibility(View.GONE);
                leftCount.setVisibility(View.GONE);
            }

            // Fewer than 5 sales shows the new-arrival text instead of a number. Otherwise 1234
            // sales renders as "1,234 " followed by the sold label.
            if (data.getSoldCount() < 5) {
                soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                soldCount.setText(String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), data.getSoldCount()));
            }
            deliveryFee.initTagWithTypeTimeSale(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType());

            // Shows the sum of reviews and pre-reviews, so 3 and 0 show "3 ". INVISIBLE hides the
            // count but keeps its space, so the layout does not shift.
            if (data.getReviewCount() <= 0 && data.getPreReviewCount() <= 0) {
                reviewCount.setVisibility(View.INVISIBLE);
            } else {
                reviewCount.setVisibility(View.VISIBLE);
                reviewCount.setText(String.format("%,d ", data.getReviewCount() + data.getPreReviewCount()));
            }

            // The listener reads the data field when clicked, so it always acts on the item bound
            // most recently.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl;

                    // A non-empty redirect URL takes precedence over the link URL.
                    if (!TextUtils.isEmpty(data.getRedirectUrl()))
                        webServerUrl = data.getRedirectUrl();
                    else
                        webServerUrl = data.getLinkUrl();
                    startHomeTimeSaleFragWebActivity(webServerUrl, currentCtg);
                }
            });
        }
    }


    public void visibleFirstLineUp() {
        lineUp.setVisibility(View.VISIBLE);
    }

    /**
     * Each of these three setters overwrites the bottom line colour; none restores the others, so
     * the adapter picks one per bind.
     */
    public void plusItemlineDownSetColor() {
        lineDown.setBackgroundColor(Color.parseColor("#f2f2dd"));
    }


    public void normalItemLineDownSetColor() {
        lineDown.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    public void lastPlusItemLindColor() {
        lineDown.setBackgroundColor(Color.parseColor("#d3cfc3"));
    }

    private void goneLine() {
        lineUp.setVisibility(View.GONE);
    }


    public void setCurrentCTG(String currentCTG) {
        this.currentCtg = currentCTG;
    }
}
