/*
 * Binds one upcoming time-sale deal into a list row. bindData fills the image, title, retail and
 * sale prices and a discount badge from a MobileAppDealItems, and makes a tap on the row open a
 * web page for the deal. setNoItemView swaps in the empty placeholder, the underline methods
 * toggle the lower divider, and setCurrentCTG stores the category that the tap handler passes
 * along. Views are looked up once in the constructor, and every later call reuses those
 * references.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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
import net.sytador.common.views.SquareImageView;

public class UpComingItemHolder extends MainBaseRecyclerViewAdapter implements DataBindable<MobileAppDealItems> {
    /**
     * Row type ids for the adapter; the title holder in this package uses 7 and 9 for its own
     * rows.
     */
    public static final int VIEW_TYPE = 8;
    public static final int VIEW_TYPE2 = 10;

    private RelativeLayout itemLayout;
    private RelativeLayout noItemLayout;
    private SquareImageView comingImage;
    private TextView discountFlag;
    private TextView itemTitle;
    private CellItemTextView itemPrice;
    private TextView priceTag;
    private CellItemTextView timeSalePrice;
    private View lineUp;
    private View lineDown;

    private MobileAppDealItems data;
    /**
     * The category sent with the web page request is read when the row is tapped, so a
     * setCurrentCTG call made after bindData still takes effect.
     */
    private String currentCtg;

    public UpComingItemHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        itemLayout = (RelativeLayout) findViewById(R.id.upcoming_item_layout);
        noItemLayout = (RelativeLayout) findViewById(R.id.no_item_view);
        comingImage = (SquareImageView) findViewById(R.id.upcoming_item_img);
        // 이미지 사이즈 조절
        comingImage.changeHeightRatio(1.1f);

        discountFlag = (TextView) findViewById(R.id.time_sale_upcoming_discount_text);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemPrice = (CellItemTextView) findViewById(R.id.item_sell_price);
        priceTag = (TextView) findViewById(R.id.time_slae_price_tag_text);
        timeSalePrice = (CellItemTextView) findViewById(R.id.time_sale_sell_price);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);
    }

    @Override
    public void bindData(MobileAppDealItems dataItems) {
        this.data = dataItems;
        // A null item changes nothing, so the row keeps whatever it showed before; callers use
        // setNoItemView to show the placeholder instead.
        if (data != null) {
            itemLayout.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);

            // The listener reads the field data when tapped, so it opens the most recently bound
            // item.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl;
                    // A non-empty redirect URL wins over the link URL; with an empty redirect and
                    // a set link, the link URL is opened.
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        webServerUrl = data.getRedirectUrl();
                    } else {
                        webServerUrl = data.getLinkUrl();
                    }
                    startHomeTimeSaleFragWebActivity(webServerUrl, currentCtg);
                }
            });

            if (!TextUtils.isEmpty(data.getM3ImageUrl())) {
                displayImage(data.getM4ImageUrl(), comingImage, CommApplication.getUniversalDisplayImageOptions());
            }

            itemTitle.setText(data.getGdNm());

            // Both prices come from PriceUtils in time-sale mode; the retail price is shown
            // without a strike line and the sell price also reflects the sold-out flag.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.timesale);

            itemPrice.setRetailPriceNoStrikeText(retailPrice);
            timeSalePrice.setSellPriceText(sellPrice, data.isSoldOut(), false);

            // The rate is computed from the two prices just shown; zero or less hides the badge.
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            if (discountValue > 0) {
                discountFlag.setVisibility(View.VISIBLE);
                // setText resets the badge, so the appends below never pile up across rebinds; for
                // a rate of 30 the badge reads "30%", a line break, then "OFF", with the % and OFF
                // parts in their own dimension sizes and normal weight.
                discountFlag.setText(Integer.toString(discountValue));

                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                discountFlag.append(persentSp);
                discountFlag.append("\n");

                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                discountFlag.append(offSp);
            } else {
                discountFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the placeholder without clearing the item views, so a later bindData with data
     * switches back.
     */
    public void setNoItemView() {
        itemLayout.setVisibility(View.GONE);
        noItemLayout.setVisibility(View.VISIBLE);
    }

    public void underLineVisible() {
        lineDown.setVisibility(View.VISIBLE);
    }

    public void underLineGone() {
        lineDown.setVisibility(View.GONE);
    }

    public void setCurrentCTG(String currentCtg) {
        this.currentCtg = currentCtg;
    }
}
